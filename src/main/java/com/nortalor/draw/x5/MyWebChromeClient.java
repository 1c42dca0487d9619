/*
 * A WebChromeClient that only logs or cancels file chooser requests and never shows a chooser.
 */
package com.nortalor.draw.x5;

import android.net.Uri;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChromeClient extends WebChromeClient
{

    /**
     * These overloads only log a numbered line under the "test" tag; they neither use nor invoke
     * the passed ValueCallback.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        Log.i("test", "openFileChooser 1");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        Log.i("test", "openFileChooser 2");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType,String capture) {
        Log.i("test", "openFileChooser 3");
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that this client has taken the request, so no chooser
        // of its own appears; answering null cancels it, so the page's later file inputs still work.
        filePathCallback.onReceiveValue(null);
        return true;
    }

}
