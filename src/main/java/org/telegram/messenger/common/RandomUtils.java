package org.telegram.messenger.common;

import java.util.UUID;

public class RandomUtils {
    /** A fresh random text, so that no cache between the app and the panel answers the request. */
    public static String token() {
        // A version 4 UUID: 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }
}
