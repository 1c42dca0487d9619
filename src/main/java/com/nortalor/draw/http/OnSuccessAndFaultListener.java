/*
 * Receives the outcome of one map-module request: the whole response body when the server
 * answered with its success code, else the text to show the user.
 */
package com.nortalor.draw.http;

public interface OnSuccessAndFaultListener {
    void onSuccess(String result);

    void onFault(String errorMsg);
}
