/*
 * Answers "getCurrentPosition" with a single AMap location fix followed by a reverse-geocoded
 * address. Permission is checked first; if it is missing, the request is made and
 * onRequestPermissionResult resumes or fails the call. onLocationChanged converts the coordinates
 * according to locationType, stores them in the json field, stops the client and starts an
 * asynchronous reverse geocode. onRegeocodeSearched then adds "address" to that same json and
 * sends it to the static cbCtx. The success result is always sent from the geocode callback, never
 * from the location callback.
 */
package com.nortalor.plugins;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduLocation extends CordovaPlugin implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {
    private static final String LOG_TAG = "BaiduLocation";
    public int REQUEST_CODE = 127;
    /**
     * Static and replaced on every getCurrentPosition call. Every success and error in this class
     * goes to it, so only the latest caller is answered.
     */
    public static CallbackContext cbCtx;
    //定位类型
    private int locationType = 0;
    private String coorType;
    /**
     * Carries the coordinate object from onLocationChanged to onRegeocodeSearched. It must be
     * filled before the geocode result arrives, because the address is added to it.
     */
    JSONObject json;
    private AMapLocationClient mlocationClient;

    private String TAG = getClass().getName();
    //超时时间
    private int locationTimeout = 3 * 1000;
    /**
     * 3 * 1000 = 3000 milliseconds unless the caller's "reGeocodeTimeout" overrides it;
     * initLocation passes it as the client's HTTP timeout.
     */
    private int reGeocodeTimeout = 3 * 1000;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        LOG.d(LOG_TAG, "BaiduLocation#execute");
        Log.e(TAG, "BaiduLocation#execute");

        boolean validAction = true;

        // The match ignores case, so "getcurrentposition" works too. Every other action returns
        // false without touching cbCtx.
        if ("getCurrentPosition".equalsIgnoreCase(action)) {
            cbCtx = callbackContext;
            // "Type" may be missing. If "locationType" is missing, getInt throws, so locationType
            // keeps its previous value, 0 on first use.
            try {
                JSONObject opts = args.optJSONObject(0);
                if (opts != null) {
                    coorType = opts.optString("Type");
                    locationType = opts.getInt("locationType");
                    Log.e("locationType", locationType + "locationType");
                }
            } catch (Exception ignored) {
            }
            // This is a separate try so a missing timeout cannot cancel the options read above.
            // Inside it, a missing "locationTimeout" also skips "reGeocodeTimeout", which then
            // keeps its current value.
            try {
                JSONObject opts = args.optJSONObject(0);
                if (opts != null) {
                    locationTimeout = opts.getInt("locationTimeout");
                    reGeocodeTimeout = opts.getInt("reGeocodeTimeout");
                }
            } catch (Exception ignored) {
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasPermisssion()) {
                    requestPermissions(REQUEST_CODE);
                } else {
                    getLocation();
                }
            } else {
                getLocation();
            }

        } else {
            validAction = false;
        }

        return validAction;
    }

    /**
     * 获取定位
     */
    public void getLocation() {
        // Reached both from execute and from onRequestPermissionResult. The first call sets the
        // privacy flags and creates the client; later calls stop the current request and reuse
        // that client.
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
            // Construction and startup failures are only printed, so cbCtx gets no reply in that
            // case.
            e.printStackTrace();
        }
    }

    /**
     * 定位初始化
     */
    private void initLocation() {

        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        mLocationOption.setHttpTimeOut(reGeocodeTimeout);
        // Options are rebuilt on every request, so a new reGeocodeTimeout takes effect on the next
        // call.
        mlocationClient.setLocationOption(mLocationOption);
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //启动定位
        mlocationClient.startLocation();
    }

    /**
     * Asks only for what is missing. For example, with coarse location granted and fine location
     * not, the array holds just ACCESS_FINE_LOCATION. The field REQUEST_CODE is used, which is the
     * code onRequestPermissionResult checks.
     */
    @Override
    public void requestPermissions(int requestCode) {
        ArrayList<String> permissions = new ArrayList<String>();
        if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        String[] ps = permissions.toArray(new String[permissions.size()]);
        cordova.requestPermissions(this, REQUEST_CODE, ps);
    }

    @Override
    public boolean hasPermisssion() {
        boolean result = true;
        // Both coarse and fine location must be granted; either one missing triggers a request.
        if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) || !cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            result = false;
        }
        return result;
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Ignores results for other request codes, and results that arrive before any
        // getCurrentPosition call has set cbCtx.
        if (cbCtx == null || requestCode != REQUEST_CODE) {
            return;
        }
        // A single denial ends the request with an error. An empty grantResults array skips the
        // loop and goes on to getLocation.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_DENIED) {
                LOG.i("requestPermission", "---请求权限失败==");
                errorCallback("定位权限没开启,功能没法使用");
                return;
            }
        }
        getLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        Log.e(TAG, "onLocationChanged");
        // An error code of 0 is the success path. Otherwise the client is stopped and getErrorInfo
        // is sent as an error.
        if (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
            CoordinateConverter converter = new CoordinateConverter(webView.getContext());
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            // For example, locationType 2 runs the fix through CoordinateConverter from BAIDU. The
            // values 0, or anything outside 0 to 2, keep the raw coordinates.
            switch (locationType) {
                case 0:
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
                case 1:
                    // If the conversion throws, the raw coordinates already held in latitude and
                    // longitude are used.
                    try {
                        DPoint desLatLng = new DPoint();
                        desLatLng.setLongitude(location.getLongitude());
                        desLatLng.setLatitude(location.getLatitude());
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
                        desLatLng.setLongitude(location.getLongitude());
                        desLatLng.setLatitude(location.getLatitude());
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
                    break;
            }
            try {
                // The object is built here but not sent; delivery waits for onRegeocodeSearched to
                // add the address.
                json = new JSONObject();
                json.put("locType", location.getLocationType());
                json.put("latitude", latitude);
                json.put("longitude", longitude);
                json.put("radius", location.getAccuracy());

                // The coordinates passed to the reverse geocode are the possibly converted ones.
                getAddressByLatlng(new LatLng(latitude, longitude));
            } catch (JSONException e) {
                String err = e.getMessage();
                LOG.e(LOG_TAG, err, e);
                errorCallback(err + location.getErrorInfo());
            }
            // The client is stopped after each fix, so one request produces one location result.
            mlocationClient.stopLocation();
        } else {
            mlocationClient.stopLocation();
            errorCallback(location.getErrorInfo());
        }
    }


    /**
     * Creates a new GeocodeSearch on each call with this plugin as the listener. The query uses a
     * search radius of 500 and the AMAP coordinate type. An AMapException is only printed, so the
     * caller then gets no reply.
     */
    private void getAddressByLatlng(LatLng latLng) {
        GeocodeSearch geocodeSearch = null;
        try {
            //初始化 GeoCodeSearch 检索对象
            geocodeSearch = new GeocodeSearch(cordova.getActivity());
            //回调 GeocodeSearch.OnGeocodeSearchListener 中注册结果监听。
            geocodeSearch.setOnGeocodeSearchListener(this);
            // 初始化坐标转地址 query 对象
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
            //用异步的方法执行坐标转地址的操作，调用 getFromLocationAsyn 方法
            geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP));
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors keep the callback open, like success results, so cbCtx can still be answered later.
     */
    private void errorCallback(String msg) {
        Log.e(LOG_TAG, msg);
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, msg);
        result.setKeepCallback(true);
        cbCtx.sendPluginResult(result);
    }

    /**
     * rCode is not checked. Any exception while reading the address, such as a null result, is
     * reported through errorCallback with its message.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        try {
            RegeocodeAddress address = result.getRegeocodeAddress();
            json.put("address", address.getFormatAddress());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("coords", this.json);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            // The coords object now includes "address". keepCallback leaves the JavaScript
            // callback open.
            pluginResult.setKeepCallback(true);
            cbCtx.sendPluginResult(pluginResult);

        } catch (Exception e) {
            String err = e.getMessage();
            LOG.e(LOG_TAG, err, e);
            errorCallback(err);
        }
    }

    /**
     * Only getFromLocationAsyn is requested in this class, so this forward-geocode callback just
     * logs the size of the address list.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        Log.e("onGeocodeSearched", result.getGeocodeAddressList().size() + "AAAA");

    }
}
