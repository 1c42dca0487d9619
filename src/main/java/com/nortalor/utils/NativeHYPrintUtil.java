/*
 * Drives a Bluetooth receipt print. startSearch reads the timeout from the JSON argument string
 * and lets BluetoothSeacher look for a device filtered by a model name. openPort then opens the
 * SDK port to the found device, and printInfoStr parses the printContent array into GprinterInfo
 * rows. Rows are printed one at a time by printLine and printContinue calling each other with an
 * index into the shared infos list, so that list must stay unchanged while a job runs. Image rows
 * break the chain: they download asynchronously and resume it from the download callback. Every
 * ending path reports through printCallBack and clears isPrinting.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.CommCallback;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.plugins.NativePageActivity;
import com.nortalor.utils.bluetooth.BluetoothSeacher;
import com.nortalor.utils.hanyinprint.PublicAction;

import java.io.File;
import java.util.List;

/**
 * HM-E300 蓝牙打印工具类
 */
public class NativeHYPrintUtil {
    /**
     * The constructor casts its Activity to this type, so passing any other Activity throws
     * ClassCastException; printCallBack on it is used to report every outcome.
     */
    private NativePageActivity mContext;
    /**
     * Raw JSON argument string, read for timeOut in startSearch and for printContent in
     * printInfoStr.
     */
    public String printArgs;
    private BluetoothSeacher bluetoothSeacher;
    /**
     * Static, so it is shared by all instances: set when a search starts and cleared on every
     * completion, failure or timeout path handled in this class.
     */
    public static boolean isPrinting = false;
    public NativeHYPrintUtil(Activity activity, String printArgs){
        this.mContext = (NativePageActivity) activity;
        this.printArgs = printArgs;
        Log.e("NativeHYPrintUtil",printArgs);
    }

    /**
     * 开始搜索
     */
    public void startSearch(){
        isPrinting = true;
        // Stays 0 when the arguments do not parse; fastjson's getIntValue also yields 0 when
        // timeOut is absent, so the searcher gets 0 in both cases.
        int timeOut = 0;

        JSONObject printObj = JSON.parseObject(printArgs);
        if (printObj != null) {
            //超时时间
            timeOut = printObj.getIntValue("timeOut");
        }

        bluetoothSeacher = new BluetoothSeacher();
        // Every callback ends the job except btSearched, which hands the device to openPort;
        // btOpened is left empty because the port is opened through the printer SDK rather than a
        // socket.
        bluetoothSeacher.init(timeOut, "HM-E300", mContext, new BluetoothSeacher.Callback() {
            @Override
            public void btNotSupport() {
                mContext.printCallBack("设备不支持蓝牙");
                isPrinting = false;
            }

            @Override
            public void btNotEnable() {
                mContext.printCallBack("蓝牙未开启");
                isPrinting = false;
            }

            @Override
            public void btSearched(BluetoothDevice device) {
                openPort(device);
            }

            @Override
            public void btOpened(BluetoothSocket bluetoothSocket) {

            }

            @Override
            public void btCountdown() {
                Log.e("aaaa","================蓝牙搜索超时===================");
                mContext.printCallBack("蓝牙搜索超时");
                isPrinting = false;
            }
        }, mContext);


        // Exceptions from starting the search are caught and end the job.
        try {
            bluetoothSeacher.startSearch();
        } catch (Exception e) {
            e.printStackTrace();
            mContext.printCallBack("调用出错");
            isPrinting = false;
        }
    }

