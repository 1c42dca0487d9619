/*
 * Prints a list of styled items on a Bluetooth printer through PrinterInstance, one item at a
 * time. printInfo parses the JSON, stores the items, resets the position and starts printLine on
 * the first. Text, barcode and QR items print synchronously, and then printContinue moves to the
 * next item, so the chain recurses once per item. Image items are downloaded, decoded and printed
 * by ConvertInBackground, which then hands the item back to printLine on the UI thread for its
 * separator and blank lines and the next item. After the last item the paper is fed and the
 * handler gets message 3 four seconds later; failures reach the handler as message 8.
 */
package com.nortalor.utils.Spiritprint;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hdl.myhttputils.MyHttpUtils;
import com.hdl.myhttputils.bean.CommCallback;
import com.nortalor.entity.GprinterInfo;
import com.nortalor.utils.BitmapUtils;
import com.nortalor.utils.SpiritPrinterUtil;
import com.printer.sdk.Barcode;
import com.printer.sdk.PrinterConstants;
import com.printer.sdk.PrinterInstance;
import com.printer.sdk.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public class SpiritPrinterHelper {
	private Handler mHandler;
	private OutputStream mOutputStream;
	private OutputStreamWriter mWriter;
	private PrinterInstance myPrinter;            //芯烨
	private Activity context;
	/**
	 * Items of the current job; they are replaced on each printInfo call and walked by
	 * printContinue through curPosition.
	 */
	private List<GprinterInfo> infos;
	
	public SpiritPrinterHelper(Activity context,Handler mHandler,PrinterInstance myPrinter) throws IOException{
		this.mHandler = mHandler;
		this.context = context;
		this.myPrinter = myPrinter;
		
		initPrinter();
	}
	private void initPrinter(){
		myPrinter.initPrinter();
	}
	
	// 指令解析json
	public void printInfo(String data) {
		// Only the first element of the outer array is read; its "contentList" value is taken as
		// JSON text and parsed again into GprinterInfo items.
		infos = JSON.parseArray(JSON.parseArray(data).getJSONObject(0).getString("contentList"), 
				GprinterInfo.class);
		Log.e("parseArray", (infos == null ? 0 : infos.size()) + "========");
		if (infos == null || infos.size() <= 0) {
			sendErrorMsg("参数为空");
			return;
		}
		myPrinter.initPrinter();
		// The index must be reset before the first item so printContinue walks the new list from
		// its start.
		curPosition = 0;
		printLine(infos.get(0));
	}
	private int curPosition = 0;
	// 解析一行数据
	private void printLine(GprinterInfo info) {
		// Set only when an image print is handed off. It stops printLine from printing the
		// separator and blank lines and calling printContinue itself, because the image task hands
		// the item back once the image is out, which keeps the items in order.
		boolean isExcuted = false;
		try {
			if (info != null) {

				// 打印内容
				String printContent = info.getContent();
				// 位置 0:居左 1:居中 2 :居右
				int position = info.getPosition();
				// 大小
				int size = info.getSize();
				// 字体 0:正常 1:加粗
				int fontstyle = info.getFontstyle();
				// 换行 n行
				int newlineNum =  info.getNewlineNum();
				// 切割 0:不切割、1：切割
				int cutoffline = info.getCutoffline();
				// 内容类型 0：文本、1：图片、2：条形码、3：二维码
				int contenttype =  info.getContenttype();

				if (contenttype == 0) {
					printLineStrByStyle(printContent, size, position, fontstyle);  //打印文本
				}else if(1 == contenttype) {
					// An empty image URL skips the download, so isExcuted stays false and the next
					// item follows at once.
					if(!TextUtils.isEmpty(printContent)){
						isExcuted = true;
						context.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								printImage(printContent);
							}
						});
					}
				} else {
					// Any other content type prints nothing but still gets the cut line, the blank
					// lines and the continuation below.
					if(3 == contenttype || 2 == contenttype){
						printQrCode(contenttype,printContent);
					}
				}
				
				// For an image item, the separator and blank lines wait until the image path hands
				// the item back without its URL, once the downloaded image is out.
				if(1 == cutoffline && !isExcuted){
					printCutOffLine();
				}
				
				if(newlineNum > 0 && !isExcuted){
					printLine(newlineNum);
				}
				
			}
			if(!isExcuted){
				printContinue();
			}
		} catch (Exception e) {
			// An exception here skips printContinue, so the job stops after the error message.
			e.printStackTrace();
			sendErrorMsg("打印出错");
		}
	}

	/**
	 * 打印空白行
	 * @param newlineNum 打印空白行数
	 **/
	private void printLine(int newlineNum){
		myPrinter.setPrinter(1, newlineNum);
		myPrinter.printText("\n");
	}
	
	
	private void printContinue(){
		try {
			// Example with three items: at curPosition 0 and 1 the index advances to the next
			// item, and at 2 (size - 1) the job ends with a feed of 4.
			if(curPosition<infos.size()-1){
				curPosition++;
				printLine(infos.get(curPosition));
			}else{
				printLine(4);
				if(mHandler!=null){
					Message msg = new Message();  
					msg.what = SpiritPrinterUtil.MESSAGE_WRITE;  
					mHandler.sendMessageDelayed(msg, 4000);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendErrorMsg("打印出错");
		}
	}

	/**
	 * The Bundle carries the text under "toast"; with no handler the error is dropped.
	 */
	private void sendErrorMsg(String msg) {
		if(mHandler == null){
			return;
		}
		Message m = mHandler.obtainMessage(SpiritPrinterUtil.PRINT_FAIL);
		Bundle bundle = new Bundle();
		bundle.putString(SpiritPrinterUtil.TOAST, msg);
		m.setData(bundle);
		mHandler.sendMessage(m);
	}

	public static final int IMAGE_SIZE = 320;
	public static final int WIDTH_PIXEL = 384;
	
	/**
	 * 单行打印
	 * @param content
	 * @param size
	 * @param position
	 * @param fontStyle
	 * @throws Exception
	 */
	private void printLineStrByStyle(String content, int size,
             int position, int fontStyle) throws Exception {
		// Null, blank and the literal text "null" in any case print nothing, so missing JSON
		// values never reach the paper.
		if (content == null)
			return;
		if ("".equals(content.trim()))
			return;
		if ("NULL".equals(content.trim().toUpperCase()))
			return;

		myPrinter.setPrinter(1, 1);
		boolean weight = fontStyle==1?true:false;
		// Size 1 picks one setFont variant and any other size the other, while fontstyle 1 sets
		// the bold argument; for example, size 1 with fontstyle 1 gives setFont(0, 1, 1, 1, 0).
		if(1 == size){
			myPrinter.setFont(0, 1, 1, (weight?1:0), 0);
		}else{
			myPrinter.setFont(0, 0, 0, (weight?1:0), 0);
		}
		// Positions 1 and 2 are passed through, and any other value, negatives included, is sent
		// as 0.
		if (position == 2) {
			myPrinter.setPrinter(13, 2);
		} else if (position == 1) {
			myPrinter.setPrinter(13, 1);
		} else {
			myPrinter.setPrinter(13, 0);
		}
		myPrinter.printText(content);
		
	}
	
	/**
	 * 切割线
	 */
	private void printCutOffLine() throws Exception {
		myPrinter.setPrinter(1, 1);
		myPrinter.printText("----------------------------------------------\n");
	}

	/**
	 * 条形码/二维码打印
	 * @param type 2：条形码；其他：二维码
	 * @param content
	 */
	private void printQrCode(int type, String content){
			myPrinter.setPrinter(1, 1);
			myPrinter.setPrinter(13, 1);
			Barcode barcode = null; 
			// Type 2 builds a barcode and every other type, which is 3 when called from printLine,
			// builds a QR code.
			if(2 == type){
				barcode = new Barcode(
						(byte) 73, 2,
						100, 2, content);
			}else{
				barcode = new Barcode(
						(byte) 102, 2, 3,6,content);
			}
			myPrinter.printBarCode(barcode);
	}
	
	private void printImage(final String printContent){
		MyHttpUtils.build().url(printContent).setConnTimeOut(5000).setReadTimeOut(30000)
		.onExecuteDwonload(new CommCallback() {
			@Override
			public void onSucceed(Object res) {
				// The file name is the URL text from the last '/' on, slash included; for example,
				// ".../img/logo.png" gives "/logo.png", which is looked up under the external
				// download folder.
				int lastSlash = printContent.lastIndexOf("/");
				String fileName = printContent.substring(lastSlash);//取URL最后一段作为文件名
				File file = new File(Environment.getExternalStorageDirectory()+"/download", fileName);  
				if(file.exists()){//判断是否存在此文件
					Bitmap bitmap = BitmapUtils.compressBitmap(Environment.getExternalStorageDirectory()+"/download/"+fileName,100.0F);
					if(bitmap == null){
						sendErrorMsg("图片下载错误，请重新打印");
						return;
					}
					Bitmap bg = BitmapUtils.drawBg4Bitmap(Color.parseColor("#ffffff"), bitmap);
					if(bg == null){
						sendErrorMsg("图片处理错误，请重新打印");
						return;
					}
					try {
						// The bitmap is already decoded into memory, so the file can be deleted
						// while the task prints.
						new ConvertInBackground().execute(bg);
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// As in the other helpers, a missing file skips the image and the job goes on.
					context.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							infos.get(curPosition).setContent(null);
							printLine(infos.get(curPosition));
						}
					});
				}
			}
			@Override
			public void onFailed(Throwable e) {
				sendErrorMsg("图片下载错误，请重新打印");
			}
		});
	}
	
	class ConvertInBackground extends AsyncTask<Bitmap, String, Void> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Bitmap... params) {
			Bitmap monoChromeBitmap = params[0];
			if (monoChromeBitmap != null && myPrinter != null) {
				Log.d("aaaa", "heightD:"+monoChromeBitmap.getHeight() + "----widthD:"+monoChromeBitmap.getWidth());

				// Images wider than the paper width are scaled down to it; narrower ones print at
				// their own size.
				if(monoChromeBitmap.getWidth()>PrinterConstants.paperWidth){
					monoChromeBitmap = Utils.zoomImage(monoChromeBitmap, PrinterConstants.paperWidth);  
				}
				myPrinter.printColorImg2Gray(monoChromeBitmap,
						PrinterConstants.PAlign.NONE,0, false);
				// The item's separator and blank lines and the next item are started on the UI
				// thread, not on this background thread; printLine, given the item without its URL,
				// prints no image again.
				context.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						infos.get(curPosition).setContent(null);
						printLine(infos.get(curPosition));
					}
				});
			} else {
				Log.d("aaaa", "monoChromeBitmap为空!");
				sendErrorMsg("图片处理错误，请重新打印");
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
		}

	}
	

}
