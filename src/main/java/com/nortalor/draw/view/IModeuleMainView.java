/*
 * Declares the callbacks a screen implements so that other code can hand it results it has already
 * fetched: device titles and lists, map markers, search tips, pipeline length, list and detail
 * data, device statistics, and error text. Every method returns void, so data only flows into the
 * implementer.
 */
package com.nortalor.draw.view;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.help.Tip;
import com.nortalor.draw.pojos.DevStatisticsPojo;
import com.nortalor.draw.pojos.LineInfoResp;
import com.nortalor.draw.pojos.NodeInfoResp;
import com.nortalor.draw.pojos.PipelineDetail;
import com.nortalor.draw.pojos.PipelineInfoList;
import com.nortalor.draw.pojos.QueryDevInfoListPojo;
import com.nortalor.draw.pojos.QueryDevInfoTitlePojo;

import java.util.List;

public interface IModeuleMainView {
    //设备编号
    void queryDevInfoTitle(List<QueryDevInfoTitlePojo> pojos);
    //设置起point
    void setNodeDevs(List<NodeInfoResp> nodeInfoResps,String lineId);

    /**
     * Takes the whole JSON answer of the node edit (add or delete), with the redrawn line in it.
     */
    void reloadPipeLine(String json);

    void switchSidePullMenu();
    //searchLocation
    void searchLocation(List<Tip> tipList);
    //显示标记点
    void  setMarks(List<LineInfoResp> lineInfoResps);
    //删除单一点
    void deleteSingleMarker(String id);
    //显示点击的详情窗
    void showDotDetailUi(JSONObject response, boolean isolated, boolean isNew);
    //管线总长度
    void  pipelineSumLength(String totalLineLength);
    //管线信息
    void  pipelineinfolist(List<PipelineInfoList> pipelineInfoLists, Integer totalSize);
    //管线详情
    void  pipelineDetailsUi(PipelineDetail pipelineDetail);
    //孤立设备
    void  isolatedDevices(List<NodeInfoResp> nodeInfoResp);
    //查询设备图标和名称
    void  queryDevInfoList(List<QueryDevInfoListPojo> queryDevInfoListPojos, int totalSize);
    //查询设备值统计
    void  devStatistics(List<DevStatisticsPojo> devStatisticsPojos);
    //错误提示信息
    void showErrorCallback(String errMsg);

    /**
     * Takes the same single message string as showErrorCallback; the interface leaves the
     * difference between the two to implementers.
     */
    void showToast(String errMsg);
}
