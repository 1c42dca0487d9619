/*
 * Searches for one Bluetooth printer whose name starts with a given prefix and reports it through
 * Callback. init must run first: it registers the receivers, gets the default adapter, creates the
 * timer and the progress dialog, and sets the timeout in seconds. startSearch either turns the
 * adapter on or calls scan, which arms the timeout and starts discovery. BluetoothReceiver filters
 * the devices it finds and hands the first match to addDevice, which stops discovery, cancels the
 * timeout and calls btSearched. If the timeout fires or discovery finishes first, btCountdown is
 * called and a toast is shown; without an adapter startSearch calls btNotSupport.
 */
package com.nortalor.utils.bluetooth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 蓝牙搜索
 * 
 */
public class BluetoothSeacher {
	private boolean isSearching = false;

	/**
	 * Timeout in seconds; init keeps 10 unless it is given a positive value.
	 */
	private long scanTimeOut = 10L;
	private Timer timer;
	/**
	 * Runs once, scanTimeOut seconds after scan, or earlier when discovery finishes on its own. It
	 * reports a timeout only while a search is still running with no device found, and it always
	 * cancels discovery.
	 */
	private TimerTask stopRunnable = new TimerTask() {
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
		@Override
		public void run() {
			Log.e("aaaa", "stopSearch");
			
			if(isSearching && searchedDevice == null){
				isSearching = false;
				Log.e("aaaa", "搜索超时");
				callback.btCountdown();
				dismiss();
			}
			if (mBluetoothAdapter != null) {
				mBluetoothAdapter.cancelDiscovery();
			}

		}
	};

	/** 已添加到队列里面的设备 */
	private BluetoothDevice searchedDevice;
	private List<BluetoothDevice> deviceList;
	/**
	 * With 0, discovery is never restarted: startSearch copies this into retryCnt, and the
	 * finished broadcast tests retryCnt-- > 0.
	 */
	public static final int RETRY_CNT = 0;
	private int retryCnt;
	private String printerName; // 设备名称全称前缀
	private BroadcastReceiver broadcastReceiver;
	private Callback callback; // 回调

	/** 蓝牙适配器 */
	public BluetoothAdapter mBluetoothAdapter;
	private Context context;

	/** 干版（手机）的物理地址 */
	private String mac;

	/** 多长时间停止搜索设备 */
	private static final long DEFAULT_SCAN_PERIOD = 10;

	/** 储存干版地址的常量 */
	public final static String SP_MAC = "BTMAC";

