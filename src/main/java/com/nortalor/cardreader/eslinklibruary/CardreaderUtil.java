package com.nortalor.cardreader.eslinklibruary;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.garbebex.BleReaderSDK.UtilTool;
import com.garbebex.BleReaderSDK.WDBleReader;
import com.garbebex.BleReaderSDK.WDCallback;
import com.nortalor.cardreader.eslinklibruary.Enums.CardType;
import com.nortalor.cardreader.eslinklibruary.callback.Callback;
import com.nortalor.cardreader.eslinklibruary.callback.ReadCallback;
import com.nortalor.cardreader.eslinklibruary.callback.ResetCallback;
import com.nortalor.cardreader.eslinklibruary.callback.ScanDeviceCallback;
import com.nortalor.cardreader.eslinklibruary.callback.VerifyWrongTimeCallback;
import com.nortalor.cardreader.eslinklibruary.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 蓝牙燃气卡读卡器：扫描并连接读卡器（WDBleReader 驱动），复位卡片，并以 APDU 读写卡片各区、验证与修改密码。
 * 指令（CLA 00）：读 B0 区 偏移 长度；写 D0 区 偏移 长度 数据；验密 20 区 读写标志 长度 密码（长度 0 时只取剩余次数）；
 * 改密 24 区 读写标志 长度 密码。应答 9000 成功，63Cx 密码错误且剩余 x 次，6983 已锁卡，6982 未验密。
 * needRevese 为真时卡片数据按位倒序（低位在前），读写时逐字节翻转。回调在工作线程上。
 */
public class CardreaderUtil {

    private static final UUID READER_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    private static final int SW_OK = 0x9000;
    /** 4442 卡的复位应答首字节 A2 按高位在前读出时为 45 */
    private static final byte REVERSED_ATR_HEADER = 0x45;

    private final Activity activity;
    private final WDBleReader reader = WDBleReader.getinstance();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId;
    /** 最近连接上的读卡器 */
    private BluetoothDevice connected;

