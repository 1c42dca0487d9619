/*
 * Sends GET or POST requests with a parameter map through the MyHttpUtils builder and delivers the
 * response to a StringCallBack. One timeout, given in seconds, is applied to both connecting and
 * reading. request picks the method and supplies a default timeout, then delegates to doGet or
 * doPost, which differ only in the final execute call.
 */
package com.nortalor.http;

import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.StringCallBack;

import java.util.Map;

public class HttpUtils {
  /**
   * 网络请求get方法
   *
   * @param url
   * @param params
   * @param timeout 超时时间(单位/s)
   * @param callBack
   */
  public static void doGet(String url, Map<String, Object> params, int timeout, StringCallBack callBack) {
    MyHttpUtils.build()
        .url(url)
        .setConnTimeOut(timeout*1000)
        .setReadTimeOut(timeout*1000)
        .addParams(params) // 添加参数
        .onExecute(callBack);
  }
  /**
   * 网络请求post方法
   *
   * @param url
   * @param params
   * @param timeout 超时时间(单位/s)
   * @param callBack
   */
  public static void doPost(String url, Map<String, Object> params, int timeout, StringCallBack callBack) {
    MyHttpUtils.build()
        .url(url)
        .setConnTimeOut(timeout*1000)
        .setReadTimeOut(timeout*1000)
        .addParams(params) // 添加参数
        .onExecuteByPost(callBack);
  }
  /**
   * 请求统一方法
   *
   * @param isPost 是否为post方法
   * @param timeout 超时时间(单位/s),默认5s
   * @param url
   * @param paramsBody
   * @param callBack
   */
  public static void request(
      boolean isPost, String url, Map<String, Object> paramsBody, int timeout, StringCallBack callBack) {
    // Only exactly zero is replaced by the 5-second default; any other value, negative included,
    // is passed through unchanged.
    if(timeout == 0){
      timeout = 5;
    }
    // Any false value means GET, and the same paramsBody map is handed to either method.
    if (isPost == true) {
      doPost(url, paramsBody, timeout, callBack);
    } else {
      doGet(url, paramsBody, timeout, callBack);
    }
  }
}
