/*
 * Prints a JSON-described receipt on a Bluetooth printer through the HPRTPrinterHelper SDK.
 * startSearch reads the timeout from printArgs and starts a BluetoothSeacher. When a device is
 * found, openPort opens the port on the Cordova thread pool. printInfoStr then walks the
 * contentList items one at a time: printLine prints an item and printContinue moves to the next,
 * until the last item sends success to the CallbackContext. Image items break this chain, because
 * printing resumes only after the download callback. Every error or completion path reports to
 * cbCtx and clears the static isPrinting flag.
 */
package com.nortalor.utils;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.CommCallback;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.nortalor.utils.hanyinprint.PublicAction;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;

public class HYPrintUtil {

    /**
     * Static, so it is shared by every instance. startSearch sets it and each terminal path clears
     * it: success, any error callback, or an exception.
     */
    public static boolean isPrinting=false;
    public CordovaInterface cordova;
    public CallbackContext cbCtx = null;
    /**
     * A JSON array string whose first object holds "timeOut" and "contentList". It is parsed again
     * in startSearch and in printInfoStr rather than kept as an object.
     */
    public String printArgs;
    private BluetoothSeacher bluetoothSeacher;

    public HYPrintUtil(CordovaInterface cordova, CallbackContext cbCtx, String printArgs){
        this.cordova = cordova;
        this.cbCtx = cbCtx;
        this.printArgs = printArgs;
    }

    public void startSearch() {
        isPrinting = true;
        JSONArray jsonArray = JSON.parseArray(printArgs);
        JSONObject jsonObject = jsonArray.getJSONObject(0);
        // If the first array element is null, the timeout passed to the searcher stays 0.
        int timeOut = 0;
        if(jsonObject != null){
            timeOut = jsonObject.getIntValue("timeOut");
        }
        bluetoothSeacher = new BluetoothSeacher();
        // The name string and the timeout go to the searcher, and results come back only through
        // the callback below. btSearched goes on to connect, while the other non-empty callbacks
        // end the job.
        bluetoothSeacher.init(timeOut, "HM-E300", cordova.getActivity(), new BluetoothSeacher.Callback() {

            @Override
            public void btNotSupport() {
                cbCtx.error("设备不支持蓝牙");
                isPrinting = false;
            }
            @Override
            public void btNotEnable() {
                cbCtx.error("蓝牙未开启");
                isPrinting = false;
            }
            @Override
            public void btSearched(BluetoothDevice device) {
                Toast.makeText(cordova.getActivity(),"正在连接打印机",Toast.LENGTH_SHORT).show();
                openPort(device);
            }
            @Override
            public void btOpened(BluetoothSocket socket) {
            }
            @Override
            public void btCountdown() {
                Log.e("aaaa", "================蓝牙搜索超时===================");
                // The searcher is dismissed before the timeout error is reported, so nothing from
                // the search is left open when the caller gets the error.
                bluetoothSeacher.dismiss();
                cbCtx.error("蓝牙搜索超时");
                isPrinting = false;
            }
        },cordova.getActivity());
        try {
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            cbCtx.error("调用出错");
            isPrinting = false;
        }
    }

