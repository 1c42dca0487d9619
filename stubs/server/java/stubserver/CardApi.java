/*
 * The card server (cardserver-web) in the server stand-in, for ICCardPlugin: ReadCard, WriteCard
 * and CardPwdGet/{cardName}, answered from the cards it keeps (data.json "cards"). Each card has
 * its number, the memory the app reads from it (hex), its PIN, the 102 card's password area and its
 * purchase totals. A purchase (WriteCard) raises the count and total and answers the bytes to write:
 * the count (2 bytes) and the amount in cents (4 bytes) at offset 32 of the memory read.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

final class CardApi {

    private static final int RECORD_OFFSET = 32;
    private static final int RECORD_LENGTH = 6;

    private CardApi() {
    }

    static void register(StubServer server) {
        server.handle("cardserver-web/ReadCard/", request -> read(server, request));
        server.handle("cardserver-web/WriteCard/", request -> write(server, request));
        server.handle("cardserver-web/CardPwdGet/", request -> password(server, request));
    }

    private static JSONObject find(StubServer server, String field, String value) {
        JSONArray cards = server.data().getJSONArray("cards");
        for (int i = 0; i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (value.equalsIgnoreCase(card.getString(field))) {
                return card;
            }
        }
        return null;
    }

    private static StubServer.Reply refuse(String errorType, String errorMsg) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("errorType", errorType);
        json.put("errorMsg", errorMsg);
        return StubServer.Reply.json(json);
    }

    private static StubServer.Reply read(StubServer server, StubServer.Request request) {
        JSONObject card = find(server, "data", request.param("data"));
        if (card == null) {
            return refuse("1", "卡片未登记");
        }
        JSONObject json = new JSONObject();
        json.put("success", true);
        for (String key : new String[]{"cardNo", "orderTotal", "orderCnt", "meterAmount", "bigMeter"}) {
            json.put(key, card.get(key));
        }
        return StubServer.Reply.json(json);
    }

    private static StubServer.Reply write(StubServer server, StubServer.Request request) {
        JSONObject card = find(server, "cardNo", request.param("cardNo"));
        if (card == null || !card.getString("data").equalsIgnoreCase(request.param("data"))) {
            return refuse("1", "卡片未登记");
        }
        int count = Integer.parseInt(request.param("orderCnt"));
        if (count != card.getIntValue("orderCnt") + 1) {
            return refuse("2", "购气次数不符");
        }
        BigDecimal amount = new BigDecimal(request.param("orderAmount"));
        long cents = amount.movePointRight(2).longValue();
        String record = String.format("%04x%08x", count, cents);
        String data = card.getString("data");
        int at = RECORD_OFFSET * 2;
        card.put("data", data.substring(0, at) + record + data.substring(at + record.length()));
        card.put("orderCnt", count);
        card.put("orderTotal", card.getBigDecimal("orderTotal").add(amount));
        JSONObject json = new JSONObject();
        json.put("success", true);
        json.put("password", card.getString("password"));
        json.put("cardData", record);
        json.put("offset", RECORD_OFFSET);
        json.put("len", RECORD_LENGTH);
        return StubServer.Reply.json(json);
    }

    private static StubServer.Reply password(StubServer server, StubServer.Request request) {
        JSONObject card = find(server, "passwordArea", request.param("data"));
        if (card == null) {
            return refuse("1", "卡片未登记");
        }
        JSONObject json = new JSONObject();
        json.put("success", true);
        json.put("pwd", card.getString("password"));
        return StubServer.Reply.json(json);
    }
}
