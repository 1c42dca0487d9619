/*
 * Reads the identifier of an NFC tag delivered in an Intent and returns it as uppercase hex, two
 * characters per byte. getTag fetches the Tag, ByteArrayToHexString encodes its id, and flipHexStr
 * regroups the text.
 */
package com.nortalor.utils;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

public class NFCTools {
    /**
     * 获取id(序列号)的方法
     *
     * @param intent 通过getIntent()获取，也可以单独作为intent传递
     * @return id的Hex字符串，没有标签时返回null
     */
    public static String getTag(Intent intent) {
        Tag tag;
        // An intent that carries no tag gives null rather than an empty string.
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if(tag!=null){
            return flipHexStr(ByteArrayToHexString(tag.getId()));
        }else {
            return null;
        }
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param b 需要转换的byte数组
     * @return 不会返回Null
     */
    private static String ByteArrayToHexString(byte[] b) {
        String ret = "";
        String hex = "";
        String hexDigits[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xFF;//避免出现负数

            // Appends the high nibble first, then the low one. Example: byte 0x3C gives "3C".
            hex = ret + hexDigits[(v >> 4) & 0x0F];
            ret = hex + hexDigits[v & 0xF];
        }
        return ret;
    }

    /**
     * 按两个字符一组依次拼接16进制字符串，末尾不足两位的字符被舍去
     * @param str 需要处理的字符串
     * @return 不会返回Null
     */
    private static String flipHexStr(String str) {
        StringBuilder strTemp = new StringBuilder();
        String ret;
        // Copies the two-character groups in their original order, so an even-length input, which
        // ByteArrayToHexString always produces, comes back unchanged.
        for (int i = 0; i <= str.length() - 2; i = i + 2) {
            ret = str.substring(i, i + 2);
            strTemp.append(new StringBuilder(ret));
        }
        return strTemp.toString();
    }
}
