/*
 * A Storage kept in its own preferences file, named network_store.
 */
package org.telegram.messenger.common;

import android.content.Context;

public class NetworkStore extends Storage {
    public NetworkStore(Context context) {
        super(context, "network_store");
    }
}
