/*
 * Drives CardreaderUtil end to end under Robolectric against FakeCardReader, a simulated BLE
 * reader. Each callback puts a pipe-joined string into the answers queue. next pumps the main
 * looper until an answer arrives, so assertions read answers in the order the util produced them.
 * The tests cover connecting, a wrong then a right PIN, a write followed by an identical write, a
 * read, a dropped link, disconnecting while connecting, and the ways init fails.
 */
package com.nortalor.cardreader.eslinklibruary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

import com.garbebex.BleReaderSDK.WDBleReader;
import com.nortalor.cardreader.eslinklibruary.Enums.CardType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardreaderUtilTest {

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
        // Up to 500 rounds of idling the main looper and waiting 10 ms, so a missing answer fails
        // the test after about five seconds instead of hanging it.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            String answer = answers.poll(10, TimeUnit.MILLISECONDS);
            if (answer != null) {
                return answer;
            }
        }
        throw new AssertionError("no answer");
    }

    private FakeCardReader connect() {
        // The connect callback's four values are joined as success|message|needRevese|name to
        // match the assertions below.
        util.init(CardType.ofH5Name("4442"), false, 5, 5, false, (success, message, needRevese, name) ->
                answers.add(success + "|" + message + "|" + needRevese + "|" + name));
        return FakeCardReader.connect(adapter, "WD-Reader");
    }

    @Test
    public void connectsThenVerifiesWritesAndReadsTheCard() throws Exception {
        FakeCardReader fake = connect();
        assertEquals("true|连接成功|false|WD-Reader", next());

        util.verifyPwdWithErrorCount(CardType.SLE4442, 0, "000000", true, false, (s, m) -> answers.add(s + "|" + m));
        // The fake holds PIN 12 34 56 with three tries. 000000 drops the tries from 3 to 2, so the
        // error count that follows comes back as 1.
        assertEquals("false|密码错误，剩余2次", next());
        util.getVerifyErrorCount(CardType.SLE4442, 0, false, true, (s, m, wrong) -> answers.add(s + "|" + wrong));
        assertEquals("true|1", next());

        util.verifyPwdWithErrorCount(CardType.SLE4442, 0, "123456", true, false, (s, m) -> answers.add(s + "|" + m));
        // A right PIN resets the tries to 3 and sets verified, which the fake requires before it
        // accepts a write.
        assertEquals("true|密码验证成功", next());
        util.writeCardJudge(CardType.SLE4442, 0, 32, "0001000003E8", false, (s, m) -> answers.add(s + "|" + m));
        assertEquals("true|写卡成功", next());
        // The hex string lands byte for byte at offset 32.
        assertArrayEquals(new byte[]{0, 1, 0, 0, 3, (byte) 0xE8}, Arrays.copyOfRange(fake.memory, 32, 38));
        util.writeCardJudge(CardType.SLE4442, 0, 32, "0001000003E8", false, (s, m) -> answers.add(s + "|" + m));
        assertEquals("true|卡内数据一致，无需写入", next());

        util.read(CardType.SLE4442, 0, 32, 6, true, (s, m, data) -> answers.add(s + "|" + data));
        // The answer is the stored bytes, each with its bits in reverse order: 01 becomes 80, 03
        // becomes C0 and E8 becomes 17, so 0001000003E8 reads back as 00800000C017.
        assertEquals("true|00800000C017", next());
    }

    /** The driver's latest connection to the fake reader. */
    private BluetoothGatt gatt() {
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:55")).getBluetoothGatts();
        return gatts.get(gatts.size() - 1);
    }

    @Test
    public void aLinkThatDropsLeavesTheReaderNotConnected() throws Exception {
        FakeCardReader fake = connect();
        assertEquals("true|连接成功|false|WD-Reader", next());
        // The reader goes out of range: the link ends with a supervision timeout (status 8).
        fake.onConnectionStateChange(gatt(), 8, BluetoothProfile.STATE_DISCONNECTED);
        // reset serves only as a probe here. Its answer shows that the util treats the reader as
        // disconnected after the drop.
        util.reset((s, m, r, n) -> answers.add(s + "|" + m));
        assertEquals("false|读卡器未连接", next());
    }

    @Test
    public void disconnectWhileConnectingGivesTheAttemptUp() throws Exception {
        util.init(CardType.SLE4442, false, 5, 5, false, (s, m, r, n) -> answers.add(s + "|" + m));
        // announce alone leaves a connection that is opened but never completed, and disconnect
        // must still close that GATT.
        BluetoothDevice device = FakeCardReader.announce(adapter, "WD-Reader");
        util.disconnect(device, (s, m) -> answers.add(s + "|" + m));
        assertEquals("true|已断开连接", next());
        assertTrue(shadowOf(gatt()).isClosed());
    }

    @Test
    public void answersWhenNoReaderIsFoundTheCardTypeIsUnknownOrTheAppIdIsRefused() throws Exception {
        // 9999 maps to no supported card type, so init refuses it.
        util.init(CardType.ofH5Name("9999"), false, 1, 1, false, (s, m, r, n) -> answers.add(s + "|" + m));
        assertEquals("false|不支持的卡类型", next());
        // With the last flag true, init first needs an appId and then one the check accepts. app-1
        // is refused.
        util.init(CardType.SLE4442, false, 1, 1, true, (s, m, r, n) -> answers.add(s + "|" + m));
        assertEquals("false|appId不能为空", next());
        util.setAppId("app-1");
        util.init(CardType.SLE4442, false, 1, 1, true, (s, m, r, n) -> answers.add(s + "|" + m));
        assertEquals("false|appId校验失败", next());
        util.init(CardType.SLE4442, false, 1, 1, false, (s, m, r, n) -> answers.add(s + "|" + m));
        // Nothing is announced, so two seconds of idling lets the search end with no reader found.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("false|未找到读卡器", next());
    }
}
