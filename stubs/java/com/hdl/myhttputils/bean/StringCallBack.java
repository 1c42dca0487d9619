/*
 * Stand-in of MyHttpUtils' StringCallBack (com.hdl.myhttputils) for HttpUtils and its callers:
 * receives a request's body text, or the error, on the main thread.
 */
package com.hdl.myhttputils.bean;

public abstract class StringCallBack extends CommCallback<String> {
}
