/*
 * Connects the web page in the X5WebView to the native map screen in both directions. Methods
 * marked @JavascriptInterface are called by the page's script: they move the AMap camera, pass
 * details to ModuleMainPresenter, toggle views on ModuleMain, or return strings such as the camera
 * centre and the request headers. The unannotated methods go the other way and run page functions
 * through javascript: URLs. Android runs bridge calls on a WebView thread rather than the UI
 * thread, so the methods that touch views post their work with runOnUiThread.
 */
package com.nortalor.draw.util;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.seltaza.NewOutworkCloudZyGas.R;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.http.HttpUtilSetting;
import com.nortalor.draw.pojos.HeaderPojo;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.presenter.ModuleMainPresenter;
import com.nortalor.draw.x5.X5WebView;

public class ModuleMainJsInterface {
    private AMap aMap;
    private X5WebView webView;
    private ModuleMain moduleMain;
    private ModuleMainPresenter presenter;
    private String TAG = "ModuleMainJsInterface---";
    /**
     * Set from each markerDetail payload. As a Boolean object it stays null until the first call,
     * or when the payload lacks the key.
     */
    public Boolean continueFlag;

    public ModuleMainJsInterface(ModuleMain moduleMain, AMap aMap, X5WebView webView, ModuleMainPresenter presenter) {
        this.moduleMain = moduleMain;
        this.aMap = aMap;
        this.webView = webView;
        this.presenter = presenter;
    }
    /**
     * Called by the page with an integer zoom level, which zoomTo accepts as a float.
     */
    @JavascriptInterface
    public void setMapZoom(int zoom){
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }
    @JavascriptInterface
    public void jsPipelineDetailsAndroid(String id){
        presenter.pipelineDetail(id);
    }

    @JavascriptInterface
    public void onMapClick() {
        // The bridge thread is not the UI thread, so the view change is posted.
        moduleMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moduleMain.elasticFrameHide();
            }
        });
    }

    /**
     * 显示加载
     */
    @JavascriptInterface
    public void setMapTypeLoading() {
        moduleMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moduleMain.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 隐藏加载
     */
    @JavascriptInterface
    public void setMapTypeDismiss() {
        moduleMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moduleMain.findViewById(R.id.rl_progress).setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取地图中心坐标
     */
    @JavascriptInterface
    public String startLocation() {
        // Returns "latitude,longitude" of the camera target, for example "30.5,114.3". This is the
        // same form that setMapPosition splits.
        LatLng center = aMap.getCameraPosition().target;
        return center.latitude + "," + center.longitude;
    }

    /***
     *
     * 头部参数信息
     */
    @JavascriptInterface
    public String getHeaderParamInfo() {
        // Copies the static HttpUtilSetting values into one JSON string, so the page can send the
        // same headers as native requests.
        HeaderPojo pojo = new HeaderPojo();
        pojo.setToken(HttpUtilSetting.TOKEN);
        pojo.setMobile(HttpUtilSetting.MOBILE);
        pojo.setAccountNo(HttpUtilSetting.accountNo);
        pojo.setAccountType(HttpUtilSetting.accountType);
        pojo.setChannelType(HttpUtilSetting.channelType);

        Log.e(TAG,"================getHeaderParamInfo");
        return JSONObject.toJSONString(pojo);
    }

    @JavascriptInterface
    public void failedToLoad() {
        // With the default GAO_DE map type this does nothing. The toast appears only when MAP_TYPE
        // equals GOOGLE.
        if (HttpDataUtil.getInstance().MAP_TYPE == HttpDataUtil.getInstance().GOOGLE) {
            moduleMain.showToast("谷歌地图暂不可用,请切换至高德地图");
        }
    }

    @JavascriptInterface
    public void setMapPosition(String position, int zoom) {
        // Expects "lat,lng". For example, "30.5,114.3" becomes LatLng(30.5, 114.3). A string
        // without a comma throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String[] pos = position.split(",");
        LatLng showLatLng = new LatLng(Double.parseDouble(pos[0])
                , Double.parseDouble(pos[1]));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(showLatLng, zoom));
    }

    /**
     * 地点搜索隐藏listView
     */
    @JavascriptInterface
    public void listViewGone() {
        moduleMain.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moduleMain.findViewById(R.id.addressList).setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) moduleMain.getSystemService(Context.INPUT_METHOD_SERVICE);
                //强制隐藏
                imm.hideSoftInputFromWindow(moduleMain.findViewById(R.id.searcheEdit).getWindowToken(), 0);
            }
        });
    }

    @JavascriptInterface
    public void showDialog() {

    }

    @JavascriptInterface
    public void dismissDialog() {
    }

    @JavascriptInterface
    public void startLogin() {
    }

    /**
     * 获取版本号
     */
    @JavascriptInterface
    public String getVersionName() {
        return "1.1";
    }

    /**
     * 缩小地图
     */
    public void minusMapZoom() {
        // The loadUrl calls below run the named page function, and Android requires them to be
        // made on the UI thread.
        webView.loadUrl("javascript:minusMapZoom()");
    }

    /**
     * 放大地图
     */
    public void addMapZoom() {
        webView.loadUrl("javascript:addMapZoom()");
    }

    /**
     * 搜索框失去焦点
     */
    public void searchBnputBlur() {
        webView.loadUrl("javascript:searchBnputBlur()");
    }

    /**
     * 切换地图类型
     */
    public void setMapType(String mapType) {
        // mapType is placed between single quotes exactly as given, so a value containing a quote
        // would break the script.
        webView.loadUrl("javascript:setMapType('" + mapType + "')");
    }

    /**
     * 显示或隐藏设置
     */
    public void settingShowOrHide(String json) {
        webView.loadUrl("javascript:settingShowOrHide('" + json + "')");
    }

    @JavascriptInterface
    public void markerDetail(String pointData) {
        JSONObject jsonObject = JSONObject.parseObject(pointData);
        continueFlag = jsonObject.getBoolean("continueFlag");
        // The payload must contain isSingle, because unboxing a missing value throws
        // NullPointerException.
        boolean isSingle = jsonObject.getBoolean("isSingle");
        // Fields are matched by name from the same payload. setDraw then takes the isSingle value
        // read above.
        NodeInfoResp resp = JSONObject.toJavaObject(jsonObject, NodeInfoResp.class);
        resp.setDraw(isSingle);
        // pId is read separately and any error is ignored, which leaves pid at whatever
        // toJavaObject set.
        try {
            resp.setPid(jsonObject.getString("pId"));
        } catch (Exception e) {
        }
        presenter.dotDetail(resp);
    }
}
