/*
 * The HPRT printer's steps before and after a job, as set in the SDK's settings (PublicFunction,
 * defaults written by HYPrintUtil.initSetting): the code page before; feed, cut, cash drawer and
 * buzzer after. A setting that is "0" or unset does nothing.
 */
package com.nortalor.utils.hanyinprint;

import HPRTAndroidSDK.HPRTPrinterHelper;
import HPRTAndroidSDK.PublicFunction;

import android.content.Context;
import android.util.Log;

public class PublicAction {
    private final PublicFunction settings;

    public PublicAction(Context context) {
        settings = new PublicFunction(context);
    }

    public void BeforePrintAction() {
        try {
            // e.g. "0,PC437(USA:Standard Europe)": the number before the comma is the code page
            int codepage = number(settings.ReadSharedPreferencesData("Codepage").split(",")[0]);
            HPRTPrinterHelper.SetCharacterSet((byte) codepage);
        } catch (Exception e) {
            Log.e("PublicAction", "BeforePrintAction", e);
        }
    }

    public void AfterPrintAction() {
        try {
            int feeds = number(settings.ReadSharedPreferencesData("Feeds"));
            if (feeds > 0) {
                HPRTPrinterHelper.PrintAndFeed(feeds);
            }
            if (number(settings.ReadSharedPreferencesData("Cut")) > 0) {
                HPRTPrinterHelper.CutPaper(1);
            }
            if (number(settings.ReadSharedPreferencesData("Cashdrawer")) > 0) {
                HPRTPrinterHelper.OpenCashdrawer(0);
            }
            int buzzer = number(settings.ReadSharedPreferencesData("Buzzer"));
            if (buzzer > 0) {
                HPRTPrinterHelper.BeepBuzzer((byte) buzzer, (byte) 1);
            }
        } catch (Exception e) {
            Log.e("PublicAction", "AfterPrintAction", e);
        }
    }

    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
