/*
 * Hex text of bytes, for logging card data.
 */
package com.nortalor.utils;

public class HEX {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** For example {0x1B, 0x40} gives "1B40"; null gives "". */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
