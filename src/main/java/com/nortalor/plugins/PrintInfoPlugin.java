/*
 * Sends print data from the JavaScript side to a Weipos POS lattice printer. execute parses the
 * raw argument text and takes its first element as the array of print items. It then opens the
 * printer through WeiposImpl and attaches a listener that only logs printer events. Finally it
 * hands the printer, the items and the callback to PrintUtil.printInfoStr on Cordova's thread
 * pool; on that path execute itself never answers the callback.
 */
package com.nortalor.plugins;

import android.util.Log;

import cn.weipass.pos.sdk.IPrint;
import cn.weipass.pos.sdk.LatticePrinter;
import cn.weipass.pos.sdk.impl.WeiposImpl;

import com.nortalor.utils.PrintUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 *  功能 此类用于实现app业务层与硬件打印机交互的接口
 */

public class PrintInfoPlugin extends CordovaPlugin {
    @Override
    public boolean execute(final String action, final String args, final CallbackContext callbackContext) throws JSONException {
        Log.i("aaaa", "================PrintInfoPlugin=============execute=======================");
        Log.i("aaaa", "========args:"+args);
        JSONArray mArgs = null;
        if (args != null)
            mArgs = new JSONArray(args).getJSONArray(0);

        if (mArgs != null && mArgs.length() > 0){
            try {
                final LatticePrinter latticePrinter = WeiposImpl.as().openLatticePrinter();
                // A null printer is reported as an initialisation failure, and execute returns
                // false.
                if (latticePrinter == null){
                    callbackContext.error("打印机初始化失败");
                    return false;
                }else {
                    latticePrinter.setOnEventListener(new IPrint.OnEventListener() {
                        @Override
                        public void onEvent(int what, String message) {
                            Log.d("aaaa", "======latticePrinter=====onEvent======message:"+PrintUtil.getPrintErrorInfo(what,message)+"=================");
                        }
                    });
                }
                final JSONArray printArr = mArgs;
                // Printing runs off the calling thread; the callback travels with the task, and
                // the method returns true straight away.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        PrintUtil.printInfoStr(cordova, callbackContext, latticePrinter, printArr);
                    }
                });
                return true;
            }catch (Exception e){
                return super.execute(action, args, callbackContext);
            }
        }else {
            // Null args, or an empty first array, end here with an error.
            callbackContext.error("打印数据为空");
            return false;
        }
    }
}
