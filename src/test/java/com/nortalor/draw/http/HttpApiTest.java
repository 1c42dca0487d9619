/*
 * Calls HttpApi through RetrofitFactory against the StubServerRule server and checks round trips.
 * A registered and then updated device reads back in its detail and turns up in the coordinate
 * query. A node added to a line shows among that line's nodes, and once deleted its detail reports
 * that it is gone. answer blocks on the first emission and requires responseCode "100000" before
 * returning the parsed body.
 */
package com.nortalor.draw.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import stubserver.StubServerRule;

/** The API's calls on the server the setting names: what a write sends, a later read returns. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    @Rule
    public final StubServerRule server = new StubServerRule();
    private HttpApi api;

    @Before
    public void start() throws Exception {
        // getHttpApi's result is cast to HttpApi before use.
        api = (HttpApi) RetrofitFactory.getInstance(HttpApi.class).getHttpApi();
    }

    /**
     * blockingFirst waits for the call synchronously. The body text can be read only once, so the
     * JSON is parsed straight from it.
     */
    private static JSONObject answer(Observable<ResponseBody> call) throws Exception {
        JSONObject json = JSON.parseObject(call.blockingFirst().string());
        assertEquals("100000", json.getString("responseCode"));
        return json;
    }

    @Test
    public void registeredAndUpdatedDeviceIsWhatItsDetailReturns() throws Exception {
        Map<String, String> params = new HashMap<>();
        // Registration sends an empty id. The id the server returns is then put back, so the
        // update goes to the same record.
        params.put("id", "");
        params.put("lon", "120.16");
        params.put("lat", "30.28");
        params.put("deviceName", "新调压器");
        String id = answer(api.registDevice("app/regist/voltage", params)).getJSONObject("result").getString("id");
        params.put("id", id);
        params.put("address", "西路9号");
        params.put("isFault", "1");
        answer(api.updateDevice("app/update/voltageInfo", params));

        JSONObject detail = answer(api.dotDetail("app/voltageDetail", id)).getJSONObject("result");
        assertEquals("新调压器", detail.getString("deviceName"));
        assertEquals("西路9号", detail.getString("address"));
        // The detail carries a deviceType of "3", and the isFault value "1" sent above comes back
        // as the description "是".
        assertEquals("3", detail.getString("deviceType"));
        assertEquals("是", detail.getString("isFaultDesc"));
        // The query takes ten positional string arguments. The test only requires that the new
        // device's id appears somewhere in the result text.
        JSONArray isolated = answer(api.devInfoByCoord("", "", "", "", "", "15", "0", "1", "3", "true")).getJSONArray("result");
        assertTrue(isolated.toJSONString().contains(id));
    }

    @Test
    public void addedNodeJoinsItsLineAndDeletedNodeLeavesIt() throws Exception {
        // Adding under "d2" and "t1" returns the whole line. It now has 4 nodes, and the new one
        // sits at index 1.
        JSONArray line = answer(api.addNode("d2", "t1", "120.158", "30.276", "0")).getJSONArray("result")
                .getJSONObject(0).getJSONArray("nodeDevs");
        assertEquals(4, line.size());
        String added = line.getJSONObject(1).getString("id");

        JSONArray after = answer(api.delNode(added, false)).getJSONArray("result").getJSONObject(0).getJSONArray("nodeDevs");
        assertEquals(3, after.size());
        // The body is parsed directly instead of through answer, because a missing device gives a
        // non-success code whose message is checked.
        JSONObject fault = JSON.parseObject(api.dotDetail("app/nodeDetail", added).blockingFirst().string());
        assertEquals("设备不存在", fault.getString("message"));
    }
}
