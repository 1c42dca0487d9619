package com.nortalor.cardreader.eslinklibruary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.garbebex.BleReaderSDK.WDBleReader;
import com.nortalor.cardreader.eslinklibruary.Enums.CardType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardreaderUtilTest {

    /** A BLE card reader holding a 4442 card, answering the driver's frames over GATT. */
    static class FakeReader extends BluetoothGattCallback {
        final byte[] memory = new byte[256];
        byte[] pin = {0x12, 0x34, 0x56};
        int tries = 3;
        boolean verified;
        BluetoothGattCallback driver;
        final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                UUID.fromString("a54bc439-abfd-32c2-b575-925416129601"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

        BluetoothGattService service() {
            BluetoothGattService service = new BluetoothGattService(
                    UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(new BluetoothGattCharacteristic(
                    UUID.fromString("a54bc439-abfd-32c2-b575-925416129600"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
            service.addCharacteristic(notify);
            return service;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            driver.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            driver.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            frame.write(c.getValue(), 0, c.getValue().length);
            driver.onCharacteristicWrite(gatt, c, status);
            byte[] f = frame.toByteArray();
            if (f.length >= 3 && f.length >= 4 + (((f[1] & 0xFF) << 8) | (f[2] & 0xFF))) {
                frame.reset();
                byte[] reply = answer(Arrays.copyOfRange(f, 3, f.length - 1));
                byte[] out = new byte[reply.length + 4];
                out[0] = f[0];
                out[1] = (byte) (reply.length >> 8);
                out[2] = (byte) reply.length;
                System.arraycopy(reply, 0, out, 3, reply.length);
                notify.setValue(out);
                driver.onCharacteristicChanged(gatt, notify);
            }
        }

        private byte[] answer(byte[] apdu) {
            int offset = apdu[3] & 0xFF;
            int lc = apdu[4] & 0xFF;
            byte[] data = Arrays.copyOfRange(apdu, 5, 5 + (apdu[1] == (byte) 0xB0 ? 0 : lc));
            switch (apdu[1]) {
                case 0x12:
                    return new byte[]{(byte) 0xA2, 0x13, 0x10, (byte) 0x91, (byte) 0x90, 0x00};
                case (byte) 0xB0:
                    byte[] out = Arrays.copyOf(Arrays.copyOfRange(memory, offset, offset + lc), lc + 2);
                    out[lc] = (byte) 0x90;
                    return out;
                case (byte) 0xD0:
                    if (!verified) {
                        return new byte[]{0x69, (byte) 0x82};
                    }
                    System.arraycopy(data, 0, memory, offset, data.length);
                    return new byte[]{(byte) 0x90, 0x00};
                case 0x20:
                    if (tries == 0) {
                        return new byte[]{0x69, (byte) 0x83};
                    }
                    if (lc > 0) {
                        verified = Arrays.equals(data, pin);
                        tries = verified ? 3 : tries - 1;
                    }
                    return verified && lc > 0 ? new byte[]{(byte) 0x90, 0x00} : new byte[]{0x63, (byte) (0xC0 | tries)};
                default:
                    return new byte[]{0x6D, 0x00};
            }
        }
    }

    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private Activity activity;
    private CardreaderUtil util;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        // The BLE driver is one per process; each test has its own Bluetooth adapter.
        ReflectionHelpers.setStaticField(WDBleReader.class, "wdbleReader", null);
        activity = Robolectric.setupActivity(Activity.class);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        util = new CardreaderUtil(activity);
    }

    private String next() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            String answer = answers.poll(10, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    private FakeReader connect() throws InterruptedException {
        FakeReader fake = new FakeReader();
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("WD-Reader");
        util.init(CardType.ofH5Name("4442"), false, 5, 5, true, (success, message, needRevese, name) ->
                answers.add(success + "|" + message + "|" + needRevese + "|" + name));
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettingsCallbackType.ALL, new ScanResult(device, null, -40, 0L));
        }
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        shadowGatt.addDiscoverableService(fake.service());
        fake.driver = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(fake);
        shadowGatt.notifyConnection(device.getAddress());
        return fake;
    }

    private static final class ScanSettingsCallbackType {
        static final int ALL = 1;
    }

    @Test
    public void connectsThenVerifiesWritesAndReadsTheCard() throws Exception {
        util.setAppId("app-1");
        FakeReader fake = connect();
        assertEquals("true|连接成功|false|WD-Reader", next());

        util.verifyPwdWithErrorCount(CardType.SLE4442, 0, "000000", true, false, (s, m) -> answers.add(s + "|" + m));
        assertEquals("false|密码错误，剩余2次", next());
        util.getVerifyErrorCount(CardType.SLE4442, 0, false, true, (s, m, wrong) -> answers.add(s + "|" + wrong));
        assertEquals("true|1", next());

        util.verifyPwdWithErrorCount(CardType.SLE4442, 0, "123456", true, false, (s, m) -> answers.add(s + "|" + m));
        assertEquals("true|密码验证成功", next());
        util.writeCardJudge(CardType.SLE4442, 0, 32, "0001000003E8", false, (s, m) -> answers.add(s + "|" + m));
        assertEquals("true|写卡成功", next());
        assertArrayEquals(new byte[]{0, 1, 0, 0, 3, (byte) 0xE8}, Arrays.copyOfRange(fake.memory, 32, 38));
        util.writeCardJudge(CardType.SLE4442, 0, 32, "0001000003E8", false, (s, m) -> answers.add(s + "|" + m));
        assertEquals("true|卡内数据一致，无需写入", next());

        util.read(CardType.SLE4442, 0, 32, 6, true, (s, m, data) -> answers.add(s + "|" + data));
        assertEquals("true|00800000C017", next());
    }

    @Test
    public void answersWhenNoReaderIsFoundOrTheCardTypeIsUnknown() throws Exception {
        util.init(CardType.ofH5Name("9999"), false, 1, 1, false, (s, m, r, n) -> answers.add(s + "|" + m));
        assertEquals("false|不支持的卡类型", next());
        util.init(CardType.SLE4442, false, 1, 1, true, (s, m, r, n) -> answers.add(s + "|" + m));
        assertEquals("false|appId不能为空", next());
        util.setAppId("app-1");
        util.init(CardType.SLE4442, false, 1, 1, true, (s, m, r, n) -> answers.add(s + "|" + m));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("false|未找到读卡器", next());
    }
}
