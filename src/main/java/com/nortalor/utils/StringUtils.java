package com.nortalor.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** null 或空串 */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** 去掉首尾空白；null 或空时返回 def */
    public static String trimNull(String s, String def) {
        if (s == null || s.trim().length() == 0) {
            return def;
        }
        return s.trim();
    }
}