    /**
     * 连接蓝牙
     */
    private void openPort(BluetoothDevice device){

        try {
            Log.e("aaaa","======portOpen 开始===device.getAddress():"+device.getAddress()+"=========");
            // The SDK takes the port as one string of type and address joined by a comma; a return
            // of 0 counts as opened and any other value is reported as a connection failure.
            int rtn = HPRTPrinterHelper.PortOpen("Bluetooth" + "," + device.getAddress());
            Log.e("aaaa","======portOpen:"+rtn+"===============");
            if (0 == rtn) {
                PublicAction setting = new PublicAction(mContext.getApplicationContext());
                // Cleared so the row list is rebuilt from printArgs for this connection.
                infos = null;
                printInfoStr(mContext,setting,printArgs);
            }else {
                mContext.printCallBack("蓝牙连接失败请重试");
                isPrinting = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("aaaa","======portOpen:Exception==============");
            mContext.printCallBack("蓝牙连接失败请重试");
            isPrinting = false;
        }
    }

    private List<GprinterInfo> infos;
    /**
     * Parses printContent into infos and stops with a message when the array is missing or empty;
     * otherwise it runs the SDK pre-print step and starts the row chain at index 0. The matching
     * AfterPrintAction runs when the chain ends or fails.
     */
    public void printInfoStr(Activity context,PublicAction action,String printInfo) {
        JSONObject printObj = JSON.parseObject(printInfo);
        String printContentJson = printObj.getString("printContent");
        infos = JSON.parseArray(printContentJson, GprinterInfo.class);
        if (infos == null || infos.size() <= 0) {
            mContext.printCallBack("参数为空");
            isPrinting = false;
            return;
        }
        action.BeforePrintAction();
        printLine(context,action, infos.get(0), 0);
    }

    /**
     *
     * 打印信息
     *
     * @param context
     * @param action
     * @param printInfo
     * @param curPosition
     */
    private void printLine(final Activity context,final PublicAction action, GprinterInfo printInfo,final int curPosition) {
        try {
            boolean isReturn = false;
            if (printInfo != null) {
                final String printContent = printInfo.getContent();//打印文本内容
                //打印类型
                //0:文本 1:图片 2:条形码 3:二维码（两种码都按二维码打印）
                int position = printInfo.getPosition();             //打印位置 0：左对齐 1：居中 2：右对齐
                int size = printInfo.getSize();                     //字号:（0:小号字体 1：大号字体）
                int fontstyle = printInfo.getFontstyle();               //是否加粗（0：否 1：是）
                int newlineNum = printInfo.getNewlineNum();         //换行数
                int cutoffline = printInfo.getCutoffline();         //是否切线（0:不切线 1：切线）
                int contenttype = printInfo.getContenttype();       //内容类型
                if(0 == contenttype){
                    printLineStrByStyle(printContent,size, position, fontstyle);
                }else if(1 == contenttype){
                    if(!TextUtils.isEmpty(printContent)) {
                        isReturn = true;
                        // printImage is posted to the UI thread, and its download result continues
                        // the chain from the callback rather than from here; it hands the row back
                        // without its URL, so that the cut line and newlines follow the image.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                printImage(context,action, curPosition, printContent);
                            }
                        });
                    }
                }else if(2 == contenttype){

                    HPRTPrinterHelper.PrintQRCode(printContent, 7, 48, 1);
                }else if(3 == contenttype){

                    HPRTPrinterHelper.PrintQRCode(printContent, 7, 48, 1);
                }
                if (1 == cutoffline && !isReturn) {
                    printCutOffLine();
                }
                if(newlineNum>0 && !isReturn) {
                    // Each requested newline becomes 50 feed units for the SDK; for example,
                    // newlineNum 3 passes 150 to PrintAndFeed.
                    final int iNumber = newlineNum * 50;//多少自己定
                    HPRTPrinterHelper.PrintAndFeed(iNumber);
                }
                if(!isReturn) {
                    printContinue(context,action, curPosition);
                }
                return;
            }
            printContinue(context,action, curPosition);
        } catch (Exception e) {
            e.printStackTrace();
            isPrinting = false;
            //打印出错
            mContext.printCallBack("打印出错");
            action.AfterPrintAction();
        }
    }

    /**
     *
     * 打印信息
     *
     * @param context
     * @param action
     * @param curPosition
     */
    private void printContinue(Activity context,PublicAction action, int curPosition) {
        // Ends the job when curPosition is the last index. With 4 rows, positions 0 to 2 advance
        // to the next row, while position 3 feeds extra paper, runs AfterPrintAction, reports
        // completion and releases the searcher.
        try {
            if(curPosition < (infos.size()-1)) {
                printLine(context,action, infos.get(curPosition + 1), curPosition + 1);
            }else {
                //最后打印多一点空行，切纸用
                HPRTPrinterHelper.PrintAndFeed(100);
                action.AfterPrintAction();
                //打印完毕
                mContext.printCallBack("打印完成");
                isPrinting = false;

                if(bluetoothSeacher!=null){
                    bluetoothSeacher.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPrinting = false;
            //打印出错
            mContext.printCallBack("打印出错");
            action.AfterPrintAction();
        }
    }

    /**
     * 打印图片
     * @param context
     * @param action
     * @param curPosition
     * @param imgUrl
     */
    private void printImage(final Activity context,final PublicAction action,final int curPosition, final String imgUrl) {
        // Downloads with a 5 second connect timeout and a 30 second read timeout. The success
        // callback then looks for the file under the external storage download folder, named after
        // the URL's last path segment.
        MyHttpUtils.build().url(imgUrl).setConnTimeOut(5*1000)
                .setReadTimeOut(30*1000)
                .onExecuteDwonload(new CommCallback() {
                    @Override
                    public void onSucceed(Object ret) {
                        // substring keeps the leading slash: for a URL ending in /logo.png the
                        // name is /logo.png, and new File(parent, child) still resolves it inside
                        // the download folder.
                        final int lastIndex = imgUrl.lastIndexOf("/");
                        String fileName = imgUrl.substring(lastIndex);
                        File imgFile = new File(Environment.getExternalStorageDirectory()+"/download",fileName);
                        // When the downloaded file is not found, no image is printed and the chain
                        // goes on with the row's cut line and newlines and then the next row.
                        if(imgFile.exists()){
                            // A null result from compressBitmap ends the job here with the
                            // post-print step, without continuing to later rows.
                            Bitmap bitmap= BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory()+"/download/"+fileName,100f);
                            if(bitmap==null){
                                mContext.printCallBack("图片下载错误，请重新打印");
                                isPrinting = false;
                                action.AfterPrintAction();
                                return;
                            }
                            //处理透明部分
                            bitmap = BitmapUtils.drawBg4Bitmap(Color.parseColor("#ffffff"), bitmap);
                            if(bitmap==null){
                                mContext.printCallBack("图片处理错误，请重新打印");
                                isPrinting = false;
                                action.AfterPrintAction();
                                return;
                            }
                            // A failure in the SDK print or the delete is only logged, and the
                            // chain still continues below.
                            try {
                                final int iWidth = 200;//多少自己定
                                // Printed at width 200 with both flag bytes 0; the file is deleted
                                // only after the print call returns without throwing.
                                HPRTPrinterHelper.PrintBitmap(bitmap,(byte) 0,(byte) 0,iWidth);
                                imgFile.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        infos.get(curPosition).setContent(null);
                        printLine(context, action, infos.get(curPosition), curPosition);
                    }

                    @Override
                    public void onFailed(Throwable ex) {
                        mContext.printCallBack("图片下载错误，请重新打印");
                        isPrinting = false;
                        action.AfterPrintAction();
                    }
                });
    }

    /**
     * Skips null, blank and case-insensitive "NULL" content. Alignment is position when it is 0 to
     * 2, and 0 otherwise. Bold is on only when fontstyle is 1. Font 4 is used only when size is
     * exactly 1, so size 0, 2 or -1 all give font 2. Underline and italic are always off.
     */
    private static void printLineStrByStyle(String printContent,int size, int position, int fontstyle) throws Exception {

        if(printContent == null || "".equals(printContent.trim()) || "NULL".equals(printContent.trim().toUpperCase())){
            return;
        }
        int align = 0;
        boolean bold,underline,italic;
        bold = underline = italic = false;
        if (0 <= position && 2 >= position) {
            align = position;
        }
        if (1 == fontstyle) {
            bold = true;
        }
        int font;
        if (0 == size || 1 != size) {
            font = 2;
        }else{
            font = 4;
        }
        HPRTPrinterHelper.PrintText(align, bold, underline, italic, font, printContent);

    }

    /**
     * Draws a separator as a left-aligned dashed text line in font 2, ending with a newline.
     */
    private static void printCutOffLine() throws Exception {

        int align = 0;

        int font = 2;

        String strContent = "--------------------------------------------\n";

        HPRTPrinterHelper.PrintText(align, false, false, false, font, strContent);

    }


    /**
     * 初始化设置
     */
    public void initSetting() {
        PublicFunction PFun = new PublicFunction(mContext.getApplicationContext());

        String strValue = PFun.ReadSharedPreferencesData("Codepage");
        if (strValue.equals("")) {
            PFun.WriteSharedPreferencesData("Codepage", "0,PC437(USA:Standard Europe)");
        }

        strValue = PFun.ReadSharedPreferencesData("Cut");
        if (strValue.equals("")) {
            PFun.WriteSharedPreferencesData("Cut", "0");
        }

        strValue = PFun.ReadSharedPreferencesData("Cashdrawer");
        if (strValue.equals("")) {
            PFun.WriteSharedPreferencesData("Cashdrawer", "0");
        }

        strValue = PFun.ReadSharedPreferencesData("Buzzer");
        if (strValue.equals("")) {
            PFun.WriteSharedPreferencesData("Buzzer", "0");
        }

        strValue = PFun.ReadSharedPreferencesData("Feeds");
        if (strValue.equals("")) {
            PFun.WriteSharedPreferencesData("Feeds", "0");
        }

    }
}
