/*
 * A Storage kept in its own preferences file, named cache_store.
 */
package org.telegram.messenger.common;

import android.content.Context;

public class CacheStore extends Storage {
    public CacheStore(Context context) {
        super(context, "cache_store");
    }
}
