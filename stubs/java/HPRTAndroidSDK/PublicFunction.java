/*
 * Stand-in of the HPRT printer SDK's PublicFunction (vendor jar, served by no registry) for
 * HYPrintUtil, NativeHYPrintUtil and PublicAction: the SDK's printer settings, kept in the app's
 * SharedPreferences.
 */
package HPRTAndroidSDK;

import android.content.Context;
import android.content.SharedPreferences;

public class PublicFunction {
    private final SharedPreferences preferences;

    public PublicFunction(Context context) {
        preferences = context.getSharedPreferences("HPRT_SDK", Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when unset. */
    public String ReadSharedPreferencesData(String key) {
        return preferences.getString(key, "");
    }

    public void WriteSharedPreferencesData(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
