package com.nortalor.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.seltaza.NewOutworkCloudZyGas.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app's MainActivity and calls plugins through Cordova's PluginManager, as the web
 * front end's bridge does; the plugin results sent back to the page are recorded in order.
 */
public class PluginHarness {

    /** One result that a plugin sent back for a callback id. */
    public static class Result {
        public final String callbackId;
        public final PluginResult result;

        Result(String callbackId, PluginResult result) {
            this.callbackId = callbackId;
            this.result = result;
        }

        public boolean ok() {
            return result.getStatus() == PluginResult.Status.OK.ordinal();
        }

        /** The payload as the page receives it (a JSON text, or a string's text). */
        public String message() {
            return result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING
                    ? result.getStrMessage() : result.getMessage();
        }
    }

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final CordovaWebView webView;
    private final List<Result> results = new ArrayList<>();

    public PluginHarness() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = ReflectionHelpers.getField(activity, "appView");
        // The launch page loads, as a device's WebView reports it; otherwise Cordova's 20 s load
        // timeout would show its error dialog in the middle of a slow test.
        WebView view = (WebView) webView.getView();
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, webView.getUrl(), null);
        client.onPageFinished(view, webView.getUrl());
        ReflectionHelpers.setField(webView, "nativeToJsMessageQueue", new NativeToJsMessageQueue() {
            @Override
            public void addPluginResult(PluginResult result, String callbackId) {
                synchronized (results) {
                    results.add(new Result(callbackId, result));
                }
            }
        });
    }

    public CordovaPlugin plugin(String service) {
        return webView.getPluginManager().getPlugin(service);
    }

    /** Calls service.action with the JSON array text of its arguments, as cordova.exec does. */
    public void exec(String service, String action, String callbackId, String jsonArgs) {
        webView.getPluginManager().exec(service, action, callbackId, jsonArgs);
    }

    /** Every result recorded so far for callbackId. */
    public List<Result> results(String callbackId) {
        List<Result> found = new ArrayList<>();
        synchronized (results) {
            for (Result r : results) {
                if (r.callbackId.equals(callbackId)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    /** Waits, running the main looper, until callbackId has a result; fails after timeoutMs. */
    public Result await(String callbackId, long timeoutMs) {
        waitFor("a result for " + callbackId, () -> !results(callbackId).isEmpty(), timeoutMs);
        List<Result> found = results(callbackId);
        return found.get(found.size() - 1);
    }

    /**
     * Runs the main looper until the condition holds (the work may run on other threads too),
     * sleeping 20 ms between rounds; fails, naming what it waited for, after timeoutMs.
     */
    public static void waitFor(String what, BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls the action and waits up to 10 s for its result. */
    public Result call(String service, String action, String jsonArgs) {
        String callbackId = service + action + System.nanoTime();
        exec(service, action, callbackId, jsonArgs);
        return await(callbackId, 10000);
    }
}
