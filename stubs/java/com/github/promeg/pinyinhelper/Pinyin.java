/*
 * Stand-in of TinyPinyin's Pinyin (com.github.promeg:tinypinyin, which Maven Central does not
 * serve) for XPrintHelper, which only asks whether a character is a Chinese one.
 */
package com.github.promeg.pinyinhelper;

public final class Pinyin {
    private Pinyin() {
    }

    /** True for a character in the CJK Unified Ideographs block. */
    public static boolean isChinese(char c) {
        return c >= '\u4E00' && c <= '\u9FA5';
    }
}
