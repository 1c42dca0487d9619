/*
 * Serves three location actions from JavaScript. "startLocation" checks account and upload
 * settings and starts LocationService with them as intent extras, and "endLocation" stops that
 * service. "getCurrentPosition" runs a single fix through the AMap location client, with this
 * plugin as its listener. onLocationChanged optionally converts the coordinates and sends them to
 * the static cbCtx. locationType is shared state: both startLocation and getCurrentPosition write
 * it, and onLocationChanged reads it to choose the conversion.
 */
package com.nortalor.plugins;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.MapsInitializer;
import com.nortalor.entity.LocationUploadParams;
import com.nortalor.service.LocationService;
import com.nortalor.utils.CallbackContextAlive;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLoatioinNewPlugin extends CordovaPlugin implements AMapLocationListener {
    private String TAG = getClass().getName();
    private String coorType;
    /**
     * Overwritten on every execute call, so it always holds the callback of the most recent
     * action, whichever action that was.
     */
    private CallbackContext callbackContext;
    public int REQUEST_CODE = 127;
    /**
     * Set only by "getCurrentPosition". Location results, errors and the stop notice all go to
     * this one static callback, so a newer getCurrentPosition call takes over delivery from an
     * older one.
     */
    public static CallbackContext cbCtx;
    private AMapLocationClient mlocationClient;
    /**
     * 0 keeps raw coordinates, 1 converts from GPS, and 2 converts from BAIDU. Any other value
     * falls to the default branch and also keeps raw coordinates.
     */
    private int locationType;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.e(TAG, "BaiduLoatioinNewPlugin");
        this.callbackContext = callbackContext;
        if ("startLocation".equals(action)) {
            startLocation(args);
            return true;
        } else if ("endLocation".equals(action)) {
            stopLocation();
            return true;
        } else if ("getCurrentPosition".equals(action)) {
            getCurrentPosition(args);
            // cbCtx is assigned after the request has been issued; onLocationChanged and
            // errorCallback read it when a result is delivered.
            cbCtx = callbackContext;
            return true;
        }
        return super.execute(action, args, callbackContext);
    }

    /**
     * The Intent names only the service class, so stopService stops the instance that
     * startLocation started, whatever extras it was given.
     */
    private void stopLocation() {
        Log.e(TAG, "stopLocation");
        Intent service = new Intent(cordova.getActivity(), LocationService.class);
        cordova.getActivity().stopService(service);
        PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, "定位关闭");
        // keepCallback stays true so the getCurrentPosition callback in cbCtx stays open after
        // this "定位关闭" notice; cbCtx is null until a getCurrentPosition call.
        pluginResult.setKeepCallback(true);
        if (cbCtx != null) {
            cbCtx.sendPluginResult(pluginResult);
        }
        // The same result also goes to the endLocation caller, but only when
        // CallbackContextAlive.checkAlive accepts that context.
        if (CallbackContextAlive.checkAlive(callbackContext)) {
            Log.e("aaaaa", "===============CallbackContextAlive.checkAlive true ===================");
            callbackContext.sendPluginResult(pluginResult);
        } else {
            Log.e("aaaaa", "===============CallbackContextAlive.checkAlive false ===================");
        }
    }

    /**
     * Reads the first argument object with opt* getters, so missing keys become 0 or an empty
     * string and are caught by the checks below instead of throwing.
     */
    private void startLocation(JSONArray args) {
        Log.e(TAG, "startLocation");
        JSONObject jsonObject = args.optJSONObject(0);
        int locationInterval = jsonObject.optInt("locationInterval");
        String accountNo = jsonObject.optString("accountNo");
        String accountType = jsonObject.optString("accountType");
        String baseUrl = jsonObject.optString("baseUrl");
        locationType = jsonObject.optInt("locationType");
        Log.e("locationType", locationType + "AlocationType");
        // The checks run in the order accountNo, accountType, baseUrl. The first empty one is
        // reported, and the service is not started.
        if (TextUtils.isEmpty(accountNo)) {
            callbackContext.error("accountNo为空");
            return;
        }
        if (TextUtils.isEmpty(accountType)) {
            callbackContext.error("accountType为空");
            return;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            callbackContext.error("baseUrl为空");
            return;
        }
        Intent service = new Intent(cordova.getActivity(), LocationService.class);
        LocationUploadParams uploadParams = new LocationUploadParams();
        uploadParams.setBaseUrl(baseUrl);
        // A missing interval reads as 0 and keeps LocationUploadParams' own default. For example,
        // 30 is applied, while 0 or -5 is ignored.
        if (locationInterval >= 1) {
            uploadParams.setLocationInterval(locationInterval);
        }
        uploadParams.setAccountNo(accountNo);
        uploadParams.setAccountType(accountType);
        uploadParams.setBaseUrl(baseUrl);
        // The extras are keyed "LocationUploadParams" and "locationType"; renaming either key
        // changes what the started service receives.
        Bundle bundle = new Bundle();
        bundle.putSerializable("LocationUploadParams", uploadParams);
        bundle.putInt("locationType", locationType);
        service.putExtras(bundle);
        cordova.getActivity().startService(service);
    }

    private PluginResult getErrorPluginResult(String message) {
        return new PluginResult(PluginResult.Status.ERROR, message);
    }

    /**
     * 执行getCurrentPosition接口
     *
     * @param args JSONArray
     */
    public void getCurrentPosition(JSONArray args) {
        // "Type" may be absent. getInt throws when "locationType" is absent, so locationType
        // keeps its earlier value, possibly one set by startLocation. The exception is swallowed,
        // and location still proceeds.
        try {
            JSONObject opts = args.optJSONObject(0);
            if (opts != null) {
                coorType = opts.optString("Type");
                locationType = opts.getInt("locationType");
                Log.e("locationType", locationType + "locationType");
            }
        } catch (Exception ignored) {
        }
        // On API 23 and above, the fix only starts here when hasPermisssion returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasPermisssion()) {
                requestPermissions(REQUEST_CODE);
            } else {
                getLocation();
            }
        } else {
            getLocation();
        }
    }

    /**
     * The client is created once and kept. Later calls stop its running request and reuse it, so
     * repeated getCurrentPosition calls share one client.
     */
    private void getLocation() {
        try {
            if (mlocationClient == null) {
                // 必须确认用户同意隐私条款之后，才能对SDK进行初始化设置操作
                MapsInitializer.updatePrivacyShow(webView.getContext(), true, true);
                MapsInitializer.updatePrivacyAgree(webView.getContext(), true);
                mlocationClient = new AMapLocationClient(webView.getContext());
                mlocationClient.unRegisterLocationListener(this);
            } else {
                mlocationClient.stopLocation();
            }
            //初始化定位
            initLocation();
            //启动定位
            mlocationClient.startLocation();
        } catch (Exception e) {
            // Failures while building or starting the client are only printed; nothing is sent to
            // cbCtx, so the JavaScript caller gets no reply in that case.
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh option object on each call and registers this plugin as the listener, which
     * is how onLocationChanged receives the fix.
     */
    private void initLocation() {
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocationLatest(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * An error code of 0 is the success path; any other code stops the client and reports
     * getErrorInfo through errorCallback.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            CoordinateConverter converter = new CoordinateConverter(webView.getContext());
            Double latitude = amapLocation.getLatitude();
            Double longitude = amapLocation.getLongitude();
            // For example, with locationType 1 a raw GPS fix goes through CoordinateConverter from
            // GPS, while with 0 or 7 the raw values from the lines above are sent unchanged.
            switch (locationType) {
                case 0:
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    break;
                case 1:
                    // If the conversion throws, latitude and longitude keep the raw values, so the
                    // caller still gets coordinates, only unconverted.
                    try {
                        DPoint desLatLng = new DPoint();
                        desLatLng.setLongitude(amapLocation.getLongitude());
                        desLatLng.setLatitude(amapLocation.getLatitude());
                        //设置源坐标系类型
                        converter.from(CoordinateConverter.CoordType.GPS);
                        //设置需要转换的坐标
                        converter.coord(desLatLng);
                        DPoint targetLatLng = converter.convert();
                        //得到转换后的坐标
                        latitude = targetLatLng.getLatitude();
                        longitude = targetLatLng.getLongitude();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        DPoint desLatLng = new DPoint();
                        desLatLng.setLongitude(amapLocation.getLongitude());
                        desLatLng.setLatitude(amapLocation.getLatitude());
                        //设置源坐标系类型
                        converter.from(CoordinateConverter.CoordType.BAIDU);
                        //设置需要转换的坐标
                        converter.coord(desLatLng);
                        DPoint targetLatLng = converter.convert();
                        //得到转换后的坐标
                        latitude = targetLatLng.getLatitude();
                        longitude = targetLatLng.getLongitude();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
            }
            Log.e(TAG, longitude + "," + latitude);
            try {
                // The payload shape is {"coords":{locType, latitude, longitude, radius}}, and
                // radius is the accuracy of the fix in metres.
                JSONObject json = new JSONObject();
                json.put("locType", amapLocation.getLocationType());
                json.put("latitude", latitude);
                json.put("longitude", longitude);
                json.put("radius", amapLocation.getAccuracy());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("coords", json);
                PluginResult result = new PluginResult(PluginResult.Status.OK, jsonObject);
                // keepCallback lets the same JavaScript callback receive later fixes, errors and
                // the stop notice.
                result.setKeepCallback(true);
                cbCtx.sendPluginResult(result);
            } catch (JSONException e) {
                errorCallback(e.getMessage() + amapLocation.getErrorInfo());
            } finally {
                // The finally block stops the client after every fix, even if building the JSON
                // failed, so each getCurrentPosition call yields at most one result.
                mlocationClient.stopLocation();
            }
        } else {
            mlocationClient.stopLocation();
            errorCallback(amapLocation.getErrorInfo());
            Log.e(TAG, amapLocation.getErrorCode() + "--------" + amapLocation.getErrorInfo());
        }
    }

    /**
     * Error results also keep the callback open, so cbCtx can still receive later results after an
     * error.
     */
    private void errorCallback(String msg) {
        Log.e(TAG, msg);
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, msg);
        result.setKeepCallback(true);
        cbCtx.sendPluginResult(result);
    }

}
