/*
 * Wraps the AMap location client in a process-wide singleton that delivers one high-accuracy fix
 * per request. startLocation stores the caller's LocationCallback and starts the client. The
 * client then calls onLocationChanged, which forwards the fix, stops the client and drops the
 * callback. getMyLocationStyle builds the own-location marker style from the Context captured on
 * the first getInstance call.
 */
package com.nortalor.draw.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.seltaza.NewOutworkCloudZyGas.R;

public class AMapLocationUtils implements AMapLocationListener {
    //声明AMapLocationClient类对象
    private AMapLocationClient mlocationClient;
    private static AMapLocationUtils singleton;
    /**
     * Set only when the singleton is first built; Contexts passed to later getInstance calls are
     * ignored.
     */
    private static Context mContext;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Holds at most one pending caller: startLocation overwrites it, so a second start before a
     * result means the first caller never hears back.
     */
    private LocationCallback locationcallback;

    public static synchronized AMapLocationUtils getInstance(Context context) {
        if (singleton == null) {
            mContext = context;
            return singleton = new AMapLocationUtils(context);
        }
        return singleton;
    }

    private AMapLocationUtils(Context context) {
        try {
            // Privacy display and consent are set before the client is built; if any step in this
            // block throws, the exception is only printed and fields not yet assigned stay null.
            MapsInitializer.updatePrivacyShow(context, true, true);
            MapsInitializer.updatePrivacyAgree(context, true);
            //初始化定位
            mlocationClient = new AMapLocationClient(context);
            //初始化AMapLocationClientOption对象
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
//设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//获取最近3s内精度最高的一次定位结果
            mLocationOption.setOnceLocationLatest(true);
//设置单次定位
            mLocationOption.setOnceLocation(true);
            mlocationClient.setLocationOption(mLocationOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //定位结果回调，回调后停止定位
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationcallback != null) {
            locationcallback.onLocationChanged(aMapLocation);
        }
        // Stopping and clearing after every result, even when no callback was set, makes the next
        // startLocation a fresh single request.
        mlocationClient.stopLocation();
        locationcallback = null;
    }

    public void startLocation(LocationCallback locationCallback) {
        locationcallback = locationCallback;
        mlocationClient.startLocation();
    }


    public MyLocationStyle getMyLocationStyle() {
        //初始化定位蓝点样式类
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.mylocation)));//设置小蓝点的图标
        // Alpha 0 makes the accuracy circle's border and fill transparent, so only the icon is
        // drawn.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));//设置圆形的填充颜色
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，单位为毫秒。
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP_MR1){
            myLocationStyle.myLocationType(6);
        }else{
            myLocationStyle.myLocationType(0);
        }
        return myLocationStyle;
    }

    public interface LocationCallback {
        void onLocationChanged(AMapLocation aMapLocation);
    }
}
