/*
 * Carries image-pick options—maximum selection, output file name, save-to-album flag, source type,
 * and callback id—as a Parcelable, so they can travel in an Intent or Bundle. writeToParcel and
 * the Parcel constructor must list the fields in the same order, since a Parcel stores values by
 * position only.
 */
package com.nortalor.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PickImageParams implements Parcelable {
    //文件最大选择数
    private int maxSelection;
    //压缩后的名字
    private String fileName;
    //是否保存到相册
    private int saveToPhotoAlbum;
    //来源 拍照还是相册
    private int sourceType;
    //callbackId
    private String callbackId;
    /**
     * Leaves every int at 0 and both strings null until the setters run.
     */
    public PickImageParams(){

    }

    /**
     * Reads int, string, int, int, string, exactly mirroring writeToParcel; adding or moving a
     * field on one side only would shift every later value into the wrong field.
     */
    protected PickImageParams(Parcel in) {
        maxSelection = in.readInt();
        fileName=in.readString();
        saveToPhotoAlbum=in.readInt();
        sourceType=in.readInt();
        callbackId=in.readString();
    }

    /**
     * Android rebuilds Parcelables through a public static field named exactly CREATOR, so
     * renaming or making it non-static breaks unparceling.
     */
    public static final Creator<PickImageParams> CREATOR = new Creator<PickImageParams>() {
        @Override
        public PickImageParams createFromParcel(Parcel in) {
            return new PickImageParams(in);
        }

        @Override
        public PickImageParams[] newArray(int size) {
            return new PickImageParams[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.maxSelection);
        dest.writeString(this.fileName);
        dest.writeInt(this.saveToPhotoAlbum);
        dest.writeInt(this.sourceType);
        dest.writeString(this.callbackId);
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSaveToPhotoAlbum() {
        return saveToPhotoAlbum;
    }

    public void setSaveToPhotoAlbum(int saveToPhotoAlbum) {
        this.saveToPhotoAlbum = saveToPhotoAlbum;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
