/*
 * Checks how OnSuccessAndFaultSub turns an RxJava stream of response bodies into listener calls.
 * responseCode "100000" hands the whole body text to onSuccess. Any other code goes to onFault
 * with the server's message, or Config.COMMM_ERR when there is none. A refused connection gives
 * Config.NET_ERR and an HTTP error gives COMMM_ERR. The listener records into two lists, so each
 * test asserts both what arrived and what did not.
 */
package com.nortalor.draw.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import com.nortalor.draw.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProgressDialog;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class OnSuccessAndFaultSubTest {
    /**
     * JUnit builds a fresh test instance per test, so both lists start empty every time.
     */
    private final List<String> successes = new ArrayList<>();
    private final List<String> faults = new ArrayList<>();

    /**
     * Built without an activity, this subscriber shows no progress dialog.
     */
    private OnSuccessAndFaultSub sub() {
        return new OnSuccessAndFaultSub(listener());
    }

    private OnSuccessAndFaultListener listener() {
        return new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                successes.add(result);
            }

            @Override
            public void onFault(String errorMsg) {
                faults.add(errorMsg);
            }
        };
    }

    private static ResponseBody body(String text) {
        return ResponseBody.create(MediaType.get("application/json"), text);
    }

    @Test
    public void successCodeHandsOnTheWholeBody() {
        String text = "{\"responseCode\":\"100000\",\"message\":\"成功\",\"result\":[1]}";
        // Observable.just emits synchronously, so the listener has already run when subscribe
        // returns.
        Observable.just(body(text)).subscribe(sub());

        // The success value is the full body text, envelope included, not just the result field.
        assertEquals(List.of(text), successes);
        assertEquals(List.of(), faults);
    }

    @Test
    public void otherCodeOrNoEnvelopeIsAFaultWithTheServersMessage() {
        Observable.just(body("{\"responseCode\":\"100001\",\"message\":\"设备不存在\"}")).subscribe(sub());
        // With no message field, and likewise with a body that is not JSON at all, the fault text
        // falls back to COMMM_ERR.
        Observable.just(body("{\"responseCode\":\"100001\"}")).subscribe(sub());
        Observable.just(body("<html>502</html>")).subscribe(sub());

        assertEquals(List.of("设备不存在", Config.COMMM_ERR, Config.COMMM_ERR), faults);
        assertEquals(List.of(), successes);
    }

    @Test
    public void failedConnectionIsANetworkFaultAndAnHttpErrorASystemFault() {
        Observable.<ResponseBody>error(new ConnectException("refused")).subscribe(sub());
        // A 500 response wrapped in HttpException is reported differently from the
        // ConnectException above.
        Observable.<ResponseBody>error(new HttpException(Response.error(500, body("")))).subscribe(sub());

        assertEquals(List.of(Config.NET_ERR, Config.COMMM_ERR), faults);
    }

    @Test
    public void progressDialogShowsOnTheActivityUntilTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A PublishSubject lets the test decide when the answer arrives, so the dialog can be seen
        // while the call is still pending.
        PublishSubject<ResponseBody> call = PublishSubject.create();
        call.subscribe(new OnSuccessAndFaultSub(listener(), activity, true));
        // Subscribing with showProgress true has already put a ProgressDialog on the activity.
        ProgressDialog dialog = (ProgressDialog) ShadowProgressDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        call.onNext(body("{\"responseCode\":\"100000\"}"));
        call.onComplete();

        // After the success body and completion, the dialog is gone and exactly one success was
        // recorded.
        assertFalse(dialog.isShowing());
        assertEquals(1, successes.size());
    }
}
