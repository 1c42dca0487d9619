/*
 * Hex text of bytes, for logging card data.
 */
package com.nortalor.utils;

import com.garbebex.BleReaderSDK.UtilTool;

public class HEX {

    /** For example {0x1B, 0x40} gives "1B40"; null gives "". */
    public static String bytesToHex(byte[] bytes) {
        return UtilTool.bytes2HEX(bytes);
    }
}
