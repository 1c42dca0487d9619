/*
 * A photo of a detail screen's photo grid: its path or URL and its upload state
 * (ImageViewAdapter's UPLOAD_LOGDING, UPLOAD_SUCCESS, UPLOAD_FAIL).
 */
package com.nortalor.draw.pojos;

public class UploadImager {
    private String path;
    private int state;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