    public CardreaderUtil(Activity activity) {
        this.activity = activity;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 扫描读卡器（scanTimeout 秒内第一个带读卡服务的设备），连接（connectTimeout 秒）并复位卡片
     *
     * @param autoConnect H5 接口保留参数，读卡器总是直接连接
     */
    public void init(final CardType type, boolean autoConnect, int scanTimeout, final int connectTimeout,
                     boolean checkAppId, final ResetCallback callback) {
        if (type == null) {
            callback.callback(false, "不支持的卡类型", false, null);
            return;
        }
        String refused = refuseAppId(checkAppId);
        if (refused != null) {
            callback.callback(false, refused, false, null);
            return;
        }
        scan(scanTimeout, true, new ScanDeviceCallback() {
            @Override
            public void callback(boolean success, String message, List<BluetoothDevice> devices) {
                if (success) {
                    connect(devices.get(0), connectTimeout, callback);
                } else {
                    callback.callback(false, message, false, null);
                }
            }
        });
    }

    /**
     * appId 校验是读卡器厂家对应用的授权，要按厂家的授权登记核对。这里没有那份登记，
     * 所以要求校验时任何 appId 都不通过。返回拒绝的原因，通过（不校验）时返回 null
     */
    private String refuseAppId(boolean checkAppId) {
        if (!checkAppId) {
            return null;
        }
        return StringUtils.isEmpty(appId) ? "appId不能为空" : "appId校验失败";
    }

    /** 扫描 scanTimeout 秒内带读卡服务的全部设备 */
    public void scan(int scanTimeout, ScanDeviceCallback callback) {
        scan(scanTimeout, false, callback);
    }

    /** firstOnly 时找到第一个读卡器即停止扫描 */
    private void scan(int scanTimeout, final boolean firstOnly, final ScanDeviceCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            callback.callback(false, "请先打开蓝牙", Collections.<BluetoothDevice>emptyList());
            return;
        }
        final BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        final List<BluetoothDevice> found = new ArrayList<>();
        final AtomicBoolean done = new AtomicBoolean();
        final ScanCallback scan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if (!done.get() && !found.contains(result.getDevice())) {
                    found.add(result.getDevice());
                }
                if (firstOnly && done.compareAndSet(false, true)) {
                    scanner.stopScan(this);
                    callback.callback(true, "扫描完成", found);
                }
            }
        };
        ScanFilter filter = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(READER_SERVICE)).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scan);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (done.compareAndSet(false, true)) {
                    scanner.stopScan(scan);
                    callback.callback(!found.isEmpty(), found.isEmpty() ? "未找到读卡器" : "扫描完成", found);
                }
            }
        }, scanTimeout * 1000L);
    }

    /** 连接指定地址（扫描所得）的读卡器并复位卡片 */
    public void connect(String address, int connectTimeout, boolean checkAppId, ResetCallback callback) {
        String refused = refuseAppId(checkAppId);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (refused != null) {
            callback.callback(false, refused, false, null);
        } else if (adapter == null || !adapter.isEnabled()) {
            callback.callback(false, "请先打开蓝牙", false, null);
        } else if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            callback.callback(false, "读卡器地址错误", false, null);
        } else {
            connect(adapter.getRemoteDevice(address), connectTimeout, callback);
        }
    }

    private void connect(final BluetoothDevice device, int connectTimeout, final ResetCallback callback) {
        final AtomicBoolean answered = new AtomicBoolean();
        final ResetCallback once = new ResetCallback() {
            @Override
            public void callback(boolean success, String message, boolean needRevese, String deviceName) {
                if (answered.compareAndSet(false, true)) {
                    callback.callback(success, message, needRevese, deviceName);
                }
            }
        };
        int ret = reader.OpenReader(activity, new WDCallback() {
            @Override
            public void onConnectSuccess() {
                connected = device;
                reset(once);
            }

            @Override
            public void onConnectTimeout() {
                once.callback(false, "连接读卡器超时", false, device.getName());
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onError(String msg) {
                once.callback(false, msg, false, device.getName());
            }
        }, device.getAddress(), connectTimeout * 1000);
        if (ret != 0) {
            once.callback(false, "连接读卡器失败", false, device.getName());
        }
    }

    /** 复位已连接读卡器中的卡片 */
    public void reset(final ResetCallback callback) {
        final BluetoothDevice device = connected;
        if (device == null || !reader.GetConnectState()) {
            callback.callback(false, "读卡器未连接", false, null);
            return;
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                byte[] atr = new byte[64];
                int[] atrLen = new int[1];
                int sw = reader.ResetCard(atr, atrLen);
                if (sw == SW_OK) {
                    callback.callback(true, "连接成功", atrLen[0] > 0 && atr[0] == REVERSED_ATR_HEADER,
                            device.getName());
                } else {
                    callback.callback(false, "卡片复位失败，请插入卡片", false, device.getName());
                }
            }
        });
    }

    /** 验证密码，失败时提示剩余次数 */
    public void verifyPwdWithErrorCount(CardType type, final int zone, final String pwd, final boolean isWrite,
                                        final boolean needRevese, final Callback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Reply reply = send(0x20, zone, isWrite ? 1 : 0, toBytes(pwd, needRevese));
                callback.callback(reply.ok(), reply.ok() ? "密码验证成功" : reply.message());
            }
        });
    }

    public void modifyPwd(CardType type, final int zone, final String pwd, final boolean needRevese,
                          final boolean isWrite, final Callback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Reply reply = send(0x24, zone, isWrite ? 1 : 0, toBytes(pwd, needRevese));
                callback.callback(reply.ok(), reply.ok() ? "密码修改成功" : reply.message());
            }
        });
    }

    public void read(CardType type, final int zone, final int offset, final int length, final boolean needRevese,
                     final ReadCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Reply reply = read(zone, offset, length);
                callback.callback(reply.ok(), reply.ok() ? "读卡成功" : reply.message(),
                        reply.ok() ? toHex(reply.data, needRevese) : "");
            }
        });
    }

    public void write(CardType type, final int zone, final int offset, final String data, final boolean needRevese,
                      final Callback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Reply reply = send(0xD0, zone, offset, toBytes(data, needRevese));
                callback.callback(reply.ok(), reply.ok() ? "写卡成功" : reply.message());
            }
        });
    }

    /** 不指定区和偏移：从 0 区起始处写入 */
    public void write(CardType type, String data, boolean needRevese, Callback callback) {
        write(type, 0, 0, data, needRevese, callback);
    }

    /** 先读出比较，卡内数据不同才写入，写后读回校验 */
    public void writeCardJudge(CardType type, final int zone, final int offset, final String data,
                               final boolean needRevese, final Callback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = toBytes(data, needRevese);
                Reply current = read(zone, offset, bytes.length);
                if (!current.ok()) {
                    callback.callback(false, current.message());
                    return;
                }
                if (Arrays.equals(current.data, bytes)) {
                    callback.callback(true, "卡内数据一致，无需写入");
                    return;
                }
                Reply written = send(0xD0, zone, offset, bytes);
                if (!written.ok()) {
                    callback.callback(false, written.message());
                    return;
                }
                Reply check = read(zone, offset, bytes.length);
                boolean same = check.ok() && Arrays.equals(check.data, bytes);
                callback.callback(same, same ? "写卡成功" : "写卡校验失败");
            }
        });
    }

    public void getVerifyErrorCount(final CardType type, final int zone, boolean needRevese, final boolean isWrite,
                                    final VerifyWrongTimeCallback callback) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Reply reply = send(0x20, zone, isWrite ? 1 : 0, new byte[0]);
                if (reply.ok()) {
                    callback.callback(true, "获取成功", 0);
                } else if ((reply.sw & 0xFFF0) == 0x63C0) {
                    callback.callback(true, "获取成功", type.maxTries - (reply.sw & 0x0F));
                } else if (reply.sw == 0x6983) {
                    callback.callback(true, "获取成功", type.maxTries);
                } else {
                    callback.callback(false, reply.message(), 0);
                }
            }
        });
    }

    /** 断开读卡器 */
    public void disconnect(BluetoothDevice device, Callback callback) {
        reader.CloseReader();
        callback.callback(true, "已断开连接");
    }

    private Reply read(int zone, int offset, int length) {
        byte[] cmd = {0x00, (byte) 0xB0, (byte) zone, (byte) offset, (byte) length};
        return exchange(cmd);
    }

    private Reply send(int ins, int p1, int p2, byte[] data) {
        byte[] cmd = new byte[5 + data.length];
        cmd[1] = (byte) ins;
        cmd[2] = (byte) p1;
        cmd[3] = (byte) p2;
        cmd[4] = (byte) data.length;
        System.arraycopy(data, 0, cmd, 5, data.length);
        return exchange(cmd);
    }

    private Reply exchange(byte[] cmd) {
        byte[] rcv = new byte[512];
        int[] rcvLen = new int[1];
        int sw = reader.SendApduCommand(cmd, cmd.length, rcv, rcvLen);
        return new Reply(sw, Arrays.copyOf(rcv, rcvLen[0]));
    }

    private static byte[] toBytes(String hex, boolean needRevese) {
        byte[] bytes = UtilTool.string2Bytes(StringUtils.trimNull(hex, ""));
        if (needRevese) {
            UtilTool.ByteArrayChange(bytes.clone(), bytes);
        }
        return bytes;
    }

    private static String toHex(byte[] data, boolean needRevese) {
        byte[] bytes = data.clone();
        if (needRevese) {
            UtilTool.ByteArrayChange(data, bytes);
        }
        return UtilTool.bytes2HEX(bytes);
    }

    private static class Reply {
        final int sw;
        final byte[] data;

        Reply(int sw, byte[] data) {
            this.sw = sw;
            this.data = data;
        }

        boolean ok() {
            return sw == SW_OK;
        }

        String message() {
            if ((sw & 0xFFF0) == 0x63C0) {
                return "密码错误，剩余" + (sw & 0x0F) + "次";
            } else if (sw == 0x6983) {
                return "卡片已锁";
            } else if (sw == 0x6982) {
                return "请先验证密码";
            } else if (sw == 0x6FF0) {
                return "读卡器无响应";
            }
            return "操作失败(" + Integer.toHexString(sw).toUpperCase() + ")";
        }
    }
}
