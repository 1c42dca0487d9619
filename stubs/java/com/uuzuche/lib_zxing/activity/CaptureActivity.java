/*
 * Stand-in of lib_zxing's CaptureActivity (com.uuzuche.lib_zxing) for QRcodePlugin and the map
 * screen's scan button. The camera is a device that is not rebuilt here: the screen shows no
 * preview, and each picture handed to onFrame (what the camera would deliver) is decoded through
 * CodeUtils. The answer is as the library gives it: RESULT_OK with result_type 1 and
 * result_string the text, or result_type 2 and an empty text; back finishes with no data.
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
            answer(CodeUtils.RESULT_SUCCESS, result);
        }

        @Override
        public void onAnalyzeFailed() {
            answer(CodeUtils.RESULT_FAILED, "");
        }
    };

    /** A camera picture to decode. */
    public void onFrame(Bitmap frame) {
        CodeUtils.analyzeBitmap(frame, analyzeCallback);
    }

    private void answer(int type, String text) {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, type);
        bundle.putString(CodeUtils.RESULT_STRING, text);
        resultIntent.putExtras(bundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
