/*
 * Drives a Bluetooth LE card reader as a single shared instance: it opens a GATT connection to a
 * device address, locates one service with a write and a notify characteristic, and then exchanges
 * framed APDU commands with the reader. A caller thread blocks in sendAndWait while the command is
 * posted to a private HandlerThread, which writes it in 20-byte chunks continued from
 * onCharacteristicWrite. Notifications gather in recLogBuf until the frame length from the header
 * is reached or a 3-second timer fires, and readerRspHandler then hands the bytes back through
 * mRespBuffer and mAPDUWait. Connection timeouts and reconnects run on delayed handler messages,
 * and outcomes reach the app through the WDCallback given to OpenReader or InitContext, which must
 * be called before anything else.
 */
package com.garbebex.BleReaderSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class WDBleReader {

    protected final static String TAG = WDBleReader.class.getSimpleName();
    /**
     * Created on the first getinstance call; every caller then shares this one connection and its
     * send and receive state.
     */
    private static WDBleReader wdbleReader = null;
    /**
     * True from OpenReader or ReConnectReader until services are set up, the attempt fails, the
     * timeout fires or CloseReader gives it up; the error path in onConnectionStateChange
     * schedules a reconnect only while this is set.
     */
    private boolean mconnecting = false;
    /**
     * Set only after the characteristics are found in MSG_BLE_SERVICES_DISCOVERED; sendAndWait
     * refuses to send while it is false.
     */
    private boolean mConnected = false;
    private boolean mSending = false;
    /**
     * Used as the first byte of every packet built by sendAPDU; changed through SetNad.
     */
    private Byte mNad = 0x00;
    /**
     * 0x01 only after ResetCard saw the special four-byte reply; it then makes SendApduCommand and
     * ResetCard convert data with UtilTool.ByteArrayChange.
     */
    private Byte mCardtype = 0x00;
    /**
     * Counts reconnect attempts since the last OpenReader; MSG_BLE_RECONNECT stops retrying once
     * it reaches MAXConnectTime.
     */
    private int m_ReconnectTime = 0;
    private int MAXConnectTime = 3;
    /**
     * Index of the next unsent byte of mSendBuffer; advanced by sendToBle and by each successful
     * onCharacteristicWrite.
     */
    private int mSendOffset;
    private byte[] mSendBuffer;
    /**
     * Expected size of the current reply frame, taken from the header of its first notification in
     * receiveData.
     */
    private int mRecLength;
    /**
     * Set by a blocked sendAndWait caller and cleared by readerRspHandler on the handler thread;
     * the caller polls it to know that mRespBuffer holds the result.
     */
    private volatile boolean mAPDUWait;
    /**
     * Reply frame for the waiting caller, or null when the reader sent nothing usable before the
     * timeout.
     */
    private byte[] mRespBuffer;
    private String mDeviceAddress;
    /**
     * Connect timeout in milliseconds given to OpenReader and reused for every reconnect.
     */
    private int mdelayTime;
    /**
     * Delay in milliseconds before a reconnect is tried after a failed connection state change.
     */
    private int m_Connectinterval = 3000;
    private BluetoothAdapter mblueAdapter;
    private BluetoothGatt mBleGatt;
    private BluetoothGattCharacteristic mBleWriter;
    private BluetoothGattCharacteristic mBleReader;
    public WDCallback mReaderCallBack;
    private Context mcontext;
    private HandlerThread mhandlerThread;
    private MyHandler mHandler;

    // BLE Callback
    private BluetoothGattCallback bleGattCB = new BluetoothGattCallback() {

        // Any status other than GATT_SUCCESS is treated as a failure no matter what newState
        // reports.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            Log.i(TAG, "onConnectionStateChange  status=" + status
                    + "  newState=" + newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    Log.i(TAG, "Connected to GATT server.");
                    // Discovery finishes in onServicesDiscovered, which passes the result to the
                    // handler thread.
                    Log.i(TAG, "Attempting to start service discovery:"
                            + mBleGatt.discoverServices());
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(TAG, "Disconnected from GATT server.");
                    // The handle is closed here because disconnectDevice only calls disconnect;
                    // the pending connect timeout is removed so it cannot report a timeout for
                    // this closed link.
                    CloseGatt();
                    mConnected = false;
                    mconnecting = false;
                    mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                    mReaderCallBack.onDisconnect();
                }
            } else {
                // The handle is closed before a reconnect is scheduled, so ReConnectReader can
                // open a new one without closing the old one itself.
                CloseGatt();
                Log.i(TAG, "onConnectionStateChange error mconnecting= "
                        + mconnecting);
                if (mconnecting) {
                    mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                    mconnecting = false;
                    mConnected = false;
                    // Example: a failed attempt while connecting posts MSG_BLE_RECONNECT 3000 ms
                    // later; a failure on an already established link (such as a supervision
                    // timeout) ends it as a disconnect does.
                    mHandler.sendEmptyMessageDelayed(MSG_BLE_RECONNECT,
                            m_Connectinterval);
                } else if (mConnected) {
                    mConnected = false;
                    mReaderCallBack.onDisconnect();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.w(TAG, "onServicesDiscovered received: " + status);
            // A failed discovery posts nothing, so the pending MSG_BLE_CONNECT_TIMEOUT ends the
            // attempt.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listService(gatt.getServices());
                mHandler.obtainMessage(MSG_BLE_SERVICES_DISCOVERED, status, 0,
                        gatt).sendToTarget();
            }
        }

        @Override
        public void onCharacteristicRead(
                BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic,
                int status) {
            Log.d(TAG, "onCharacteristicRead received: " + status);
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt,
                final BluetoothGattCharacteristic characteristic) {

            // Runs on the Bluetooth callback thread, not on the handler thread; receiveData only
            // appends bytes and posts messages.
            receiveData(characteristic.getValue());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicWrite received: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Example: a 45-byte command is sent by sendToBle as bytes 0–19, then here as
                // 20–39 and 40–44; the callback after the last chunk finds mSendOffset equal to 45
                // and stops. A failed write ends the sending, and the 3-second response timeout
                // then releases the caller.
                if (mSendOffset < mSendBuffer.length) {// It's not end, continue
                                                       // to send the left data
                    int sentlength;
                    if (mSendBuffer.length - mSendOffset < 20)
                        sentlength = mSendBuffer.length - mSendOffset;
                    else
                        sentlength = 20;
                    byte[] temp = Arrays.copyOfRange(mSendBuffer, mSendOffset,
                            mSendOffset + sentlength);
                    mSendOffset += sentlength;
                    mBleWriter.setValue(temp);
                    mBleGatt.writeCharacteristic(mBleWriter);
                    Log.d(TAG, "Continue send " + UtilTool.bytes2HEX(temp));
                }
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorRead received: " + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                BluetoothGattDescriptor descriptor, int status) {
            Log.d(TAG, "onDescriptorWrite received: " + status);
        }

    };

    /**
     * Holds the notification bytes of the current reply; sendCommandRaw replaces it before each
     * command so that old bytes never mix into a new frame.
     */
    private ByteArrayOutputStream recLogBuf = new ByteArrayOutputStream(128);

    /**
     * Message codes for MyHandler; they are only compared with each other and with removeMessages,
     * so their values carry no meaning beyond being distinct.
     */
    private final static int MSG_BLE_SRV_STATUS_CHANGED = 60965321;
    private final static int MSG_BLE_DATA_AVAILABLE = 880096157;
    private final static int MSG_BLE_CONNECT_TIMEOUT = 98632014;
    private final static int MSG_BLE_RECONNECT = 79542356;
    private final static int MSG_DATA_RCV_TO = 76508921;
    private final static int MSG_RECEIVEDATA_RAW = 80699153;
    private final static int MSG_APDU_REQUEST = 65548523;
    private final static int MSG_BLE_SERVICES_DISCOVERED = 86245868;
    private final static int MSG_BLE_DISCONNECT = 79548724;

    private final static int CARDRET_OK = 0;
    private final static int CARDRET_FAIL = 1006;
    private final static int CARDRET_NotLocalDevice = 1002;
    /**
     * Returned by sendAPDU in place of a status word when the reply holds fewer than two data
     * bytes.
     */
    private final static int RECEIVEDATA_TIMEOUT = 0x6FF0;

    /**
     * All connection setup, command sending and reply handling run on wdsdkHandlerThread through
     * this handler, so those steps never overlap.
     */
    private class MyHandler extends Handler {
        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Posted either by receiveData once a frame is complete or by the 3-second timer armed
            // in sendCommandRaw; both end the wait in sendAndWait.
            case MSG_DATA_RCV_TO:
                readerRspHandler();
                break;
            case MSG_BLE_SRV_STATUS_CHANGED:
                Log.d(TAG, "MSG_BLE_SRV_STATUS_CHANGED");
                final int status = msg.arg2;

                mBleGatt = (BluetoothGatt) msg.obj;
                if (status == BluetoothGatt.STATE_CONNECTED) {
                    Log.i(TAG, "Attempting to start service discovery:"
                            + mBleGatt.discoverServices());

                } else if (status == BluetoothGatt.STATE_DISCONNECTED) {
                    disconnectDevice();
                } else {
                    return;
                }
                break;
            case MSG_BLE_DISCONNECT:
                // disconnectDevice only starts the disconnect; the state is cleared and
                // onDisconnect raised when onConnectionStateChange reports it.
                if (mConnected)
                    disconnectDevice();
                break;
            case MSG_RECEIVEDATA_RAW:
                String sReceiveData = (String) msg.obj;
                break;
            case MSG_BLE_DATA_AVAILABLE:
                final byte[] data = (byte[]) msg.obj;
                receiveData(data);
                break;
            // sendAndWait passes the command as a hex string, and sendCommandRaw turns it back
            // into bytes.
            case MSG_APDU_REQUEST:
                String sData = (String) msg.obj;
                sendCommandRaw(sData);
                break;
            case MSG_BLE_SERVICES_DISCOVERED: {
                // The service and both characteristics are looked up by fixed UUIDs, and any
                // missing one ends the attempt through the error path below.
                BluetoothGattService service = mBleGatt.getService(UUID
                        .fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
                String error;
                if (service == null) {
                    error = "Can not get BluetoothGattService";
                } else {
                    mBleWriter = service.getCharacteristic(UUID
                            .fromString("a54bc439-abfd-32c2-b575-925416129600"));
                    mBleReader = service.getCharacteristic(UUID
                            .fromString("a54bc439-abfd-32c2-b575-925416129601"));
                    if (mBleWriter == null) {
                        error = "Can not get Write Characteristic";
                    } else if (mBleReader == null) {
                        error = "Can not get Read Characteristic";
                    } else {
                        Log.d(TAG, "Writer: type " + mBleWriter.getWriteType()
                                + ", " + mBleWriter.getDescriptors().size());
                        Log.d(TAG, "Reader: type " + mBleReader.getWriteType()
                                + ", " + mBleReader.getDescriptors().size());
                        // Notifications are enabled locally and then by writing
                        // ENABLE_NOTIFICATION_VALUE to every descriptor of the read
                        // characteristic; without this, reader replies would not arrive at
                        // onCharacteristicChanged.
                        boolean isEnableNotification = mBleGatt
                                .setCharacteristicNotification(mBleReader, true);
                        Log.d(TAG, "isEnableNotification:" + isEnableNotification);
                        if (isEnableNotification) {
                            List<BluetoothGattDescriptor> descriptors = mBleReader
                                    .getDescriptors();
                            if (descriptors != null && descriptors.size() > 0) {
                                for (BluetoothGattDescriptor descriptor : descriptors) {
                                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                    Log.d(TAG, "writeDescriptor return:"
                                            + mBleGatt.writeDescriptor(descriptor));
                                }
                            }
                        }
                        // Success is reported right after the descriptor writes are issued,
                        // without waiting for onDescriptorWrite.
                        Log.d(TAG, "removeMessages MSG_BLE_CONNECT_TIMEOUT");
                        mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                        mconnecting = false;
                        mConnected = true;
                        mReaderCallBack.onConnectSuccess();
                        // Leaves the switch so that the error handling below runs only when a
                        // lookup failed.
                        break;
                    }
                }
                Log.e(TAG, error);
                mReaderCallBack.onError(error);
                // The handle is closed and mconnecting cleared, but the connect timeout stays
                // queued; because mBleGatt is then null, that timeout raises no second callback.
                CloseGatt();
                mconnecting = false;
                break;
            }
            case MSG_BLE_CONNECT_TIMEOUT:
                Log.d(TAG,
                        "MSG_BLE_CONNECT_TIMEOUT " + mConnected
                                + String.valueOf(mBleGatt));
                // Only an attempt that is still open reports a timeout; if the link came up or the
                // handle was already closed, the message does nothing.
                if (!mConnected) {
                    if (mBleGatt != null) {
                        CloseGatt();
                        mconnecting = false;
                        mConnected = false;
                        mReaderCallBack.onConnectTimeout();
                    }
                }
                break;
            case MSG_BLE_RECONNECT:
                // ReConnectReader increments the counter before it connects, so with
                // MAXConnectTime 3 a failing device gets at most three reconnects after OpenReader
                // before onConnectTimeout; a non-zero return also ends the retries at once.
                if ((m_ReconnectTime < MAXConnectTime)
                        && (ReConnectReader()) == 0) {
                    // reconnect started, wait for its result
                } else
                    mReaderCallBack.onConnectTimeout();
                break;
            default:
                break;
            }
        }
    }

    /**
     * Creates the instance on the first call and then always returns the same one.
     */
    public static WDBleReader getinstance() {
        if (wdbleReader == null) {
            wdbleReader = new WDBleReader();
            Log.e(TAG, "WD接口getinstance()");
        }
        return wdbleReader;
    }

    /**
     * The handler thread is started before MyHandler is built, because the handler needs that
     * thread's looper.
     */
    private WDBleReader() {
        mblueAdapter = BluetoothAdapter.getDefaultAdapter();
        mhandlerThread = new HandlerThread("wdsdkHandlerThread");
        mhandlerThread.start();
        mHandler = new MyHandler(mhandlerThread.getLooper());
        Log.d(TAG, "WDBleReader ver 1.0.1 Created");
    }

    @Override
    protected void finalize() {
        // Stops the handler thread so no queued message runs after the handle is closed.
        if (mhandlerThread != null) {
            mhandlerThread.quit();
        }

        CloseGatt();
        Log.d(TAG, "WDBleReader  finalize");
    }

    /**
     * list all the service and it's characteristic
     *
     * @param list the discovered services
     */
    public void listService(List<BluetoothGattService> list) {
        // Logs only; it changes no state and is called before the discovered services are posted
        // to the handler.
        Log.d(TAG, "Service size " + list.size());
        for (BluetoothGattService oneService : list) {
            Log.d(TAG, "UUID " + oneService.getUuid().toString() + ", type "
                    + oneService.getType());
            List<BluetoothGattCharacteristic> listChar = oneService
                    .getCharacteristics();
            Log.d(TAG, "Characteristic size " + listChar.size());
            Iterator<BluetoothGattCharacteristic> iterator = listChar.iterator();
            while (iterator.hasNext()) {
                BluetoothGattCharacteristic ch = iterator.next();
                Log.d(TAG, "Characteristic UUID " + ch.getUuid().toString());
            }
            Log.d(TAG, "--------------------------");
        }
    }

    /**
     * log the services and their characteristics and count them
     *
     * @param list the discovered services
     * @return number of services plus characteristics, 0 if any list is empty
     */
    public int checkService(List<BluetoothGattService> list) {
        Log.d(TAG, "check Service size " + list.size());
        int ret = 0;
        // Example: two services with 3 and 4 characteristics give 2 + 3 + 4 = 9; an empty service
        // list, or any service without characteristics, gives 0.
        if (list.size() == 0)
            return 0;

        ret += list.size();
        for (BluetoothGattService oneService : list) {
            Log.d(TAG, "UUID " + oneService.getUuid().toString() + ", type "
                    + oneService.getType());
            List<BluetoothGattCharacteristic> listChar = oneService
                    .getCharacteristics();
            Log.d(TAG, "Characteristic size " + listChar.size());
            if (listChar.size() == 0)
                return 0;

            ret += listChar.size();
            Iterator<BluetoothGattCharacteristic> iterator = listChar.iterator();
            while (iterator.hasNext()) {
                BluetoothGattCharacteristic ch = iterator.next();
                Log.d(TAG, "Characteristic UUID " + ch.getUuid().toString());

            }
            Log.d(TAG, "--------------------------");
        }

        return ret;
    }

    /**
     * Stores the callback and context without connecting and always returns 0.
     */
    public int InitContext(Context context, WDCallback receiver) {
        mReaderCallBack = receiver;
        mcontext = context;
        return 0;
    }

    /**
     * Clears the service cache, closes the handle and sets it to null, so repeated calls do
     * nothing after the first one.
     */
    public void CloseGatt() {

        if (mBleGatt != null) {
            refreshDeviceCache(mBleGatt);
            mBleGatt.close();
            mBleGatt = null;
        }

    }

    // calls the hidden BluetoothGatt.refresh() to clear the cached services
    private boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // Looked up by reflection at run time; any exception, including a missing method, is
            // logged and gives false, and closing still goes on.
            Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                boolean success = (Boolean) refresh.invoke(gatt);
                Log.d(TAG, "refreshDeviceCache" + success);
                return success;
            }
        } catch (Exception e) {
            Log.e(TAG, "An exception occured while refreshing device");
        }
        return false;
    }

    /**
     * A return of CARDRET_OK only means the attempt started; the outcome arrives later as
     * onConnectSuccess, onError or onConnectTimeout.
     */
    public int OpenReader(Context context, WDCallback receiver,
            String DeviceID, int delayTime) {
        Log.i(TAG, "OpenReader mBleGatt=" + mBleGatt + " DeviceID=" + DeviceID
                + " mDeviceAddress=" + mDeviceAddress);
        if (DeviceID == null)
            return CARDRET_FAIL;

        if (receiver == null)
            return CARDRET_FAIL;
        mcontext = context;
        // Each new open starts with a fresh reconnect budget.
        m_ReconnectTime = 0;
        mReaderCallBack = receiver;

        mdelayTime = delayTime;
        final BluetoothDevice device = mblueAdapter.getRemoteDevice(DeviceID);
        if (device == null) {
            return CARDRET_FAIL;
        }
        // Timeouts and reconnects still queued from an earlier attempt are removed so they cannot
        // act on this one.
        mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
        mHandler.removeMessages(MSG_BLE_RECONNECT);
        mConnected = false;
        mconnecting = true;
        // Any previous handle is closed before connectGatt replaces it in mBleGatt.
        CloseGatt();
        try {
            mBleGatt = device.connectGatt(mcontext, false, bleGattCB);
            // 连接超时
            mDeviceAddress = DeviceID;
            // The timeout is armed only after connectGatt returns; if it throws, no timer runs and
            // CARDRET_NotLocalDevice is returned.
            mHandler.sendEmptyMessageDelayed(MSG_BLE_CONNECT_TIMEOUT,
                    delayTime);
        } catch (Exception e) {
            return CARDRET_NotLocalDevice;
        }
        return CARDRET_OK;
    }

    /**
     * Reuses the address from OpenReader and the timeout stored from delayTime; it runs only from
     * MSG_BLE_RECONNECT after the failed handle has been closed.
     */
    private int ReConnectReader() {
        Log.i(TAG, "ReConnectReader" + mDeviceAddress);

        m_ReconnectTime++;
        final BluetoothDevice device = mblueAdapter
                .getRemoteDevice(mDeviceAddress);
        if (device == null) {
            return CARDRET_FAIL;
        }
        mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
        mConnected = false;
        mconnecting = true;

        try {
            mBleGatt = device.connectGatt(mcontext, false, bleGattCB);
            mHandler.sendEmptyMessageDelayed(MSG_BLE_CONNECT_TIMEOUT,
                    mdelayTime);
        } catch (Exception e) {
            return CARDRET_NotLocalDevice;
        }
        return CARDRET_OK;
    }

    public boolean GetConnectState() {
        return mConnected;
    }

    /**
     * When connected, onDisconnect follows once the link drops; otherwise a connect attempt still
     * under way is given up (its handle closed, no reconnect) and onDisconnect is raised right
     * away if a callback is set.
     */
    public int CloseReader() {
        Log.d(TAG, "CloseCardReader");
        mHandler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
        mHandler.removeMessages(MSG_BLE_RECONNECT);
        Log.d(TAG, "removeMessages MSG_BLE_CONNECT_TIMEOUT");
        if (mConnected)
            disconnectDevice();
        else {
            CloseGatt();
            mconnecting = false;
            if (mReaderCallBack != null)
                mReaderCallBack.onDisconnect();
        }
        return CARDRET_OK;
    }

    /**
     * pby8Atr must be sized for the reply, since the data is copied into a buffer of that length;
     * ATRLen[0] receives the data length without the status word.
     */
    public int ResetCard(byte[] pby8Atr, int[] ATRLen) {
        byte[] pby8ATR = new byte[pby8Atr.length];

        int SW;
        // Sends a fixed five-byte reset command through sendAPDU with the current NAD.
        final byte[] szReset = UtilTool.string2Bytes("0012000000");
        Log.d(TAG, UtilTool.bytes2HEX(szReset, 0, 5));
        SW = sendAPDU(mNad, 5, szReset, ATRLen, pby8ATR);
        // The card type is 0x01 only when the reply data, without its status word, is exactly the
        // four bytes F0F0FFFF; any other length or value resets it to 0x00.
        if (ATRLen[0] == 4) {
            byte[] Temp = new byte[ATRLen[0]];
            System.arraycopy(pby8ATR, 0, Temp, 0, Temp.length);
            if (Arrays.equals(Temp, UtilTool.string2Bytes("F0F0FFFF")))
                mCardtype = 0x01;
            else
                mCardtype = 0x00;
        } else
            mCardtype = 0x00;

        if ((mCardtype == 0x01) && (mNad != 0x20)) {// card type 1 data is converted unless NAD is 0x20
            UtilTool.ByteArrayChange(pby8ATR, pby8Atr);
        } else
            System.arraycopy(pby8ATR, 0, pby8Atr, 0, pby8ATR.length);

        Log.d(TAG, UtilTool.bytes2HEX(pby8Atr, 0, ATRLen[0]));
        Log.d(TAG, "SW=" + Integer.toHexString(SW).toUpperCase());
        return SW;
    }

    /**
     * With card type 0x01 and a command longer than five bytes, the bytes after the first five are
     * converted by UtilTool.ByteArrayChange and written back into the caller's pby8SndBuff before
     * sending, so the caller's array changes.
     */
    public int SendApduCommand(byte[] pby8SndBuff, int iSndLen,
            byte[] pby8RcvBuff, int[] piRcvLen) {
        int SW;
        byte[] rsp = new byte[pby8RcvBuff.length];
        byte[] chgSnd = new byte[iSndLen];
        System.arraycopy(pby8SndBuff, 0, chgSnd, 0, chgSnd.length);

        if ((mCardtype == 0x01) && (5 < iSndLen)) {
            // Example: iSndLen 8 gives a three-byte Temp holding bytes 5–7, and the first five
            // bytes are copied back unchanged.
            byte[] Temp = new byte[iSndLen - 5];
            byte[] RComm = new byte[Temp.length];

            System.arraycopy(chgSnd, 5, Temp, 0, Temp.length);
            UtilTool.ByteArrayChange(Temp, RComm);
            System.arraycopy(chgSnd, 0, pby8SndBuff, 0, 5);
            System.arraycopy(RComm, 0, pby8SndBuff, 5, RComm.length);
        }
        Log.d(TAG, UtilTool.bytes2HEX(pby8SndBuff, 0, iSndLen));
        SW = sendAPDU(mNad, iSndLen, pby8SndBuff, piRcvLen, rsp);

        if ((mCardtype == 0x01) && (mNad != 0x20)) {// card type 1 data is converted unless NAD is 0x20
            UtilTool.ByteArrayChange(rsp, pby8RcvBuff);
        } else
            System.arraycopy(rsp, 0, pby8RcvBuff, 0, rsp.length);

        Log.d(TAG, UtilTool.bytes2HEX(pby8RcvBuff, 0, piRcvLen[0]));
        Log.d(TAG, "SW=" + Integer.toHexString(SW).toUpperCase());
        return SW;
    }

    /**
     * The caller supplies a complete frame and gets back the raw reply frame and its length, with
     * no status word split off.
     */
    public int SendPacketAPDU(byte[] pby8SndBuff, int iSndLen,
            byte[] pby8RcvBuff) {
        return sendAndWait(iSndLen, pby8SndBuff, pby8RcvBuff);
    }

    public void SetNad(byte nad) {
        mNad = nad;
    }

    /**
     * Frame layout: type byte, two length bytes, the data, then one check byte; the return value
     * is sndLength + 4. Example: 5 data bytes give type at 0, length bytes 0x00 and 0x05 at 1–2,
     * data at 3–7 and the check byte at 8, and the method returns 9.
     */
    private int packetCmd(byte packetType, int sndLength, byte[] snddata,
            byte[] rcv) {
        int currectIndex = 0;

        rcv[currectIndex++] = packetType;

        // the length space is two bytes
        if (sndLength > 256)
            rcv[currectIndex++] = (byte) 0x01;
        else
            rcv[currectIndex++] = (byte) 0x00;

        rcv[currectIndex++] = (byte) (sndLength % 256);

        System.arraycopy(snddata, 0, rcv, currectIndex, sndLength);
        currectIndex += sndLength;

        // The check byte comes from UtilTool.calXor over the first currectIndex + 1 bytes of rcv.
        byte crct = UtilTool.calXor(rcv, currectIndex + 1);
        rcv[currectIndex++] = crct;
        return currectIndex;
    }

    /**
     * Runs on the Bluetooth callback thread once per notification and decides when a frame is
     * complete.
     */
    private void receiveData(byte[] data) {
        if (data == null)
            return;

        try {
            Log.d(TAG, "Receive data " + UtilTool.bytes2HEX(data));
            boolean isNewPkt = recLogBuf.size() == 0;
            recLogBuf.write(data);
            if (isNewPkt) {
                // Example: a first chunk starting 00 00 0A sets mRecLength to 4 + 10 = 14, so the
                // frame counts as complete once 14 bytes have arrived; a first chunk shorter than
                // 3 bytes is a frame by itself.
                if (data.length >= 3)
                    mRecLength = 4 + UtilTool.bytes2shortBE(data, 1);
                else
                    mRecLength = data.length;
            }
            if (recLogBuf.size() >= mRecLength) {// 帧完整
                // The pending 3-second timeout is replaced by an immediate message, so
                // readerRspHandler runs once for this frame.
                mHandler.removeMessages(MSG_DATA_RCV_TO);
                mHandler.sendEmptyMessage(MSG_DATA_RCV_TO);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler thread for each MSG_APDU_REQUEST; it always arms the response timeout,
     * even when nothing can be sent.
     */
    private void sendCommandRaw(String sCommand) {
        // Always reset the received log buffer
        try {
            recLogBuf.close();
            recLogBuf = new ByteArrayOutputStream(128);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set receive timeout, in case of no response from reader
        mHandler.removeMessages(MSG_DATA_RCV_TO);
        // Because this timer is armed before any of the checks below, readerRspHandler still runs
        // when the writer is missing or the command is empty, and the blocked sendAndWait caller
        // gets a null response.
        mHandler.sendEmptyMessageDelayed(MSG_DATA_RCV_TO, 3000);

        if (mBleWriter != null && mBleGatt != null) {
            mSending = true;
            // Spaces are removed so a command written in spaced hex pairs still parses.
            String raw = sCommand.trim().replaceAll(" ", "");
            if (raw.isEmpty())
                return;
            if (raw.length() % 2 != 0) { // drop the odd trailing digit
                raw = raw.substring(0, raw.length() - 1);
            }
            byte[] cmd = UtilTool.string2Bytes(raw);
            sendToBle(cmd);
        } else {
            mSending = false;
        }
    }

    /**
     * Sends only the first chunk of at most 20 bytes; onCharacteristicWrite sends the rest, one
     * chunk per completed write.
     */
    private void sendToBle(byte[] cmd) {
        int len = 20;
        mSendBuffer = cmd;
        len = mSendBuffer.length < 20 ? mSendBuffer.length : 20;
        byte[] temp = Arrays.copyOf(mSendBuffer, len);
        mSendOffset = len;
        Log.d(TAG, "Send to reader " + UtilTool.bytes2HEX(temp));
        mBleWriter.setValue(temp);
        mBleGatt.writeCharacteristic(mBleWriter);
    }

    /**
     * Frames the command, waits for the reply, unpacks its data and splits off the last two bytes
     * as the status word.
     */
    private int sendAPDU(byte nad, int iCmdLen, byte[] ApduCmd, int[] piRspLen,
            byte[] Resp) {
        byte[] packBuff = new byte[512];
        byte[] szRspBuff = new byte[512];
        int recLength;
        int apduLen;

        iCmdLen = packetCmd(nad, iCmdLen, ApduCmd, packBuff);
        recLength = sendAndWait(iCmdLen, packBuff, szRspBuff);

        if (recLength > 1) {

            apduLen = UnpacketResp(recLength, szRspBuff, Resp);
            if (apduLen >= 2) {
                // Example: unpacked data 01 02 03 04 90 00 gives 0x9000 as the result, piRspLen[0]
                // = 4, and the two status bytes in Resp are set to zero.
                int SW1 = (Resp[apduLen - 2] & 0x000000FF) << 8;
                int SW2 = Resp[apduLen - 1] & 0x000000FF;

                Resp[apduLen - 2] = 0x00;
                Resp[apduLen - 1] = 0x00;
                piRspLen[0] = apduLen - 2;
                return SW1 + SW2;
            }
        }
        // Example: the local error frames from sendAndWait carry two data bytes, so 0x95 0x03
        // comes back here as the status word 0x9503.
        piRspLen[0] = 0;
        return RECEIVEDATA_TIMEOUT;
    }

    /**
     * Reads the big-endian length in bytes 1–2 and copies that many bytes from index 3; the check
     * byte is not verified.
     */
    private int UnpacketResp(int receiveLength, byte[] receiveDate,
            byte[] databuff) {
        int currectIndex = 1;
        int length;
        if (receiveLength < 3 || receiveDate.length < 3)
            return 0;
        length = (receiveDate[currectIndex] & 0xFF) * 256
                + (receiveDate[currectIndex + 1] & 0xFF);
        currectIndex += 2;
        // Example: receiveLength 9 with a length field of 5 leaves 6 bytes after the header, so 5
        // are copied; a length field larger than the received bytes or databuff is cut down to
        // fit.
        int available = Math.min(receiveLength, receiveDate.length)
                - currectIndex;
        length = Math.max(0,
                Math.min(length, Math.min(available, databuff.length)));
        System.arraycopy(receiveDate, currectIndex, databuff, 0, length);
        return length;
    }

    /**
     * Blocks the calling thread, polling every 10 ms until the handler thread has handled the
     * reply or its timeout, so it must never be called on wdsdkHandlerThread. Local failures come
     * back as small frames whose data is 0x95 followed by a code.
     */
    private int sendAndWait(int length, byte[] snddata, byte[] rcv) {
        byte packetype = (byte) ((snddata[0] & 0x000000F0) + (snddata[0] & 0x000000F0) >> 4);
        if (snddata == null || length < 4) {
            // Short or missing input gets code 0x03 and a closed link gets 0x04, without anything
            // being sent.
            return packetCmd(packetype, 2, new byte[] { (byte) 0x95, 0x03 },
                    rcv);
        }
        if (!mConnected) {
            return packetCmd(packetype, 2, new byte[] { (byte) 0x95, 0x04 },
                    rcv);
        }
        try {
            mAPDUWait = true;

            mHandler.obtainMessage(MSG_APDU_REQUEST,
                    UtilTool.bytes2HEX(snddata, 0, length)).sendToTarget();

            // The 3-second timer in sendCommandRaw makes sure readerRspHandler clears this flag
            // even when the reader sends nothing.
            while (mAPDUWait)
                Thread.sleep(10);
            byte[] respBuffer = mRespBuffer;
            if (respBuffer != null) {
                // Example: with mRecLength 14 and both buffers 512 bytes long, exactly 14 bytes
                // are copied and 14 is returned.
                int count = Math.max(0, Math.min(mRecLength,
                        Math.min(respBuffer.length, rcv.length)));
                System.arraycopy(respBuffer, 0, rcv, 0, count);
                return count;
            } else {// Receive timeout
                // Code 0x02 marks a reply that was too short or missing; code 0x01 below marks an
                // exception while waiting.
                return packetCmd(packetype, 2,
                        new byte[] { (byte) 0x95, 0x02 }, rcv);
            }
        } catch (Exception e) {
            return packetCmd(packetype, 2, new byte[] { (byte) 0x95, 0x01 },
                    rcv);
        }
    }

    /**
     * Only starts the disconnect; closing the handle and raising onDisconnect happen in
     * onConnectionStateChange.
     */
    private void disconnectDevice() {

        if (mBleGatt != null) {
            mBleGatt.disconnect();
            mConnected = false;
        }

    }

    /**
     * Runs on the handler thread for MSG_DATA_RCV_TO and hands the gathered frame to the waiting
     * sendAndWait caller.
     */
    public void readerRspHandler() {
        try {
            recLogBuf.flush();

            byte[] recData = recLogBuf.toByteArray();
            // A frame counts as a reply only with more than four bytes, header and check byte
            // included; anything shorter is treated like no reply.
            if (recData != null && recData.length > 4) {
                String result = UtilTool.bytes2HEX(recData);
                if (!mAPDUWait) {
                    String APDUrsp = result.substring(6, result.length() - 2);
                } else {
                    // The buffer is filled before mAPDUWait is cleared, so the caller finds the
                    // complete frame once its wait ends; it is at least 512 bytes long.
                    mRespBuffer = new byte[Math.max(512, recData.length)];
                    System.arraycopy(recData, 0, mRespBuffer, 0, recData.length);

                    mAPDUWait = false;
                }
            } else {
                Log.d(TAG, "读写器指令无响应");
                // Setting mRespBuffer to null makes sendAndWait return its 0x95 0x02 frame.
                if (mAPDUWait) {
                    mRespBuffer = null;
                    mAPDUWait = false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mSending = false;
    }
}
