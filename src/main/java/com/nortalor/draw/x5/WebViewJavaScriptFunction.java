/*
 * A single-method callback through which a string tag is delivered when a JavaScript function is
 * called.
 */
package com.nortalor.draw.x5;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
