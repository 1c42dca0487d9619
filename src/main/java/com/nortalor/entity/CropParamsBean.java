/*
 * Carries a single crop flag, fixed when the object is built.
 */
package com.nortalor.entity;

/**
 * 拍照裁剪参数
 */
public class CropParamsBean {
    /** 是否裁剪 */
    private boolean crop;

    public CropParamsBean(boolean crop) {
        this.crop = crop;
    }
}
