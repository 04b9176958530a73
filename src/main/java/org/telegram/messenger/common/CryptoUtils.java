package org.telegram.messenger.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static byte[] encodeBody(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * text is Base64 of a 16-byte IV followed by AES/CBC/PKCS5Padding ciphertext. The AES key is the
     * SHA-256 of the key's UTF-8 bytes when hashKey, else those bytes. Returns "" when it cannot
     * decrypt.
     */
    public static String decrypt(String text, String key, boolean hashKey) {
        try {
            // The first 16 decoded bytes are the IV and the rest is ciphertext.
            byte[] data = Base64.decode(text, Base64.DEFAULT);
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            if (hashKey) {
                // The digest is always 32 bytes (AES-256), so any key length works. Unhashed, the
                // key must be 16, 24 or 32 UTF-8 bytes.
                keyBytes = MessageDigest.getInstance("SHA-256").digest(keyBytes);
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Fewer than 16 decoded bytes throw IllegalArgumentException here, which gives "".
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(data, 0, 16));
            return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // "" cannot be told apart from a plaintext that really is empty.
            return "";
        }
    }
}
