/*
 * Tells whether a Cordova callback can still take a result: it exists and has not been finished
 * by a result sent without keepCallback.
 */
package com.nortalor.utils;

import org.apache.cordova.CallbackContext;

public class CallbackContextAlive {
    public static boolean checkAlive(CallbackContext callbackContext) {
        return callbackContext != null && !callbackContext.isFinished();
    }
}
