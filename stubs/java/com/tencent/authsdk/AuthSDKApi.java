/*
 * Stand-in of Tencent's identity SDK (AuthSDKApi) for this build. The identity check is a sign-in
 * service that cannot be had here: startMainPage answers on the main thread, through the callback,
 * with the SDK's result intent saying that the identity was not verified.
 */
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Intent;

import com.tencent.authsdk.callback.IdentityCallback;

public class AuthSDKApi {

    public static void startMainPage(Activity activity, AuthConfig config, final IdentityCallback callback) {
        final Intent result = new Intent();
        result.putExtra("extra_identity_status", false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onIdentityResult(result);
            }
        });
    }
}
