/*
 * HnsBluetoothService for the native page's SP200 print (NativeHnsPrinterUtil): write takes the
 * page's JSON object {printerType, timeOut, printContent: [items]}, and a failed connection comes
 * as PRINT_FAIL (8), the one failure NativeHnsPrinterUtil handles.
 */
package com.nortalor.utils.hnsprint;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class NativeHnsBluetoothService extends HnsBluetoothService {

    public NativeHnsBluetoothService(Activity activity, Handler handler) {
        super(activity, handler, true);
    }

    @Override
    public void write(String printArgs) {
        JSONArray job = new JSONArray();
        try {
            JSONObject item = new JSONObject();
            item.put("contentList", JSON.parseObject(printArgs).getString("printContent"));
            job.add(item);
        } catch (RuntimeException e) {
            printFailed("参数为空");
            return;
        }
        super.write(job.toJSONString());
    }

    @Override
    protected void connectionFailed() {
        printFailed("连接失败");
    }
}
