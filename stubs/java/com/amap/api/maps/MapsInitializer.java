/*
 * Stand-in of the AMap SDK for this build: records the privacy notice and consent that the SDK
 * needs before a location client may be built.
 */
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /** True once the privacy notice was shown and the user agreed. */
    public static boolean isPrivacyAgreed() {
        return privacyShown && privacyAgreed;
    }
}
