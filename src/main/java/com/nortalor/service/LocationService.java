/*
 * Android service that takes location fixes from the AMap SDK and uploads each one through
 * CommonAPI. onStartCommand reads the upload parameters and a locationType from the intent, then
 * startLocation builds or reuses one AMapLocationClient and configures it in initLocation, with
 * this service as listener. Every fix reaches onLocationChanged, where locationType selects a
 * coordinate conversion: none, from GPS, or from BAIDU. A coords JSON object is built, and the
 * shared params object is filled with the fix and passed to uploadLocation. A failed fix (error
 * code other than 0) is skipped. The client lives as long as the service and is stopped in
 * onDestroy.
 */
package com.nortalor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.MapsInitializer;
import com.nortalor.entity.LocationUploadParams;
import com.nortalor.http.CommonAPI;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationService extends Service implements AMapLocationListener {
    private final String TAG = this.getClass().getName();

    /**
     * Created once on the first start command and reused on later ones; onDestroy assumes it
     * exists.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Set from each start intent and changed on every fix, so the interval and upload target
     * follow the latest intent.
     */
    private LocationUploadParams params;
    private int locationType; // 0:高德 1:GPS 2:百度
    private String coorType;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        // getExtras() is dereferenced directly, so the start intent must carry extras; a missing
        // locationType reads as 0, which means no conversion.
        params = (LocationUploadParams) intent.getSerializableExtra("LocationUploadParams");
        locationType = intent.getExtras().getInt("locationType");
        startLocation();
        // The system redelivers the last intent after killing the service, so params and
        // locationType are restored on restart.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
        mlocationClient.stopLocation();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void startLocation(){
        try {
            // 启动定位
            if (null == mlocationClient){
                // The AMap SDK needs privacy consent recorded before a client can be built, and
                // the constructor declares Exception, hence the surrounding try.
                MapsInitializer.updatePrivacyShow(this,true,true);
                MapsInitializer.updatePrivacyAgree(this,true);
                mlocationClient = new AMapLocationClient(this);
                mlocationClient.unRegisterLocationListener(this);
            } else {
                // A repeated start command stops the running client before new options are applied
                // to it.
                mlocationClient.stopLocation();
            }
            initLocation();
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The interval from params is in seconds and is multiplied by 1000, so 30 becomes 30000
        // ms.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取最近一次精度最高的定位结果
        mLocationOption.setOnceLocationLatest(true);
        //设置定位间隔，单位毫秒
        mLocationOption.setInterval(params.getLocationInterval()*1000);
        //设置定位参数和定位监听
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(this);
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A failed fix carries no position, so nothing is uploaded.
        if (amapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
            return;
        }
        CoordinateConverter converter = new CoordinateConverter(LocationService.this);
        // The raw AMap values are the default and remain in use for case 0, for any unknown
        // locationType, and whenever a conversion throws.
        Double latitude = amapLocation.getLatitude();
        Double longitude = amapLocation.getLongitude();
        switch (locationType){
            case 0:
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                break;
            case 1:
                try{
                    DPoint desLatLng = new DPoint();
                    desLatLng.setLongitude(amapLocation.getLongitude());
                    desLatLng.setLatitude(amapLocation.getLatitude());
                    // The converter turns the GPS-based point into the coordinate system AMap
                    // uses; convert returns a new DPoint that replaces the input.
                    converter.from(CoordinateConverter.CoordType.GPS);
                    converter.coord(desLatLng);
                    desLatLng = converter.convert();
                    latitude = desLatLng.getLatitude();
                    longitude = desLatLng.getLongitude();
                }catch(Exception e){
                    Log.e("GPS", "111111111");
                    e.printStackTrace();
                }

                break;
            case 2:
                Log.e("BAIDU", "22222222222");
                try{
                    DPoint desLatLng = new DPoint();
                    desLatLng.setLongitude(amapLocation.getLongitude());
                    desLatLng.setLatitude(amapLocation.getLatitude());
                    converter.from(CoordinateConverter.CoordType.BAIDU);
                    converter.coord(desLatLng);
                    desLatLng = converter.convert();
                    latitude = desLatLng.getLatitude();
                    longitude = desLatLng.getLongitude();
                    break;
                }catch(Exception e){
                    Log.e("BAIDU", "111111111");
                    e.printStackTrace();
                }

        }

        Log.e(TAG, longitude + "," + latitude + amapLocation.getErrorInfo());
        try {
            JSONObject coords = new JSONObject();
            coords.put("locType", amapLocation.getLocationType());
            coords.put("latitude", latitude);
            coords.put("longitude", longitude);
            // radius is the accuracy of the fix in metres.
            coords.put("radius", amapLocation.getAccuracy());
            JSONObject result = new JSONObject();
            result.put("coords", coords);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, result);
            pluginResult.setKeepCallback(true); // 保持回调
            // 自主打点
             params.setxCoordinates(""+ latitude);
             // The upload takes the values converted as locationType asks, with x holding
             // latitude and y holding longitude.
             params.setyCoordinates(""+ longitude);

             // Each fix resets the retry count to 1 on the shared params before the upload.
             params.setRetryCount(1);
             CommonAPI.shared().uploadLocation(params);
        } catch (JSONException e) {
        }
    }
}
