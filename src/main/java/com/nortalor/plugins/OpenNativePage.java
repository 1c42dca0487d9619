/*
 * Opens native Android screens at the request of the JavaScript side. "openWebPage" starts
 * NativePageActivity with a url plus optional title, bar colour and bar visibility taken from the
 * first argument object. "drawLine" first points the shared HTTP and web base URLs at production
 * or test, then starts ModuleMain with three account fields. Both use request code 10000. Whenever
 * any result returns, the callback saved by the latest execute call gets a bare success.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.util.Log;

import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.http.HttpUtilSetting;
import com.nortalor.draw.pojos.EnvTypeEnum;
import com.nortalor.draw.util.Config;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenNativePage extends CordovaPlugin {

    /**
     * Callback of the most recent execute call; a second call made before the first screen returns
     * replaces it.
     */
    private CallbackContext callbackContext;
    /**
     * "1" is the value used whenever the caller leaves showNavigation out.
     */
    private String showNavigation = "1";
    private String title;
    private String navigationBackgroundColor;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext = callbackContext;

        if (action.equals("openWebPage")) {
            // The url is required: if it is missing, getString throws a JSONException that leaves
            // execute.
            JSONObject obj = args.optJSONObject(0);
            String url = obj.getString("url");
            try {
                // Every exception, including a missing key, resets these fields to null or "1", so
                // values from an earlier call never carry over.
                title = obj.getString("title"); //跳转链接中的标题
            }catch (Exception e){title = null;}
            try {
                navigationBackgroundColor = obj.getString("navigationBackgroundColor");//导航栏背景颜色
            }catch (Exception e){navigationBackgroundColor = null;}
            try {
                showNavigation = obj.getString("showNavigation");
            }catch (Exception e){showNavigation = "1";}

            Intent intent = new Intent(cordova.getActivity(), NativePageActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("navigationBackgroundColor", navigationBackgroundColor);
            Log.e("showNavigation", showNavigation);
            intent.putExtra("showNavigation", showNavigation);

            cordova.startActivityForResult(this, intent, 10000);
            return true;
        } else if (action.equals("drawLine")) {
            Log.e("args", args.toString());
            JSONObject obj = args.optJSONObject(0);
            String accountNo = obj.getString("accountNo");
            String channelType = obj.getString("channelType");
            String accountType = obj.getString("accountType");

            String env = obj.getString("server");
            // Any server value other than Config.PRODUCTION selects the test URLs. These are
            // static assignments, so they also change every later request that reads them.
            if(env.equals(Config.PRODUCTION)){
                HttpUtilSetting.BASE_URL = EnvTypeEnum.PRODUCT.getValue();
                Config.WEB_BASE_URL = EnvTypeEnum.WEB_PRODUCT.getValue();
            }else{
                HttpUtilSetting.BASE_URL = EnvTypeEnum.TEST.getValue();
                Config.WEB_BASE_URL = EnvTypeEnum.WEB_TEST.getValue();

            }

            Intent intent = new Intent(cordova.getActivity(), ModuleMain.class);
            intent.putExtra("accountNo", accountNo);
            intent.putExtra("channelType", channelType);
            intent.putExtra("accountType", accountType);
            cordova.startActivityForResult(this, intent, 10000);
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.callbackContext.success();
    }

}
