/*
 * Stand-in of TakePhoto's TakePhoto (com.jph.takephoto) for CaptureTransparentActivity and
 * NativePageActivity: the ways to get a picture; the answer comes to the activity's takeSuccess,
 * takeFail or takeCancel.
 */
package com.jph.takephoto.app;

import android.net.Uri;

public interface TakePhoto {
    /** The camera app takes a picture into outPutUri (a file: Uri). */
    void onPickFromCapture(Uri outPutUri);

    /** The gallery picks one picture. */
    void onPickFromGallery();

    /** The gallery picks up to limit pictures. */
    void onPickMultiple(int limit);
}
