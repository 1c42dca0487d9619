package com.nortalor.cardreader.eslinklibruary.utils;

/** 字符串工具 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 去掉首尾空白；null 或空时返回 def */
    public static String trimNull(String s, String def) {
        return isEmpty(s) || s.trim().length() == 0 ? def : s.trim();
    }
}
