/*
 * Exercises the IC card plugin and ICCardUtil on a POS card reader whose private state each test
 * sets by reflection, with the card records held in the data of StubServerRule's server. insert()
 * picks a card record, lays its bytes into the reader's 256-byte memory and sets the card type and
 * PIN. The plugin calls then read or change that memory and the server record. The assertions
 * inspect the reader's memory, PIN and open state afterwards, so they rely on the plugin reaching
 * the same reader instance that setUp fetched.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garbebex.BleReaderSDK.UtilTool;
import com.nortalor.utils.ICCardUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.weipass.pos.sdk.GasCardManager;
import cn.weipass.pos.sdk.impl.WeiposImpl;
import stubserver.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ICCardPluginTest {

    @Rule
    public final StubServerRule server = new StubServerRule();
    private GasCardManager reader;

    @Before
    public void setUp() throws Exception {
        // Fetched before each test so that insert() and the assertions act on the reader the
        // plugin uses.
        reader = (GasCardManager) WeiposImpl.as().getService(GasCardManager.class);
    }

    /** Puts the server's card of that number in the POS reader's slot. */
    private JSONObject insert(String cardNo, int type, int dataOffset, byte[] pin) {
        JSONObject card = null;
        // Scans every card and keeps the last one whose number matches. The number must be present
        // in the server data, because card is used below without a null check.
        for (Object o : server.get().data().getJSONArray("cards")) {
            if (cardNo.equals(((JSONObject) o).getString("cardNo"))) {
                card = (JSONObject) o;
            }
        }
        byte[] memory = new byte[256];
        byte[] data = UtilTool.string2Bytes(card.getString("data"));
        // Type 53, used here for the 102 card, also gets its password area at offset 16. It is
        // copied after the data, so it overwrites any overlap.
        System.arraycopy(data, 0, memory, dataOffset, data.length);
        if (type == 53) {
            byte[] area = UtilTool.string2Bytes(card.getString("passwordArea"));
            System.arraycopy(area, 0, memory, 16, area.length);
        }
        // cardType, memory and pin are private reader fields, and setting them is how a card is
        // put into the slot.
        ReflectionHelpers.setField(reader, "cardType", type);
        ReflectionHelpers.setField(reader, "memory", memory);
        ReflectionHelpers.setField(reader, "pin", pin);
        return card;
    }

    private static byte[] memory(GasCardManager reader) {
        return ReflectionHelpers.getField(reader, "memory");
    }

    @Test
    public void readsAndWritesA4442CardThroughTheCardServer() {
        // Type 21 with data at offset 0 is the 4442 layout used here, with PIN bytes 12 34 56.
        JSONObject card = insert("4401000001", 21, 0, new byte[]{0x12, 0x34, 0x56});
        PluginHarness app = new PluginHarness();
        // operationFlag 1 with orderAmount 10.5 writes to the card. The later call without the
        // flag only reads it.
        PluginHarness.Result result = app.call("ICCardPlugin", "readAndWriteCard",
                "[{\"cardType\":\"4442\",\"cardName\":\"zy\",\"operationFlag\":\"1\",\"orderAmount\":10.5}]");
        assertTrue(result.message(), result.ok());
        assertEquals("写卡成功", JSONObject.parseObject(result.message()).getString("message"));
        // Six bytes from offset 32 of the reader memory must hold the written values, and the
        // server's card record must now show orderCnt 3.
        assertArrayEquals(new byte[]{0, 3, 0, 0, 0x04, 0x1A}, Arrays.copyOfRange(memory(reader), 32, 38));
        assertEquals(3, card.getIntValue("orderCnt"));

        result = app.call("ICCardPlugin", "readAndWriteCard", "[{\"cardType\":\"4442\",\"cardName\":\"zy\"}]");
        assertTrue(result.message(), result.ok());
        JSONObject data = JSONObject.parseObject(result.message()).getJSONObject("data");
        assertEquals("4401000001", data.getString("cardNo"));
        assertEquals(4, data.getIntValue("orderCnt"));
        assertEquals(110.5, data.getDoubleValue("orderTotal"), 0.001);
    }

    @Test
    public void gets102PasswordThenReadsThe102Card() {
        // With PIN bytes FF 19 53, get102Pwd answers "1953", the hex digits of the last two bytes,
        // and leaves the reader closed so that check() gives -1.
        insert("1020000007", 53, 22, new byte[]{(byte) 0xFF, 0x19, 0x53});
        PluginHarness app = new PluginHarness();
        PluginHarness.Result result = app.call("ICCardPlugin", "get102Pwd",
                "[{\"cardType\":\"102\",\"cardName\":\"zy\",\"areaCode\":\"0571\"}]");
        assertTrue(result.message(), result.ok());
        assertEquals("1953", JSONObject.parseObject(result.message()).getString("data"));
        assertEquals("the reader is closed", -1, reader.check());

        // This read succeeds although the previous call closed the reader, so the read path opens
        // the reader itself.
        result = app.call("ICCardPlugin", "readAndWriteCard",
                "[{\"cardType\":\"102\",\"cardName\":\"zy\",\"areaCode\":\"0571\"}]");
        assertTrue(result.message(), result.ok());
        assertEquals("1020000007", JSONObject.parseObject(result.message()).getJSONObject("data").getString("cardNo"));
    }

    @Test
    public void modify102PwdSetsTheGivenPinAndClosesTheReader() {
        insert("1020000007", 53, 22, new byte[]{(byte) 0xFF, 0x19, 0x53});
        // The six digits 001234 are packed two per byte into the PIN 00 12 34, and a return value
        // of 0 means success.
        assertEquals(0, ICCardUtil.modify102Pwd("001234"));
        assertArrayEquals(new byte[]{0x00, 0x12, 0x34}, ReflectionHelpers.getField(reader, "pin"));
        // The setting's PIN no longer verifies on this card.
        assertEquals(-1, ICCardUtil.modify102Pwd("001953"));
        assertEquals("the reader is closed", -1, reader.check());
    }

    @Test
    public void answersMissingArgumentsWrongCardsAndUnknownCards() {
        PluginHarness app = new PluginHarness();
        // An empty argument array, a missing areaCode and a zero orderAmount are each refused with
        // a plain message, with no card inserted yet.
        assertEquals("参数为空", app.call("ICCardPlugin", "readAndWriteCard", "[]").message());
        assertEquals("areaCode为空", app.call("ICCardPlugin", "get102Pwd",
                "[{\"cardType\":\"102\",\"cardName\":\"zy\"}]").message());
        assertEquals("请检查orderAmount", app.call("ICCardPlugin", "readAndWriteCard",
                "[{\"cardType\":\"4442\",\"cardName\":\"zy\",\"operationFlag\":\"1\",\"orderAmount\":0}]").message());

        // A 102 card in the slot while a 4442 card is requested gives the wrong-card message as a
        // plain string.
        insert("1020000007", 53, 22, new byte[]{(byte) 0xFF, 0x19, 0x53});
        PluginHarness.Result result = app.call("ICCardPlugin", "readAndWriteCard",
                "[{\"cardType\":\"4442\",\"cardName\":\"zy\"}]");
        assertFalse(result.ok());
        assertEquals("请插入对应的IC卡", result.message());

        // A 4442 card with blank memory matches no server record, so this failure comes as JSON
        // carrying errorMsg rather than as a plain string.
        ReflectionHelpers.setField(reader, "cardType", 21);
        ReflectionHelpers.setField(reader, "memory", new byte[256]);
        result = app.call("ICCardPlugin", "readAndWriteCard", "[{\"cardType\":\"4442\",\"cardName\":\"zy\"}]");
        assertFalse(result.ok());
        assertEquals("卡片未登记", JSONObject.parseObject(result.message()).getString("errorMsg"));
    }
}
