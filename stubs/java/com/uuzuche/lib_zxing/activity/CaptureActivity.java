/*
 * Stand-in of lib_zxing's CaptureActivity (com.uuzuche.lib_zxing) for QRcodePlugin and the map
 * screen's scan button. The camera is a device that is not rebuilt here: the screen shows no
 * preview, and each picture handed to onFrame (what the camera would deliver) is decoded through
 * CodeUtils. As a scanner does, a picture without a code leaves the screen open and waiting for
 * the next one; a decoded code answers RESULT_OK with result_type 1 and result_string the text.
 * Back finishes with no data.
 */
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    private final CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_SUCCESS);
            bundle.putString(CodeUtils.RESULT_STRING, result);
            resultIntent.putExtras(bundle);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            // no code in this picture: keep looking
        }
    };

    /** A camera picture to decode. */
    public void onFrame(Bitmap frame) {
        CodeUtils.analyzeBitmap(frame, analyzeCallback);
    }
}
