/*
 * Stand-in of Tencent's identity SDK (IdentityCallback) for this build: receives the result intent.
 */
package com.tencent.authsdk.callback;

import android.content.Intent;

public interface IdentityCallback {
    void onIdentityResult(Intent intent);
}
