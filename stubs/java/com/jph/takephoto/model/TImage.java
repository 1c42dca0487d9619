/*
 * Stand-in of TakePhoto's TImage (com.jph.takephoto) for CaptureTransparentActivity and
 * NativePageActivity: one picked or taken picture, by file path and where it came from.
 */
package com.jph.takephoto.model;

public class TImage {
    public enum FromType {
        CAMERA, OTHER
    }

    private final String originalPath;
    private final FromType fromType;

    public TImage(String originalPath, FromType fromType) {
        this.originalPath = originalPath;
        this.fromType = fromType;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public FromType getFromType() {
        return fromType;
    }
}
