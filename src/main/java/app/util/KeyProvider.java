/*
 * Supplies two AdsInitializer.KeySource implementations, each returning a key in two parts. Part A
 * is a 38-byte array built inline, and part B comes from buildKeyBytes, also 38 bytes. Neither
 * part reads the Context argument.
 */
package app.util;

import ads.AdsInitializer;

import android.content.Context;

public abstract class KeyProvider {
    public static AdsInitializer.KeySource firstKeyProvider() {
        return new AdsInitializer.KeySource() {
            @Override
            public byte[] getKeyPartA(Context context) {
                // Placeholder key bytes.
                return new byte[38];
            }

            @Override
            public byte[] getKeyPartB(Context context) {
                return buildKeyBytes();
            }
        };
    }

    /**
     * Both providers use this for part B; it returns a new array on each call, so callers can
     * modify the result without affecting others.
     */
    private static byte[] buildKeyBytes() {
        // Placeholder key bytes.
        return new byte[38];
    }

    public static AdsInitializer.KeySource secondKeyProvider() {
        return new AdsInitializer.KeySource() {
            @Override
            public byte[] getKeyPartA(Context context) {
                // Placeholder key bytes.
                return new byte[38];
            }

            @Override
            public byte[] getKeyPartB(Context context) {
                return buildKeyBytes();
            }
        };
    }
}