    private void openPort(final BluetoothDevice device) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try{
                    Log.e("aaaa","======portOpen 开始===device.getAddress():"+device.getAddress()+"=========");
                    // The port string is "Bluetooth," followed by the device MAC address. The
                    // check below treats 0 as opened and reports any other value as a connection
                    // failure.
                    int result = HPRTPrinterHelper.PortOpen("Bluetooth," + device.getAddress());
                    Log.e("aaaa","======portOpen:"+result+"===============");
                    if (result == 0) {
                       PublicAction pAct = new PublicAction(cordova.getActivity().getApplicationContext());
                        // Clears any list from an earlier job so that printInfoStr fills it again
                        // from printArgs.
                        infos = null;
                        printInfoStr(cordova.getActivity(), pAct, printArgs);
                    }else{
                        cbCtx.error("蓝牙连接失败请重试");
                        isPrinting = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("aaaa","======portOpen:Exception==============");
                    cbCtx.error("蓝牙连接失败请重试");
                    isPrinting = false;
                }
            }
        });
    }

    /**
     * Holds the parsed content items. printLine and printContinue index into it with curPosition,
     * so it must stay unchanged while a job runs.
     */
    private List<GprinterInfo> infos;

    public void printInfoStr(Activity activity, PublicAction pAct, String args){
        // contentList is read from the first object of the printArgs field. A missing or empty
        // list ends the job with an error before BeforePrintAction is called.
        infos = JSON.parseArray(JSON.parseArray(printArgs).getJSONObject(0).getString("contentList"), GprinterInfo.class);
        if(infos != null && infos.size() > 0){
            // BeforePrintAction is called once per job, before the first item. AfterPrintAction is
            // called on completion and on each error path.
            pAct.BeforePrintAction();
            printLine(activity, pAct, infos.get(0),0);
        }else{
            cbCtx.error("参数为空");
            isPrinting = false;
        }
    }
    /**
     * Prints one item by contenttype: 0 is text, 1 is an image URL, 2 and 3 are QR codes. It then
     * applies the optional separator and line feed, and moves on to the next item unless an image
     * download is pending; an image item gets its separator and feed after the image. A null item
     * prints nothing but still advances.
     */
    private void printLine(final Activity context, final PublicAction pAct, GprinterInfo info, final int curPosition){
        try{
            boolean isImage = false;
            if(info != null){
                final String printContent = info.getContent();
                int position = info.getPosition();
                int size = info.getSize();
                int fontstyle = info.getFontstyle();
                int newlineNum = info.getNewlineNum();
                int cutoffline = info.getCutoffline();
                int contenttype = info.getContenttype();
                // A contenttype outside 0–3 prints no content, but the separator and feed for that
                // item still apply.
                if (0 == contenttype) {
                    printLineStrByStyle(printContent, size, position, fontstyle);
                } else if (1 == contenttype) {
                    // With an empty URL, isImage stays false and the chain continues at once
                    // without an image.
                    if(!TextUtils.isEmpty(printContent)) {
                        isImage = true;
                        // The download is only posted to the UI thread, so this method carries on;
                        // the separator and feed of this image item wait until printImage hands the
                        // item back without its URL, once the image is out.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                printImage(context,pAct,curPosition, printContent);
                            }
                        });
                    }
                } else if (2 == contenttype) {//二维码打印
                    HPRTPrinterHelper.PrintQRCode(printContent, 7, 48, 1);
                } else if (3 == contenttype) {
                    HPRTPrinterHelper.PrintQRCode(printContent, 7, 48, 1);
                }
                if(1 == cutoffline && !isImage){
                    printCutOffLine();
                }
                if(newlineNum > 0 && !isImage){
                    // Feeds ten units per requested line. For example, newlineNum 3 sends
                    // PrintAndFeed(30).
                    HPRTPrinterHelper.PrintAndFeed(newlineNum * 10);
                }
            }
            // images continue asynchronously once the download finishes
            if(!isImage){
                printContinue(context,pAct,curPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
            isPrinting = false;
            cbCtx.error("打印出错");
            pAct.AfterPrintAction();
        }
    }

    /**
     * Steps to the next item, or finishes the job after the last one. With 3 items and curPosition
     * 2, the check 2 < 2 fails and the job completes. Text items call back into printLine, so the
     * call stack grows by one printLine/printContinue pair per item.
     */
    private void printContinue(Activity activity,final  PublicAction pAct,int curPosition){
        try{
            if(curPosition < (infos.size() -1)){
                curPosition+=1;
                printLine(activity, pAct, infos.get(curPosition),curPosition);
            }else{
                // The final feed and AfterPrintAction go out before success is reported, and only
                // then are the searcher dialog and resources released.
                HPRTPrinterHelper.PrintAndFeed(100);
                pAct.AfterPrintAction();
                cbCtx.success("打印完成");
                isPrinting = false;
                if(bluetoothSeacher != null){
                    bluetoothSeacher.dismiss("打印完成");
                    bluetoothSeacher.release();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            isPrinting = false;
            cbCtx.error("打印出错");
            pAct.AfterPrintAction();
        }
    }

    private void printImage(final Activity context, final PublicAction pAct, final int curPosition,  final String printContent) {
        // Uses a 5 s connect timeout and a 30 s read timeout. onSucceed does not read
        // responseBody; it looks for the downloaded file under the external storage "download"
        // folder instead.
        MyHttpUtils.build().url(printContent).setConnTimeOut(5000).setReadTimeOut(30000).onExecuteDwonload(new CommCallback() {
            @Override
            public void onSucceed(Object responseBody) {
                int lastSlash = printContent.lastIndexOf("/");
                String fileName = printContent.substring(lastSlash);
                File file = new File(Environment.getExternalStorageDirectory() + "/download", fileName);
                // If the file is not found, no image is printed for this item and the job still
                // moves on to the next one.
                if (file.exists()) {
                    Bitmap tempBitmap = BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory() + "/download/" + fileName, 100.0F);
                    if(tempBitmap == null){
                        cbCtx.error("图片下载错误，请重新打印");
                        isPrinting = false;
                        pAct.AfterPrintAction();
                        return;
                    }
                    // Draws the bitmap onto a white background before printing. A null result at
                    // either step ends the job with an error.
                    int bgColor = Color.parseColor("#ffffff");
                    Bitmap bgBitmap = BitmapUtils.drawBg4Bitmap(bgColor,tempBitmap);
                    if(bgBitmap == null){
                        cbCtx.error("图片处理错误，请重新打印");
                        isPrinting = false;
                        pAct.AfterPrintAction();
                        return;
                    }
                    // The file is deleted only after PrintBitmap returns. A print exception is
                    // just logged: the file is kept and the job continues.
                    try {
                        HPRTPrinterHelper.PrintBitmap(bgBitmap, (byte) 0, (byte) 0, 200);
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The item's separator and feed and the rest of the items are sent from the Cordova
                // thread pool rather than from the download callback's thread: printLine, given the
                // item without its URL, prints no image again.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        infos.get(curPosition).setContent(null);
                        printLine(context, pAct, infos.get(curPosition), curPosition);
                    }
                });
            }
            @Override
            public void onFailed(Throwable error) {
                // A failed download ends the job here, and the remaining items are skipped.
                cbCtx.error("图片下载错误，请重新打印");
                isPrinting = false;
                pAct.AfterPrintAction();
            }
        });
    }

    /**
     * Skips null, blank and "NULL" text (any letter case). Size 1 maps to 4 and any other size to
     * 2. Positions outside 0–2 fall back to 0, so position 3 prints at 0. Fontstyle 1 sets bold.
     */
    private static void printLineStrByStyle(String content, int size, int position, int fontstyle) throws Exception {
        if (content == null || "".equals(content.trim()) || "NULL".equals(content.trim().toUpperCase())) {
            return;
        }
        int curSize = 2;
        if (size != 0) {
            if (1 == size) {
                curSize = 4;
            } else {
                curSize = 2;
            }
        }
        int curFontPosition = 0;
        if(position >= 0 && position <= 2){
            curFontPosition = position;
        }
        boolean isBold = false;
        if(1 == fontstyle){
            isBold = true;
        }
        HPRTPrinterHelper.PrintText(curFontPosition,isBold,false,false,curSize,content);
    }

    private static void printCutOffLine() throws Exception {
        // Prints a fixed row of dashes at position 0, size 2, without bold.
        HPRTPrinterHelper.PrintText(0,false,false,false,2,"--------------------------------------------");
    }

    /**
     * Writes a default for each SDK preference key whose stored value is empty, and leaves keys
     * that already hold a value unchanged.
     */
    public void initSetting() {
        PublicFunction fun = new PublicFunction(cordova.getActivity().getApplicationContext());
        if (fun.ReadSharedPreferencesData("Codepage").equals(""))
            fun.WriteSharedPreferencesData("Codepage", "0,PC437(USA:Standard Europe)");
        if (fun.ReadSharedPreferencesData("Cut").equals(""))
            fun.WriteSharedPreferencesData("Cut","0");
        if (fun.ReadSharedPreferencesData("Cashdrawer").equals(""))
            fun.WriteSharedPreferencesData("Cashdrawer","0");
        if (fun.ReadSharedPreferencesData("Buzzer").equals(""))
            fun.WriteSharedPreferencesData("Buzzer","0");
        if (fun.ReadSharedPreferencesData("Feeds").equals(""))
            fun.WriteSharedPreferencesData("Feeds","0");
    }
}
