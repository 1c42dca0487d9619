/*
 * Sends the map screen's server requests and runs the map SDK's keyword tip search, reporting
 * every outcome to a ModuleMainPresenterCallback rather than returning values. Each request method
 * builds its arguments, sometimes as a String map. It hands the HttpApi call to
 * retrofitFactory.toSubscribe wrapped in an OnSuccessAndFaultSub. The anonymous listener forwards
 * the raw result string to the matching callback method, or the error text to errorCallback. The
 * constructor must run first, because it sets up the shared retrofitFactory and httpApi that every
 * request uses. Keyword search works differently: initPOI starts an asynchronous Inputtips query,
 * and its answer comes back through onGetInputtips on this same object.
 */
package com.nortalor.draw.model;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.nortalor.draw.http.HttpApi;
import com.nortalor.draw.http.OnSuccessAndFaultListener;
import com.nortalor.draw.http.OnSuccessAndFaultSub;
import com.nortalor.draw.http.RetrofitFactory;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.presenter.ModuleMainPresenterCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class is itself the InputtipsListener, so tip results arrive on this instance and not on a
 * separate listener object.
 */
public class ModuleMainModel implements Inputtips.InputtipsListener {
    private String TAG = getClass().getName();
    protected RetrofitFactory retrofitFactory;
    protected HttpApi httpApi;
    private Context context;
    /**
     * Every result and error goes here; no request method returns data directly, so callers must
     * read outcomes through this callback.
     */
    private ModuleMainPresenterCallback callback;

    public ModuleMainModel(Context context, ModuleMainPresenterCallback callback) {
        this.context = context;
        this.callback = callback;
        // httpApi comes from the same factory instance that later subscribes every request, and
        // the cast gives access to the typed request methods below.
        this.retrofitFactory = RetrofitFactory.getInstance(HttpApi.class);
        this.httpApi = (HttpApi) retrofitFactory.getHttpApi();
    }

