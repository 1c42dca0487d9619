package com.nortalor.base;

/**
 * 常量
 */
public class Constant {
    /** 插件失败时返回给页面的错误码 */
    public static final String ERROR_CODE = "-1";
}
