/*
 * Stand-in of MyHttpUtils' CommCallback (com.hdl.myhttputils) for HttpUtils and the printers'
 * image downloads: receives a request's result, or the error, on the main thread.
 */
package com.hdl.myhttputils.bean;

public abstract class CommCallback<T> {
    public abstract void onSucceed(T result);

    public abstract void onFailed(Throwable throwable);
}
