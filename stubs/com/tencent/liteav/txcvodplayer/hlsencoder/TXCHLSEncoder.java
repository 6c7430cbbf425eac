// Stand-in for the player SDK's HLS key helper: random hex keys, and AES encryption with a key
// this stand-in generates once per process (hex of the random IV followed by the cipher text).
package com.tencent.liteav.txcvodplayer.hlsencoder;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class TXCHLSEncoder {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static SecretKey key;

    public static String generateRandomKey() {
        return hex(randomBytes(16));
    }

    public static synchronized String encrypt(final String text) {
        try {
            if (key == null) {
                final KeyGenerator generator = KeyGenerator.getInstance("AES");
                generator.init(128);
                key = generator.generateKey();
            }
            final byte[] iv = randomBytes(16);
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return hex(iv) + hex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] randomBytes(final int n) {
        final byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static String hex(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (final byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