	public void init(int btTimeOut, String btName, Context context,
			Callback callback ,Activity activity){
        // Two receivers are registered: BluetoothReceiver on the context for discovery and state
        // broadcasts, and blueStateBroadcastReceiver on the activity for state changes only.
        broadcastReceiver = new BluetoothReceiver();
		this.printerName = btName;
		this.callback = callback;
		this.context = context;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(broadcastReceiver, filter);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		deviceList = new ArrayList<BluetoothDevice>();
		timer = new Timer();
		// For example, btTimeOut 0 or -5 keeps 10 seconds, while 15 gives 15.
		scanTimeOut =  (btTimeOut> 0)?btTimeOut:scanTimeOut;
		this.activity = activity;
		isEnabling = false;
		// The dialog is built on the UI thread, so dismiss and the state receiver rely on init
		// having run before they use it.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				progressDialog = new ProgressDialog(activity);
			}
		});
		activity.registerReceiver(blueStateBroadcastReceiver, new IntentFilter(
				BluetoothAdapter.ACTION_STATE_CHANGED));
		Log.e("aaaa","=========init___scanTimeOut:"+scanTimeOut+"====================");
		if (mBluetoothAdapter != null) {
			mBluetoothAdapter.getBondedDevices();
		}
		
	}

	public void release() {
		try{
			// Unregister exceptions, such as for a receiver that is not registered, are caught so
			// the timer is still cancelled.
			context.unregisterReceiver(broadcastReceiver);
			activity.unregisterReceiver(blueStateBroadcastReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		romoveTimeOutTask();
		broadcastReceiver = null;
		mBluetoothAdapter = null;
		deviceList = null;
	}

	private class BluetoothReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			BluetoothDevice device = null;
			// Found and finished broadcasts count only while isSearching is true; otherwise a
			// change to STATE_ON starts a scan.
			if(isSearching){
				// When discovery finds a device
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					// Get the BluetoothDevice object from the Intent
					device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					Log.e("aaaa","================BluetoothDevice.ACTION_FOUND====device.getName():"
							+ device.getName()+"================");
					// Unpaired devices must also be of the imaging class, while paired devices
					// need only the name prefix.
					if(device.getBondState()== BluetoothDevice.BOND_NONE){
						if((device.getBluetoothClass().getMajorDeviceClass()==BluetoothClass.Device.Major.IMAGING)){ 
							if (device.getName() != null
									&& device.getName().startsWith(printerName)) {
								Log.e("aaaa","***********==BluetoothDevice.ACTION_FOUND=======printerName====**********");
								searchedDevice = device;
								addDevice(device);
							}
						}
					}else if(device.getBondState()== BluetoothDevice.BOND_BONDED){
						if (device.getName() != null
								&& device.getName().startsWith(printerName)) {
							Log.e("aaaa","=========  搜索到已经配对设备  =================");
							searchedDevice = device;
							addDevice(device);
						}
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					// Because of the post-decrement, discovery restarts retryCnt times; after that
					// the search has ended without a device, so the timeout task reports it now
					// and is cancelled.
					if (retryCnt-- > 0) {
						mBluetoothAdapter.startDiscovery();
					} else {
						if (stopRunnable != null) {
							stopRunnable.run();
						}
						romoveTimeOutTask();
					}
				}
			}else{
				if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
					try {
						int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,-1);
						if(state == BluetoothAdapter.STATE_ON){
							scan();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Both fields are nulled once cancelled, and scan schedules only while timer is non-null, so
	 * later scans on this instance run without a timeout.
	 */
	private void romoveTimeOutTask() {
		Log.e("aaaa","=========    romoveTimeOutTask      =================");
		if (stopRunnable != null) {
			stopRunnable.cancel();
			stopRunnable = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void saveMac(final String mac) {
		SharedPreferences sp = context.getSharedPreferences(BluetoothSeacher.SP_MAC,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(BluetoothSeacher.SP_MAC, mac); //把物理地址字符串存入到sp中
		// commit writes synchronously, and the prefs file and the key are both named by SP_MAC.
		editor.commit();
	}
    /**  
     * 判断是否支持蓝牙 
     * @return  
     */    
	
    public boolean isSurportBluetooth(){
    	// An adapter that returns no address is treated the same as having no adapter.
    	if (mBluetoothAdapter == null || mBluetoothAdapter.getAddress() == null) {
    		if (callback != null) {
				callback.btNotSupport();
			}
			return false;
    	}
    	return true;
    }
	/**
	 * 蓝牙是否开启
	 * 
	 * @return
	 */
	public boolean isOpen() {
		if (mBluetoothAdapter == null)
			return false;
		return mBluetoothAdapter.isEnabled();
	}
		/**
	 * 打开蓝牙
	 */
	private void open() {
		if (mBluetoothAdapter != null) {
			// enable returns at once, and true only means the request was accepted, so the adapter
			// may still be off when checked next.
			if(!mBluetoothAdapter.enable()){
				callback.btNotEnable();
				Log.e("TAG", "------------------------------------------------");
			}else{
				if (!mBluetoothAdapter.isEnabled()) {
					callback.btNotEnable();
					// isEnabling opens a ten-second window in which blueStateBroadcastReceiver shows
					// the dialog and starts discovery on STATE_ON; new Handler() here needs the
					// calling thread to have a Looper.
					isEnabling=true;
					Log.e("TAG", "-------------------222----------------------"+isEnabling);
					 new Handler().postDelayed(new Runnable() {  
			                public void run() {  
			                    isEnabling = false;  
								 Log.e(TAG, "-------------------333----------------------");
			                }  
			            }, 10000);  
				}
			}
		} else {
			// 设备不支持蓝牙
			callback.btNotSupport();
		}
	}
	
    private void reload() {
        if (deviceList != null) {
            deviceList.clear();
        }
    }

    public void startSearch() {
    	Log.e("aaaa","================ search 搜索蓝牙设备 ==================");
        reload();
        retryCnt = RETRY_CNT;
        if(!isOpen()){
        	Log.e("aaaa","=================open()=======================");
        	open();
        	
        }else{
        	Log.e("aaaa","=================scan()=======================");
        	scan();
        }
    }
    private Activity activity;
    private void scan(){
    	if (timer != null) {
			timer.schedule(stopRunnable, scanTimeOut*1000); // 超时后停止搜索
		}
    	searchDevice();
    }

	void getDevice(String address) {
		if (isOpen()) {
			BluetoothDevice device = mBluetoothAdapter
					.getRemoteDevice(address);
	        addDevice(device);
		} else {
			callback.btNotEnable();
		}
	}
	/**
	 * 搜索蓝牙
	 */
	void searchDevice() {
		if(isOpen()){
			mBluetoothAdapter.startDiscovery();
			Log.e("search", "starttingsssssssssssssss");
		}else{
			callback.btNotEnable();
		}
		// isSearching is set even when the adapter is off, so found broadcasts are accepted from
		// this point on.
		isSearching = true;
	}
	
	/**
	 * 停止搜索
	 */
    public void stopSearchDevice() {
		if (isSurportBluetooth() && isOpen()) {
			mBluetoothAdapter.cancelDiscovery();
		}
		reload();
		isSearching = false;
	}

    /**
	 * 获取设备列表
	 * 
	 * @return
	 */
	public List<BluetoothDevice> getDeviceList() {
		return deviceList;
	}

    /**
	 * 取出一个设备
	 * 
	 * @return
	 */
	public BluetoothDevice popDeviceAtIndex(int index) {
		// Out-of-range indexes and null entries return null and leave the list unchanged.
		if (deviceList != null && index < deviceList.size() && index >= 0) {
			BluetoothDevice device = deviceList.get(index);
			if (device != null) {
				deviceList.remove(index);
				return device;
			}
		}
		return null;
	}

	private void addDevice(BluetoothDevice device) {
		// A device already in the list is ignored, so repeated FOUND broadcasts report it only
		// once.
		if (deviceList != null && deviceList.contains(device)) {
			return;
		}
		if (deviceList == null) {
			deviceList = new ArrayList<BluetoothDevice>();
		}
		deviceList.add(device);
		// Stopping clears isSearching before the callback, so any broadcasts that arrive
		// afterwards are ignored.
		stopSearchDevice();
		romoveTimeOutTask();
        if (callback != null) {
			callback.btSearched(device);
		}

	}
	
	

    public interface Callback {//定义蓝牙回调接口
        void btCountdown(); // extend

        void btSearched(BluetoothDevice device);

        void btNotSupport(); // extend

        void btNotEnable(); // extend

        void btOpened(BluetoothSocket socket); // extend

    }
    private ProgressDialog progressDialog;
	
	/**
	 * Both dismiss variants post to the UI thread; this one shows the fixed timeout text.
	 */
	public void dismiss() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, "搜索超时", Toast.LENGTH_LONG).show();
				progressDialog.dismiss();	
				
			}
		});
	}

	public void dismiss(final String msg) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
				progressDialog.dismiss();	
				
			}
		});
	}
    boolean isEnabling = false;
    private String TAG = "blueStateBroadcastReceiver";  
    BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);  
            switch (blueState) {  
            case BluetoothAdapter.STATE_ON:  //设备的蓝牙模块已经打开
                // Reacts only inside the window set by open; other STATE_ON changes are handled by
                // BluetoothReceiver.
                if(isEnabling){
                	progressDialog.show();
                	 Log.e(TAG, "111111111111111蓝牙打开");  
                	 searchDevice();
                	}
                break;  
            }  
        }  
    };  
}