    /**
     * isSingle picks the receiving callback: "1" goes to devInfoByCoordSingleCallback and anything
     * else goes to devInfoByCoordCallback; a null isSingle throws inside onSuccess because equals
     * is called on it.
     */
    public void devInfoByCoord(final String isSingle, String json) {
        // Only isSingle and json vary between calls; every other argument is a fixed literal. Like
        // getPipelineInfoList, this request passes context and true to OnSuccessAndFaultSub, which
        // the plain requests do not.
        retrofitFactory.toSubscribe(httpApi.devInfoByCoord("", "", "", "", "", "15", "0", isSingle, json, "true"),
                new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
                    @Override
                    public void onSuccess(String result) {
                        if (isSingle.equals("1")) {
                            callback.devInfoByCoordSingleCallback(result);
                        } else {
                            callback.devInfoByCoordCallback(result);
                        }
                    }

                    @Override
                    public void onFault(String errorMsg) {
                        callback.errorCallback(errorMsg);
                    }
                }, context, true));
    }

    public void pipelineSumLength() {
        retrofitFactory.toSubscribe(httpApi.getPipelineSumLength(), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.pipelineSumLengthCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }

    public void locationInfo() {
        retrofitFactory.toSubscribe(httpApi.locationInfo(), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.locationInfoCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }

    /**
     * Picks the detail endpoint path from the device type string, then requests details for the
     * node id on that path. All results go to dotDetailCallback whatever the type; for example,
     * type "9" selects app/water/search/valveWellDetail.
     */
    public void dotDetail(NodeInfoResp nodeInfoResp) {
        String url = "";
        // The switch is on a String, so a null device type throws NullPointerException before any
        // request is sent. There is no "16" case and no default, so any unmatched type keeps url
        // as initialised.
        switch (nodeInfoResp.getDeviceType()) {
            case "1":
                url = "app/valveDetail";
                break;
            case "2":
                url = "app/condenserDetail";
                break;
            case "3":
                url = "app/voltageDetail";
                break;
            case "4":
                url = "app/nodeDetail";
                break;
            case "5":
                url = "app/polarityProtectDetail";
                break;
            case "6":
                url = "app/storageStationDetail";
                break;
            case "7":
                url = "app/gateStationDetail";
                break;
            case "8":
                url = "app/flowmeterDetail";
                break;
            case "9":
                url = "app/water/search/valveWellDetail";
                break;
            case "10":
                url = "app/water/search/waterFactoryDetail";
                break;
            case "11":
                url = "app/water/search/pumpStationDetail";
                break;
            case "12":
                url = "app/water/search/waterStationDetail";
                break;
            case "13":
                url = "app/water/search/watermetterDetail";
                break;
            case "14":
                url = "app/water/search/fireHydrantDetail";
                break;
            case "15":
                url = "app/water/search/valveDetail";
                break;
            case "17":
                url = "app/water/waterSourceDetail";
                break;
        }
        retrofitFactory.toSubscribe(httpApi.dotDetail(url,nodeInfoResp.getId()), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.dotDetailCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }


    /**
     * The given value is sent as the only entry, under the key id.
     */
    public void pipelineDetail(String id){
        Map<String,String> map = new HashMap<>();
        map.put("id",id);

        retrofitFactory.toSubscribe(httpApi.pipelineDetail(map), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.pipelineDetailCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }


    /**
     * All five values go to httpApi.addNode unchanged and in the same order; no parsing or checks
     * are done here.
     */
    public void addNode(String id, String teamId, String lon, String lat, String position) {
        retrofitFactory.toSubscribe(httpApi.addNode(id, teamId, lon, lat, position), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.addNodeCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }

    /**
     * Orders the bounding box so that each min is not above its max, then sends the result as a
     * map to devStatistics.
     */
    public void devStatistics(String minLon, String maxLon, String minLat, String maxLat, String deviceType, String deviceName, String address, String deviceCode) {
        // Both pairs are parsed as doubles. If any value is null or not numeric, the exception is
        // swallowed and any swap already made stays. Example: minLon "121" and maxLon "120" are
        // swapped, then a bad minLat stops the latitude check, so longitude 120..121 is sent with
        // latitude unchanged.
        try {
            if (Double.parseDouble(minLon) > Double.parseDouble(maxLon)) {
                String temp = minLon;
                minLon = maxLon;
                maxLon = temp;
            }
            if (Double.parseDouble(minLat) > Double.parseDouble(maxLat)) {
                String temp = minLat;
                minLat = maxLat;
                maxLat = temp;
            }
        } catch (Exception e) {
        }

        Map<String ,String> msgMap = new HashMap<>();
        msgMap.put("deviceType",deviceType);
        msgMap.put("minLon",minLon);
        msgMap.put("maxLon",maxLon);
        msgMap.put("minLat",minLat);
        msgMap.put("maxLat",maxLat);
        msgMap.put("deviceName",deviceName);
        msgMap.put("address",address);
        msgMap.put("deviceCode",deviceCode);
        retrofitFactory.toSubscribe(httpApi.devStatistics(msgMap), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.devStatisticsCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }

    /**
     * The single argument is sent under the key deviceType, and the result goes to
     * queryDevInfoTitleCallback.
     */
    public void queryDevInfoTitle(String deviceType){
        Map<String,String> msgMap = new HashMap<>();
        msgMap.put("deviceType",deviceType);
        retrofitFactory.toSubscribe(httpApi.queryDevInfoTitle(msgMap), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.queryDevInfoTitleCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }


    /***
     *  按区域和条件分页查询设备列表，经纬度范围颠倒时先交换
     *
     * @param minLon
     * @param maxLon
     * @param minLat
     * @param maxLat
     * @param deviceName
     * @param address
     * @param deviceCode 编号
     * @param deviceType
     * @param pageSize
     * @param pageNo
     */
    public void queryDevInfoList(String minLon, String maxLon, String minLat, String maxLat, String deviceName, String address, String deviceCode, String deviceType,String pageSize,String pageNo) {
        // Uses the same ordering as devStatistics, and a parse failure silently skips the
        // remaining checks. Example: minLat "31.5" and maxLat "30.2" are sent as minLat "30.2" and
        // maxLat "31.5".
        try {
            if (Double.parseDouble(minLon) > Double.parseDouble(maxLon)) {
                String temp = minLon;
                minLon = maxLon;
                maxLon = temp;
            }
            if (Double.parseDouble(minLat) > Double.parseDouble(maxLat)) {
                String temp = minLat;
                minLat = maxLat;
                maxLat = temp;
            }
        } catch (Exception e) {
        }

        // Each argument goes in under its own name, so null arguments become null map entries;
        // pageSize and pageNo pass through as unchecked strings.
        Map<String ,String> msgMap = new HashMap<>();
        msgMap.put("minLon",minLon);
        msgMap.put("maxLon",maxLon);
        msgMap.put("minLat",minLat);
        msgMap.put("maxLat",maxLat);
        msgMap.put("deviceName",deviceName);
        msgMap.put("address",address);
        msgMap.put("deviceCode",deviceCode);
        msgMap.put("deviceType",deviceType);
        msgMap.put("pageSize",pageSize);
        msgMap.put("pageNo",pageNo);



        retrofitFactory.toSubscribe(httpApi.queryDevInfoList(msgMap), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.queryDevInfoListCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }

    /**
     * Only the node's id is sent, together with the isGaoDe flag; a null nodeInfoResp throws
     * before any request is made.
     */
    public void delNode(NodeInfoResp nodeInfoResp, boolean isGaoDe) {
        retrofitFactory.toSubscribe(httpApi.delNode(nodeInfoResp.getId(), isGaoDe), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.delNodeCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }));
    }

    /**
     * All fourteen filters pass straight through, without the bounding-box ordering used by
     * devStatistics and queryDevInfoList, and the result goes to pipelineInfoListCallback.
     */
    public void getPipelineInfoList(String minLon, String maxLon, String minLat, String maxLat, String material, String deviceName, String pipelineType, String address, String deviceCode, String pipeDiameter, String pipeLevel, String netType, String pageSize, String pageNo) {
        retrofitFactory.toSubscribe(httpApi.getPipelineInfoList(minLon, maxLon, minLat, maxLat, material, deviceName, pipelineType, address, deviceCode, pipeDiameter, pipeLevel, netType, pageSize, pageNo), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                callback.pipelineInfoListCallback(result);
            }

            @Override
            public void onFault(String errorMsg) {
                callback.errorCallback(errorMsg);
            }
        }, context, true));
    }


    /**
     * These hold the latest query and tip searcher; each initPOI call replaces both fields with
     * new objects.
     */
    private InputtipsQuery inputquery;
    private Inputtips inputTips;

    public void initPOI(String keyword, String city) {
        // keyword is the search text, and city is passed as the second InputtipsQuery argument,
        // which the map SDK uses as the city.
        inputquery = new InputtipsQuery(keyword, city);
        inputTips = new Inputtips(context, inputquery);
        // The listener must be registered before the asynchronous request starts, or results would
        // have nowhere to go.
        inputTips.setInputtipsListener(this);
        // The call returns at once, and results arrive later in onGetInputtips.
        inputTips.requestInputtipsAsyn();
    }


    @Override
    public void onGetInputtips(List<Tip> list, int rCode) {
        // Only rCode CODE_AMAP_SUCCESS (1000) forwards the tip list; any other code is dropped, so
        // on failure the callback hears nothing and errorCallback is not called.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            callback.searchKeywordCallback(list);
        }
    }

    /**
     * Looks up a device by a scanned id sent as the id map entry, and reports through
     * dotDetailCallback so the presenter treats it the same as a map detail result.
     */
    public void scanCodeQueryDeviceDetails(String deviceId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", deviceId);
        retrofitFactory.toSubscribe(httpApi.deviceDetail(map), new OnSuccessAndFaultSub(new OnSuccessAndFaultListener() {
            @Override
            public void onSuccess(String result) {
                // An exception thrown by dotDetailCallback is caught and printed here instead of
                // propagating into the subscriber; onFault is not called for it.
                try {
                    /**
                     *
                     * 参照拾取设备 点点详情
                     */
                    callback.dotDetailCallback(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg)
            {
                callback.errorCallback(errorMsg);
            }
        }, context, false));
    }
}
