/*
 * Stands between Robolectric's GATT shadow and the card reader driver. attach installs it as the
 * connection's callback, so every event passes through it to the driver. It rebuilds the frames
 * the driver writes. Once a whole frame has arrived, it answers the APDU inside from its own
 * memory, PIN and try counter, then hands the reply to the driver as a notification. announce
 * feeds a scan result to every running LE scan so that the driver finds the device.
 */
package com.nortalor.cardreader.eslinklibruary;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A BLE card reader holding a 4442 card, for tests: it answers the card reader driver's frames over
 * Robolectric's GATT, as the reader's firmware would (reset, read, write, verify, change PIN).
 */
public class FakeCardReader extends BluetoothGattCallback {
    /**
     * The card's 256 bytes start as zeros. Tests read them back to check writes.
     */
    public final byte[] memory = new byte[256];
    public byte[] pin = {0x12, 0x34, 0x56};
    /**
     * Tries left before verification is refused. A wrong PIN takes one, and a right one restores
     * three.
     */
    int tries = 3;
    /**
     * Set by a successful verify. Writes and PIN changes get 69 82 while it is false.
     */
    boolean verified;
    BluetoothGattCallback driver;
    /**
     * Every reply goes out through this characteristic, with its value replaced each time.
     */
    final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
            UUID.fromString("a54bc439-abfd-32c2-b575-925416129601"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();

    /**
     * The service offered to the driver at discovery: a write characteristic for commands and the
     * notify one for replies.
     */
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
        // A single write may carry only part of a frame, so the pieces are collected before the
        // length is checked.
        frame.write(c.getValue(), 0, c.getValue().length);
        driver.onCharacteristicWrite(gatt, c, status);
        byte[] f = frame.toByteArray();
        // A frame is one leading byte, a two-byte big-endian length, that many payload bytes and
        // one trailing byte. For example, f[1]=0 and f[2]=7 make the frame complete at 11 bytes.
        if (f.length >= 3 && f.length >= 4 + (((f[1] & 0xFF) << 8) | (f[2] & 0xFF))) {
            frame.reset();
            byte[] reply = answer(Arrays.copyOfRange(f, 3, f.length - 1));
            // The reply copies the request's first byte and uses the same length layout. Its last
            // byte is left at zero.
            byte[] out = new byte[reply.length + 4];
            out[0] = f[0];
            out[1] = (byte) (reply.length >> 8);
            out[2] = (byte) reply.length;
            System.arraycopy(reply, 0, out, 3, reply.length);
            notify.setValue(out);
            // Calling the driver's callback directly stands in for the reader's notification.
            driver.onCharacteristicChanged(gatt, notify);
        }
    }

    private byte[] answer(byte[] apdu) {
        // The APDU is read as CLA, INS, P1, P2, Lc and data: the offset comes from P2 and the byte
        // count from Lc.
        int offset = apdu[3] & 0xFF;
        int lc = apdu[4] & 0xFF;
        // For B0 (read), Lc is the number of bytes to return, so no data follows it.
        byte[] data = Arrays.copyOfRange(apdu, 5, 5 + (apdu[1] == (byte) 0xB0 ? 0 : lc));
        switch (apdu[1]) {
            case 0x12:
                // A reset always gets the same fixed six-byte answer.
                return new byte[]{(byte) 0xA2, 0x13, 0x10, (byte) 0x91, (byte) 0x90, 0x00};
            case (byte) 0xB0:
                // copyOf pads with zeros, so the lc bytes are followed by 90 00. For example,
                // offset 32 and lc 6 give 8 bytes.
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
                // Once the tries reach 0, every verify gets 69 83, whether or not the PIN is
                // right.
                if (tries == 0) {
                    return new byte[]{0x69, (byte) 0x83};
                }
                // Lc 0 only queries the state and answers 63 C0|tries. A wrong PIN at 3 tries
                // leaves 2 and answers 63 C2.
                if (lc > 0) {
                    verified = Arrays.equals(data, pin);
                    tries = verified ? 3 : tries - 1;
                }
                return verified && lc > 0 ? new byte[]{(byte) 0x90, 0x00} : new byte[]{0x63, (byte) (0xC0 | tries)};
            case 0x24:
                if (!verified) {
                    return new byte[]{0x69, (byte) 0x82};
                }
                // The new PIN is the command's data as sent, of whatever length.
                pin = data;
                return new byte[]{(byte) 0x90, 0x00};
            default:
                // Any other instruction is answered with 6D 00.
                return new byte[]{0x6D, 0x00};
        }
    }

    /**
     * Answers the scan that CardreaderUtil.init started with a reader of that name, and lets the
     * driver connect to it.
     */
    public static FakeCardReader connect(BluetoothAdapter adapter, String name) {
        return attach(announce(adapter, name));
    }

    /** Answers the running scans with a reader of that name. */
    public static BluetoothDevice announce(BluetoothAdapter adapter, String name) {
        // Every test uses this fixed address, which the tests' gatt() relies on.
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName(name);
        for (ScanCallback scan : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            // Each running scan receives the device with an RSSI of -40.
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(device, null, -40, 0L));
        }
        return device;
    }

    /** Lets the driver's latest connection to the device reach this reader. */
    public static FakeCardReader attach(BluetoothDevice device) {
        FakeCardReader fake = new FakeCardReader();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The latest connectGatt to the device is the one the driver has just opened.
        ShadowBluetoothGatt gatt = shadowOf(gatts.get(gatts.size() - 1));
        gatt.addDiscoverableService(fake.service());
        fake.driver = gatt.getGattCallback();
        // Swapping the callbacks puts the fake between the shadow and the driver. The saved driver
        // callback still gets every event through the overrides above.
        gatt.setGattCallback(fake);
        // notifyConnection then reports the link as connected to the driver, through the fake.
        gatt.notifyConnection(device.getAddress());
        return fake;
    }
}
