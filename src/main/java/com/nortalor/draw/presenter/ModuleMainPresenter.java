/*
 * Connects the ModuleMain map screen to ModuleMainModel. Public methods save query parameters or
 * the selected node, then ask the model for data. The model answers through the
 * ModuleMainPresenterCallback methods with raw JSON strings, which are parsed with fastjson into
 * pojos and passed to IModeuleMainView. Several fields link the steps: devInfoByCoordCallback
 * fills lineInfoList, which multiPointClick searches. nodeInfoClick is read by addNode, delNode,
 * isContinue and the detail and delete callbacks. The query fields saved by devStatistics drive
 * the chain devStatisticsCallback, queryDevInfoTitleCallback, queryDevInfoList and
 * queryDevInfoListCallback. Most callbacks catch every exception and only print it, so a bad
 * response leaves the view unchanged.
 */
package com.nortalor.draw.presenter;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Tip;
import com.nortalor.draw.activity.ModuleMain;
import com.nortalor.draw.model.ModuleMainModel;
import com.nortalor.draw.pojos.DevStatisticsPojo;
import com.nortalor.draw.pojos.LineInfoResp;
import com.nortalor.draw.pojos.NodeDevs;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.pojos.PipelineDetail;
import com.nortalor.draw.pojos.PipelineInfoList;
import com.nortalor.draw.pojos.QueryDevInfoListPojo;
import com.nortalor.draw.pojos.QueryDevInfoTitlePojo;
import com.nortalor.draw.pojos.Subsection;
import com.nortalor.draw.util.Config;
import com.nortalor.draw.util.HttpDataUtil;
import com.nortalor.draw.view.IModeuleMainView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ModuleMainPresenter implements ModuleMainPresenterCallback {
    private ModuleMain context;      //记录上下文的引用
    private IModeuleMainView iModeuleMainView;
    private ModuleMainModel mainModel;      //数据模型的引用
    /**
     * Runtime class name, used as the log tag for the timing lines in devInfoByCoordCallback.
     */
    private String TAG = getClass().getName();
    /**
     * Null until the first devInfoByCoordCallback delivers a list, and replaced whole on each
     * delivery; multiPointClick calls size() on it, so it must be loaded before any click is
     * matched.
     */
    private List<LineInfoResp> lineInfoList;
    /**
     * Passed as the city argument of initPOI by searchKeyword.
     */
    private String cityCode = "";
    /**
     * Saved by addNode so addNodeCallback can choose its toast text: "0" selects the before-point
     * message, any other value the after-point message.
     */
    private String addNodePosition = "";
    /**
     * The currently selected node. Its isDraw flag marks an isolated device, and addNode,
     * delNodeCallback and dotDetailCallback branch on that flag.
     */
    private NodeInfoResp nodeInfoClick;
    /**
     * Column headers from queryDevInfoTitleCallback; queryDevInfoListCallback scans their Chinese
     * labels to find which JSON keys hold the device name and the team.
     */
    private List<QueryDevInfoTitlePojo> titlePojoList = new ArrayList<>();
    /**
     * The query fields are saved by devStatistics so that callbacks running later in the chain can
     * repeat the same query; devStatisticsCallback may replace queryDeviceType.
     */
    private String queryDeviceType;
    private String queryDeviceName;
    private String queryAddress;
    private String queryDeviceCode;
    private String queryPageSize;
    private String queryPageNo;
    private String queryScope;
    private String selPipeLineId;
    /**
     * Written by devStatistics and queryDevInfoList; getPipelineInfoList and
     * getGooglePipelineInfoList declare locals with the same names, which hide these fields.
     */
    private String minLon,maxLon,minLat,maxLat;

    public ModuleMainPresenter(IModeuleMainView iModeuleMainView) {
        this.iModeuleMainView = iModeuleMainView;
        // The view must be a ModuleMain activity, or this cast throws ClassCastException; the
        // model receives this presenter as its callback target.
        context = (ModuleMain) iModeuleMainView;
        mainModel = new ModuleMainModel(context,this);
    }

    /* 加载地图上线的信息 */
    public void devInfoByCoord(){
        mainModel.devInfoByCoord("0","0");
    }

    /* 加载孤立的点*/
    public void devInfoByCoordSingle(){
        // Differs from devInfoByCoord only in the two fixed arguments passed to the model.
        mainModel.devInfoByCoord("1","1 2 3 4 5 6 7 8");
    }

    /* 获取管段总长度 */
    public void pipelineSumLength(){
        mainModel.pipelineSumLength();
    }

    /* 获取位置信息 */
    public void locationInfo(){
        mainModel.locationInfo();
    }

    /* 管段查看接口 */
    public void pipelineDetail(String id){
        // The id is recorded before the request is sent.
        selPipeLineId = id;
        mainModel.pipelineDetail(id);
    }

    /* 添加点 */
    public void addNode(String position){
        // Requires a selected node, so nodeInfoClick must not be null here. For an isolated device
        // the method shows a toast and sends no request.
        if (nodeInfoClick.isDraw()){
            iModeuleMainView.showToast("孤立设备不能前加点或后加点");
            return;
        }
        // Stored before the request so the callback can tell a before-point from an after-point
        // insertion.
        addNodePosition = position;
        // Longitude and latitude are turned into strings by appending them to "".
        mainModel.addNode(nodeInfoClick.getId(),nodeInfoClick.getTeamId(),nodeInfoClick.getLon() + "",nodeInfoClick.getLat() + "",position);
    }

    /* 管段列表查询 */
    public void getPipelineInfoList(String material,String deviceName,String pipelineType,String address,String deviceCode,String pipeDiameter,String pipeLevel,String netType,String pageSize,String pageNo){
        // The query bounds are the visible map: screen corner (0,0) and corner (widthPixels,
        // heightPixels) are converted to LatLng by the activity.
        Point screenTopLeft = new Point();
        screenTopLeft.x=0;
        DisplayMetrics dm = new DisplayMetrics(); /* 屏幕宽高 */
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Rect outRect1 = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        Rect outRect2 = new Rect();
        context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect2);
        screenTopLeft.y = 0;
        Point screenBottomRight = new Point();
        screenBottomRight.x=dm.widthPixels;
        screenBottomRight.y=dm.heightPixels;

        // Screen y grows downward, so with north up the top-left corner gives maxLat and minLon,
        // and the bottom-right corner gives minLat and maxLon. Example: top-left (30.2, 120.1) and
        // bottom-right (30.1, 120.3) give lon 120.1–120.3 and lat 30.1–30.2.
        LatLng latLngTopLeft = context.fromScreenLocation(screenTopLeft);    /* latLng为已知LatLng */
        LatLng latLngBottomRight = context.fromScreenLocation(screenBottomRight);

        String minLon = latLngTopLeft.longitude + "";
        String maxLon = latLngBottomRight.longitude + "";
        String minLat = latLngBottomRight.latitude + "";
        String maxLat = latLngTopLeft.latitude + "";
        mainModel.getPipelineInfoList(minLon,maxLon,minLat,maxLat,material,deviceName,pipelineType,address,deviceCode,pipeDiameter,pipeLevel,netType,pageSize,pageNo);
    }

    /**
     * Saves every argument before computing bounds, because the later title and list requests
     * reuse them. isAll clears only the deviceType sent with this request; queryDeviceType keeps
     * the caller's value.
     */
    public void devStatistics(String deviceType,String deviceName,String address,String deviceCode,String pageSize,String pageNo,String scope,boolean isAll){
        queryDeviceType = deviceType;
        queryDeviceName = deviceName;
        queryAddress = address;
        queryDeviceCode = deviceCode;
        queryPageSize = pageSize;
        queryPageNo = pageNo;
        queryScope = scope;
        Point screenTopLeft = new Point();
        screenTopLeft.x=0;
        DisplayMetrics dm = new DisplayMetrics(); /* 屏幕宽高 */
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenTopLeft.y = 0;
        Point screenBottomRight = new Point();
        screenBottomRight.x=dm.widthPixels;
        screenBottomRight.y=dm.heightPixels;

        LatLng latLngTopLeft = context.fromScreenLocation(screenTopLeft);    /* latLng为已知LatLng */
        LatLng latLngBottomRight = context.fromScreenLocation(screenBottomRight);
        // Logs the screen width and height used for the bottom-right corner.
        Log.e("DevA","屏幕高:" + screenBottomRight.x + "===" + screenBottomRight.y);
        if (isAll){
            deviceType = "";
        }
        // A scope of "" or "0" sends empty bounds; any other value sends the current screen
        // bounds. Both branches call the same model method. A null scope throws NullPointerException.
        if (scope.equals("") || scope.equals("0")){
            minLon = "";
            maxLon = "";
            minLat = "";
            maxLat = "";
            mainModel.devStatistics(minLon, maxLon, minLat, maxLat, deviceType, deviceName, address, deviceCode);
        }else {
            minLon = latLngTopLeft.longitude + "";
            maxLon = latLngBottomRight.longitude + "";
            minLat = latLngBottomRight.latitude + "";
            maxLat = latLngTopLeft.latitude + "";
            mainModel.devStatistics(minLon, maxLon, minLat, maxLat, deviceType, deviceName, address, deviceCode);
        }
    }

    /**
     * Reads queryScope saved by devStatistics, so devStatistics must run first or
     * queryScope.equals throws NullPointerException. The device type sent is the saved
     * queryDeviceType field.
     */
    public void queryDevInfoList(String deviceName,String address,String deviceCode,String deviceType,String pageSize,String pageNo){
        Point screenTopLeft = new Point();
        screenTopLeft.x=0;
        DisplayMetrics dm = new DisplayMetrics(); /* 屏幕宽高 */
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("DevA","屏幕高:" + dm.heightPixels);
        Rect outRect1 = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        Rect outRect2 = new Rect();
        context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect2);
        screenTopLeft.y = 0;
        Point screenBottomRight = new Point();
        screenBottomRight.x=dm.widthPixels;
        screenBottomRight.y=dm.heightPixels;

        LatLng latLngTopLeft = context.fromScreenLocation(screenTopLeft);    /* latLng为已知LatLng */
        LatLng latLngBottomRight = context.fromScreenLocation(screenBottomRight);
        // Same scope rule as devStatistics, applied to the saved scope instead of an argument.
        if (queryScope.equals("") || queryScope.equals("0")){
            minLon = "";
            maxLon = "";
            minLat = "";
            maxLat = "";
            mainModel.queryDevInfoList(minLon, maxLon, minLat, maxLat, deviceName, address, deviceCode, queryDeviceType, pageSize, pageNo);
        }else {
            minLon = latLngTopLeft.longitude + "";
            maxLon = latLngBottomRight.longitude + "";
            minLat = latLngBottomRight.latitude + "";
            maxLat = latLngTopLeft.latitude + "";
            mainModel.queryDevInfoList(minLon, maxLon, minLat, maxLat, deviceName, address, deviceCode, queryDeviceType, pageSize, pageNo);
        }

    }

    /**
     * Takes its bounds from the scope string, not from the screen corners; the string must be
     * "minLon,maxLon,minLat,maxLat", for example "120.1,120.3,30.1,30.2".
     */
    public void getGooglePipelineInfoList(String scope,String material,String deviceName,String pipelineType,String address,String deviceCode,String pipeDiameter,String pipeLevel,String netType,String pageSize,String pageNo){
        Point screenTopLeft = new Point();
        screenTopLeft.x=0;
        DisplayMetrics dm = new DisplayMetrics(); /* 屏幕宽高 */
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Log.e("DevA","屏幕高:" + dm.heightPixels);
        Rect outRect1 = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        Rect outRect2 = new Rect();
        context.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(outRect2);
        screenTopLeft.y = 0;
        Point screenBottomRight = new Point();
        screenBottomRight.x=dm.widthPixels;
        screenBottomRight.y=dm.heightPixels;

        // Fewer than four comma-separated parts makes the indexing below throw
        // ArrayIndexOutOfBoundsException, which is not caught here.
        String[] scopes = scope.split(",");

        String minLon = scopes[0];
        String maxLon = scopes[1];
        String minLat = scopes[2];
        String maxLat = scopes[3];
        // Uses the same model request as getPipelineInfoList; only the source of the bounds
        // differs.
        mainModel.getPipelineInfoList(minLon,maxLon,minLat,maxLat,material,deviceName,pipelineType,address,deviceCode,pipeDiameter,pipeLevel,netType,pageSize,pageNo);
    }

    @Override
    public void devInfoByCoordCallback(final String json) {
        // Parsing runs on an IO thread, and the result is delivered on the main thread, where the
        // view can be updated.
        Observable.create(new ObservableOnSubscribe<List<LineInfoResp>>() {
            @Override
            public void subscribe(ObservableEmitter<List<LineInfoResp>> e) throws Exception {
                try {
                    Log.e(TAG,"开始时间----startTime");
                    long startTime = System.currentTimeMillis();    //获取开始时间
                    JSONObject obj = JSON.parseObject(json);
                    JSONArray result = obj.getJSONArray("result");
                    int size = result.size();
                    List<LineInfoResp> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        LineInfoResp info = new LineInfoResp();
                        JSONObject jsonObj = result.getJSONObject(i);
                        info.setAddress(jsonObj.getString("address"));
                        info.setMaterial(jsonObj.getString("material"));
                        info.setIsFault(jsonObj.getString("isFault"));
                        info.setFix(jsonObj.getString("fix"));
                        info.setDeviceName(jsonObj.getString("deviceName"));
                        info.setPipelineType(jsonObj.getString("pipelineType"));
                        info.setDeviceCode(jsonObj.getString("deviceCode"));
                        info.setId(jsonObj.getString("id"));
                        info.setColor(jsonObj.getString("color"));
                        // nodeDevs and subsection are parsed only when present and non-empty;
                        // otherwise the field stays null. multiPointClick uses a null nodeDevs to
                        // pick its subsection branch.
                        String nodeDevs = jsonObj.getString("nodeDevs");
                        if (nodeDevs != null && !nodeDevs.equals("")) {
                            List<NodeInfoResp> nodeDevsL = JSONArray.parseArray(nodeDevs, NodeInfoResp.class);
                            info.setNodeDevs(nodeDevsL);
                        }
                        String subsection = jsonObj.getString("subsection");
                        if (subsection != null && !subsection.equals("")) {
                            List<Subsection> subsectionL = JSONArray.parseArray(subsection, Subsection.class);
                            info.setSubsection(subsectionL);
                        }
                        list.add(info);
                    }
                    long endTime = System.currentTimeMillis();    //获取结束时间
                    Log.e(TAG,"使用时间----" + (endTime - startTime));
                    // onNext must come before onComplete: onNext stores the list in lineInfoList,
                    // and onComplete draws from that field.
                    e.onNext(list);
                    e.onComplete();
                }catch (Exception ex){
                    // tryOnError does not rethrow once the observer is disposed. Because onError
                    // does nothing, a failed parse keeps the previous lineInfoList and markers.
                    e.tryOnError(ex);
                    ex.printStackTrace();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableObserver<List<LineInfoResp>>() {
            @Override
            public void onNext(List<LineInfoResp> value) {
                // Replaces the whole list, so later clicks search only the newest result.
                lineInfoList = value;
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
                iModeuleMainView.setMarks(lineInfoList);    /* 设置管网标线 */

            }
        });

    }

    @Override
    public void devInfoByCoordSingleCallback(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            // Every node in this result is marked with draw set to true; that flag is how the
            // other methods recognise an isolated device.
            List<NodeInfoResp> list = JSONArray.parseArray(obj.getString("result"), NodeInfoResp.class);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                list.get(i).setDraw(true);
            }
            iModeuleMainView.isolatedDevices(list);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void pipelineSumLengthCallback(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            // Example: "12.3456" is formatted as "12.35", and Double.valueOf gives 12.35, shown as
            // 总长度12.35km. Going back through Double also drops a trailing zero, so 3.1 shows as
            // 3.1km. A non-numeric result is caught, and nothing is shown.
            Double sumLength = Double.parseDouble(obj.getString("result"));
            /*保留小数后两位*/
            DecimalFormat df = new DecimalFormat("#.00");
            String result = df.format(sumLength);
            iModeuleMainView.pipelineSumLength("总长度" + Double.valueOf(result) + "km");
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void locationInfoCallback(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            obj = obj.getJSONObject("result");
            String trade = obj.getString("trade");
            // Stored as an int on the HttpDataUtil singleton before switchSidePullMenu is called.
            // A non-integer trade throws, is caught, and the menu is not switched.
            HttpDataUtil.getInstance().locationInfo = Integer.parseInt(trade);
            iModeuleMainView.switchSidePullMenu();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void dotDetailCallback(String json) {
        try {
            // nodeInfoClick is null before any selection and after scanCodeQueryDeviceDetails; a
            // new node is then built, marked isolated, and reported as new. Otherwise the existing
            // object is updated in place, which also changes the same node inside lineInfoList
            // when it came from multiPointClick.
            boolean isNewDotDetail = false;
            if (nodeInfoClick == null){
                nodeInfoClick = new NodeInfoResp();
                nodeInfoClick.setDraw(true);    /* 如果是孤立设备 */
                isNewDotDetail = true;
            }
            JSONObject jsonobj = JSON.parseObject(json);
            // The cast requires result to be a JSON object.
            JSONObject detail = (JSONObject) jsonobj.get("result");
            nodeInfoClick.setId(detail.getString("id"));
            nodeInfoClick.setDeviceType(detail.getString("deviceType"));
            nodeInfoClick.setNodeType(detail.getString("nodeType"));
            nodeInfoClick.setLat(detail.getDouble("lat"));
            nodeInfoClick.setLon(detail.getDouble("lon"));
            nodeInfoClick.setTeamId(detail.getString("teamId"));
            nodeInfoClick.setAddress(detail.getString("address"));
            iModeuleMainView.showDotDetailUi(jsonobj,nodeInfoClick.isDraw(),isNewDotDetail);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void pipelineDetailCallback(String json) {
        try{
            JSONObject obj = JSONObject.parseObject(json);
            JSONObject detailResult = obj.getJSONObject("result");
            // Maps the whole result object onto PipelineDetail by field name.
            PipelineDetail detail = JSONObject.toJavaObject(detailResult,PipelineDetail.class);
            iModeuleMainView.pipelineDetailsUi(detail);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void addNodeCallback(String json) {
        try{
            JSONObject obj = JSONObject.parseObject(json);
            // The updated line is read from the first element of the result array. A missing or
            // empty array throws before the toast, so a malformed response shows no success
            // message.
            String result = addNodePosition.equals("0") ? "前加点成功" : "后加点成功";
            /* *将json的result值的数组对像提取出来赋给控件使之绘制线路 */
            LineInfoResp info = JSONObject.toJavaObject(obj.getJSONArray(Config.RESULT).getJSONObject(0),LineInfoResp.class);
            iModeuleMainView.showToast(result); /* 加点成功提示 */
            // The edited line is redrawn first; then the full response is passed on to redraw all
            // lines.
            iModeuleMainView.setNodeDevs(info.getNodeDevs(),info.getId());  /* 重新绘制该管段 */
            iModeuleMainView.reloadPipeLine(obj.toJSONString());    /* 重新绘制所有管段 */
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void pipelineInfoListCallback(String json) {
        try{
            JSONObject obj = JSONObject.parseObject(json);
            List<PipelineInfoList> infoList = JSONArray.parseArray(obj.get(Config.RESULT) == null ? "" : obj.get(Config.RESULT).toString(),PipelineInfoList.class);
            // A missing args object throws here, and the view receives no list.
            Integer totals = obj.getJSONObject("args").getInteger("total");
            iModeuleMainView.pipelineinfolist(infoList,totals);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void delNodeCallback(String json) {
        try{
            JSONObject obj = JSONObject.parseObject(json);
            // Branches on whether the deleted node is isolated. An isolated node only has its
            // marker removed by id; otherwise the line returned by the server is redrawn.
            if (!nodeInfoClick.isDraw()) {  //判断是是否为孤立设备
                /*将json的result值的数组对像提取出来赋给控件使之绘制线路*/
                LineInfoResp info = JSONObject.toJavaObject(obj.getJSONArray(Config.RESULT).getJSONObject(0),LineInfoResp.class);
                iModeuleMainView.setNodeDevs(info.getNodeDevs(),info.getId());   /*重新绘制该管段*/
                iModeuleMainView.reloadPipeLine(obj.toJSONString());    /*重新绘制所有管段*/
            }else{  //如果为孤立设备
                iModeuleMainView.deleteSingleMarker(nodeInfoClick.getId());    //删除Marker
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /*获取关键字*/
    @Override
    public void searchKeywordCallback(List<Tip> list) {
        // Filters the given list in place, so the caller's list is changed too.
        for (int i = 0; i < list.size(); i++) {
            Tip tip = list.get(i);
            // Keeps only tips that have a POI id, a point and a name.
            if (TextUtils.isEmpty(tip.getPoiID()) || tip.getPoint() == null || TextUtils.isEmpty(tip.getName())){
                list.remove(i);
                i--;    /* 删除后下一项前移，需重新检查当前位置 */
            }
        }
        iModeuleMainView.searchLocation(list);  /*调用地图核心移动至该区域*/
    }

    @Override
    public void errorCallback(String error) {
        iModeuleMainView.showErrorCallback(error);
    }

    /**
     * 设备统计
     * @param json
     */
    @Override
    public void devStatisticsCallback(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            // The statistics are shown first; then queryDeviceType is checked against the returned
            // types. Example: a saved type "B" with returned types A and C falls back to A. An
            // empty result makes get(0) throw; the exception is caught and no title request is
            // sent.
            List<DevStatisticsPojo> pojoList = JSONArray.parseArray(obj.getString(Config.RESULT),DevStatisticsPojo.class);
            iModeuleMainView.devStatistics(pojoList);
            int devSize = pojoList.size();
            boolean isDev = false;
            for (int i = 0; i < devSize; i++) {
                if (pojoList.get(i).getDeviceType().equals(queryDeviceType)){
                    isDev = true;
                }
            }
            if (!isDev || queryDeviceType.equals("")){
                queryDeviceType = pojoList.get(0).getDeviceType();
            }
            // The next step in the chain; its answer arrives in queryDevInfoTitleCallback.
            mainModel.queryDevInfoTitle(queryDeviceType);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 列表头部展示
     * @param json
     */
    @Override
    public void queryDevInfoTitleCallback(String json) {
        try {
            JSONObject obj = JSON.parseObject(json);
            titlePojoList = JSONArray.parseArray(obj.getString(Config.RESULT),QueryDevInfoTitlePojo.class);
            iModeuleMainView.queryDevInfoTitle(titlePojoList); /*显示列表头部*/
            // Continues the chain with the parameters saved by devStatistics and the possibly
            // replaced queryDeviceType.
            queryDevInfoList(queryDeviceName,queryAddress,queryDeviceCode,queryDeviceType,queryPageSize,queryPageNo);
        }catch (Exception ex){ex.printStackTrace();}

    }

    @Override
    public void queryDevInfoListCallback(String json) {
        // Finds the JSON keys for the device name (either of two Chinese labels) and for the team;
        // a later match overwrites an earlier one, and with no match the key stays empty.
        int listSize = titlePojoList.size();
        String nameField = "",teamField = "";
        for (int i = 0; i < listSize; i++) {
            QueryDevInfoTitlePojo titlePojo = titlePojoList.get(i);
            if (titlePojo.getFieldNameCn().equals("设备名称") || titlePojo.getFieldNameCn().equals("水源地名称")){
                nameField = titlePojo.getFieldNameEn();
            }
            if (titlePojo.getFieldNameCn().equals("班组")){
                teamField = titlePojo.getFieldNameEn();
            }
        }
        // Parsing is inside try, so a bad response still reaches the view with the rows read so
        // far, and totals stays 0 unless args.total was read.
        int totals = 0;
        List<QueryDevInfoListPojo> list = new ArrayList<>();
        try {

            JSONObject obj = JSONObject.parseObject(json);
            JSONArray array = obj.getJSONArray(Config.RESULT);
            int size = array.size();
            for (int i = 0; i < size; i++) {
                QueryDevInfoListPojo pojo = new QueryDevInfoListPojo();
                JSONObject jsonObject = array.getJSONObject(i);
                pojo.setDevicesName(jsonObject.getString(nameField));
                pojo.setTeamName(jsonObject.getString(teamField));
                pojo.setId(jsonObject.getString("id"));
                pojo.setLat(jsonObject.getString("lat"));   //纬度 Y轴
                pojo.setLon(jsonObject.getString("lon"));   //经度 X轴
                pojo.setDeviceType(jsonObject.getString("deviceType"));
                list.add(pojo);
            }
            totals = obj.getJSONObject("args").getInteger("total");
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Both branches send the list to the view; an empty list also shows a no-data toast.
        if (list.size() == 0){
            iModeuleMainView.queryDevInfoList(list,totals);     //用来返回设备列表时统计坐标
            iModeuleMainView.showToast("没有相关数据");
        }else{
            iModeuleMainView.queryDevInfoList(list,totals);     //查询相关设备的坐标
        }

    }

    public NodeInfoResp getNodeInfoClick() {
        return nodeInfoClick;
    }

    /* 管段被选中的集合 */
    private List<LineInfoResp> lineInfoClick = new ArrayList<>();

    /**
     * 通过判断点即节点与管道数据进行对比。获取点即节点所属管道，即知道该节点连接那些管段
     * @param point
     */
    public void multiPointClick(LatLng point){
        // Each click builds a new list, so a caller still holding the list from getLineInfoClick
        // keeps the old contents.
        lineInfoClick = new ArrayList<>();
        int listSize = lineInfoList.size();
        for (int i = 0; i < listSize; i++) {
            LineInfoResp line = lineInfoList.get(i);
            // Lines with nodeDevs match on any node. Lines without nodeDevs are searched through
            // their subsections. Matching uses exact double equality, so the point must carry
            // coordinates taken from the data. Every match sets nodeInfoClick and sends a
            // dotDetail request, so a point shared by several lines causes several requests, and
            // the last match stays selected.
            if (line.getNodeDevs() != null){
                List<NodeInfoResp> nodeInfoRespList = line.getNodeDevs();
                int size = nodeInfoRespList.size();
                for (int j = 0; j < size; j++) {
                    NodeInfoResp node = nodeInfoRespList.get(j);
                    if (point.latitude == node.getLat() && point.longitude == node.getLon()){
                        if (!lineInfoClick.contains(line))
                            lineInfoClick.add(line);
                        nodeInfoClick = node;
                        mainModel.dotDetail(node);   //获取该点即节点数据
                        // Leaves only the node loop; the outer loop still checks the remaining
                        // lines.
                        break;
                    }
                }
            }else{
                List<Subsection> listSubsection = lineInfoList.get(i).getSubsection();   //根据点坐标查点出所属线段
                int listSubSize ;
                // Treats a line with neither nodeDevs nor subsections as empty.
                if (listSubsection == null){
                    listSubSize = 0;
                }else{
                    listSubSize = listSubsection.size();
                }
                for (int j = 0; j < listSubSize; j++) {
                    Subsection subsection = listSubsection.get(j);  /*管段信息*/
                    for (int k = 0; k < subsection.getNodeDevs().size(); k++) {     /*遍历点的集合*/
                        NodeInfoResp nodeInfoResp = subsection.getNodeDevs().get(k);
                        if (point.latitude == nodeInfoResp.getLat() && point.longitude == nodeInfoResp.getLon()){  /*判断传入的点的经纬度与数据中的经纬度相等*/
                            if (!lineInfoClick.contains(line)){ /*只有管段的首点或尾点才把管段添加到集合中去*/
                                // Only an end of the whole line adds it. Example: with 3
                                // subsections of 4 nodes, only (j=0,k=0) and (j=2,k=3) count. A
                                // middle node is still selected and requested.
                                if ((j == 0 && k == 0) || (j == listSubSize - 1 && k == subsection.getNodeDevs().size() - 1)){
                                    lineInfoClick.add(line);
                                }
                            }
                            nodeInfoClick = nodeInfoResp;   //获取被单击的点
                            mainModel.dotDetail(nodeInfoResp);   //获取该点即节点数据
                            // Leaves only the k loop; later subsections of the same line are still
                            // searched.
                            break;
                        }
                    }
                }
            }
        }
    }

    public void delNode(){
        // Sends the selected node with a false flag; whether deletion is allowed is checked
        // separately by isContinue.
        mainModel.delNode(nodeInfoClick,false);
    }

    /**
     * 判断能否继续
     * @return
     */
    public boolean isContinue(){
        // Returns true if the selected node is an end of any line found for it by multiPointClick.
        // Example: in a nodeDevs list of 5, positions 0 and 4 return true, while 2 or a not-found
        // -1 moves on. An empty lineInfoClick, as for an isolated device, returns false.
        int nodeInfoClickListSize = lineInfoClick.size();   /*查出删除的点共线了几条段*/
        for (int k = 0; k < nodeInfoClickListSize; k++) {
            LineInfoResp lInfo = lineInfoClick.get(k);
            if (lInfo.getNodeDevs() != null){   //每条段相连的点的数据源
                int location = getPosition(lInfo,nodeInfoClick);    //判断点在管段中的位置
                if (location == lInfo.getNodeDevs().size() - 1 || location == 0){   //当前点是管段中的第一位或最后一位
                    return true;
                }else{  /*中间点不能删除*/
                    continue;
                }
            }else{  //如果是闭合管段则做判断是不是首或尾之后再看返回值
                // Requires at least one subsection.
                int firstSize = lInfo.getSubsection().get(0).getNodeDevs().size();     //第一组线段内点的数量
                Subsection firstSubsection = lInfo.getSubsection().get(0);   //第一组线段的返回集合
                for (int i = 0; i < firstSize; i++) {
                    NodeDevs node = firstSubsection.getNodeDevs().get(i);    //得到第一组线段内第 i 个点
                    // Ids are compared across the whole first subsection, but only a match at
                    // index 0 returns true.
                    if (node.getId().equals(nodeInfoClick.getId()) && i == 0){        /*判断点是否是第一个点*/
                        return true;
                    }
                }
                int lastSize = lInfo.getSubsection().get(lInfo.getSubsection().size() - 1).getNodeDevs().size();   //最后一组线段内点的数量
                Subsection lastSubsection = lInfo.getSubsection().get(lInfo.getSubsection().size() - 1);   //最后一组线段的返回集合
                for (int i = 0; i < lastSize; i++) {
                    NodeDevs node = lastSubsection.getNodeDevs().get(i);   //得到最后一组线段内第 i 个点
                    // Only a match at the last index of the last subsection counts as the end of
                    // the line.
                    if (node.getId().equals(nodeInfoClick.getId()) && i == lastSize - 1){        /*判断点是否是最后一个点*/
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Linear search by id: returns the index in nodeDevs, or -1 when nodeDevs is null or no id
     * matches.
     */
    private int getPosition(LineInfoResp info,NodeInfoResp node){    //判断点在管段中的位置
        int sum = info.getNodeDevs() == null ? 0 : info.getNodeDevs().size();
        for (int i = 0; i < sum; i++) {
            NodeInfoResp lineNode = info.getNodeDevs().get(i);
            if (node.getId().equals(lineNode.getId())){
                return i;
            }
        }
        return -1;
    }

    public List<LineInfoResp> getLineInfoClick() {
        // Returns the live list, not a copy.
        return lineInfoClick;
    }

    /**
     * 获取单个节点即点的所有数据
     * @param node
     */
    public void dotDetail(NodeInfoResp node){
        // The selection is set before the request so dotDetailCallback fills this same object.
        nodeInfoClick = node;
        mainModel.dotDetail(nodeInfoClick);
    }

    /**
     * 通过关键字获取区域。把地图核心移动至该位置
     * @param keyword
     */
    public void searchKeyword(String keyword){
        mainModel.initPOI(keyword,cityCode);
    }

    /* 扫码查找 */
    public void scanCodeQueryDeviceDetails(String code){
        // Clearing the selection makes dotDetailCallback build a new node marked as isolated for
        // the scanned device.
        nodeInfoClick = null;
        mainModel.scanCodeQueryDeviceDetails(code);
    }

    public void onDestroy(){
    }
}
