/*
 * Installs a CookieManager, which stores cookies in memory, as the process-wide handler, and
 * leaves alone any handler already set.
 */
package org.telegram.messenger.common;

import java.net.CookieHandler;
import java.net.CookieManager;

public class CoreInitializer {
    /** Keeps the panel's cookies between requests. */
    public static void init() {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
    }
}
