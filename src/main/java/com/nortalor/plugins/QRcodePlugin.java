/*
 * Starts the ZXing CaptureActivity for "scan" and returns the scanned text to JavaScript. When the
 * activity finishes, onActivityResult reads the "result_string" extra. If no data intent comes
 * back, the callback still gets success, carrying a fixed message, so backing out reaches
 * JavaScript through the success path.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.util.Log;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class QRcodePlugin extends CordovaPlugin {
	private String TAG = "QRcodePlugin";
	/**
	 * Replaced by each execute call; the scan result goes to the callback stored most recently.
	 */
	private CallbackContext callbackContext;
	/**
	 * Request code 10001 is passed to startActivityForResult, but onActivityResult does not check
	 * it.
	 */
	private int requestCode = 10001;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		this.callbackContext = callbackContext;
		if("scan".equals(action)){
			return getQRcode(args, callbackContext);
		}
		return super.execute(action, args, callbackContext);
	}

	private boolean getQRcode(final JSONArray jsonArray, final CallbackContext callbackContext) {
		Log.e(TAG,"getQRcode");
		Intent intent = new Intent(cordova.getActivity(), CaptureActivity.class);
		cordova.startActivityForResult(this, intent, requestCode);
		return true;
	}

	/**
	 * 处理二维码扫描结果
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// A null intent means the scanner closed without returning data, for example after the
		// user pressed back.
		if (intent != null) {
			String result = intent.getStringExtra("result_string");
			callbackContext.success(result);
		} else {
			callbackContext.success("用户手动返回");
		}

	}

}
