/*
 * Calls the payment and face recognition plugins through PluginHarness and checks their JSON
 * answers. The payment outcome comes from PayTask's static answer string, which one test replaces
 * and @After puts back, so each test starts from the unpaid answer.
 */
package com.nortalor.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PayAndIdentityPluginTest {

    /**
     * Read when each test instance is created, before any test changes the field.
     */
    private final String unpaid = ReflectionHelpers.getStaticField(PayTask.class, "answer");

    @After
    public void restoreUnpaid() {
        // The field is static and outlives this test, so it is restored for the tests that follow.
        ReflectionHelpers.setStaticField(PayTask.class, "answer", unpaid);
    }

    @Test
    public void alipayAnswersTheMemoAndWhetherItWasPaid() {
        PluginHarness app = new PluginHarness();
        PluginHarness.Result result = app.call("PayTaskPlugin", "alipayPayTask", "[{\"orderInfo\":\"order=1\"}]");
        // With the default answer the call fails.
        assertFalse(result.ok());
        JSONObject answer = JSONObject.parseObject(result.message());
        assertFalse(answer.getBoolean("success"));
        assertEquals("未支付", answer.getString("message"));

        // With resultStatus={9000} in the answer the plugin reports success and passes on the memo
        // value as message.
        ReflectionHelpers.setStaticField(PayTask.class, "answer", "resultStatus={9000};memo={done};result={x}");
        result = app.call("PayTaskPlugin", "alipayPayTask", "[{\"orderInfo\":\"order=2\"}]");
        assertTrue(result.ok());
        answer = JSONObject.parseObject(result.message());
        assertTrue(answer.getBoolean("success"));
        assertEquals("done", answer.getString("message"));
    }

    @Test
    public void alipayRefusesAnEmptyOrder() {
        PluginHarness.Result result = new PluginHarness().call("PayTaskPlugin", "alipayPayTask", "[{\"orderInfo\":\"\"}]");
        assertFalse(result.ok());
        JSONObject answer = JSONObject.parseObject(result.message());
        assertEquals("订单信息不能为空", answer.getString("errorMsg"));
        // The refusal carries errorCode "-1" as a string.
        assertEquals("-1", answer.getString("errorCode"));
    }

    @Test
    public void faceRecognitionAnswersTheIdentityCheck() {
        PluginHarness app = new PluginHarness();
        PluginHarness.Result result = app.call("FaceRecognitionPlugin", "faceRecognition", "[{\"bizToken\":\"token-1\"}]");
        assertFalse(result.ok());
        assertEquals("身份认证失败!", JSONObject.parseObject(result.message()).getString("message"));

        // A bizToken of a single space counts as empty.
        result = app.call("FaceRecognitionPlugin", "faceRecognition", "[{\"bizToken\":\" \"}]");
        assertEquals("请求参数[bizToken]为空，请检查后再试!", JSONObject.parseObject(result.message()).getString("message"));
    }
}
