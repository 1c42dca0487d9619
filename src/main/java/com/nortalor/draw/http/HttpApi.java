/*
 * The map module's HTTP API (Retrofit): every call is a form POST relative to the base URL and
 * answers the envelope {responseCode, message, result[, args]} as a raw body, which
 * OnSuccessAndFaultSub hands on as text. Device detail, register and update take their path from
 * the caller (it depends on the device type).
 */
package com.nortalor.draw.http;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HttpApi {

    /** Pipe lines with their nodes in a box, or (isSingle "1") the devices on no line, of the given space-separated types. */
    @FormUrlEncoded
    @POST("app/devInfoByCoord")
    Observable<ResponseBody> devInfoByCoord(@Field("minLon") String minLon, @Field("maxLon") String maxLon,
                                            @Field("minLat") String minLat, @Field("maxLat") String maxLat,
                                            @Field("deviceName") String deviceName, @Field("zoom") String zoom,
                                            @Field("showLevel") String showLevel, @Field("isSingle") String isSingle,
                                            @Field("deviceTypes") String deviceTypes, @Field("isAll") String isAll);

    @POST("app/pipelineSumLength")
    Observable<ResponseBody> getPipelineSumLength();

    @POST("app/locationInfo")
    Observable<ResponseBody> locationInfo();

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> dotDetail(@Url String url, @Field("id") String id);

    @FormUrlEncoded
    @POST("app/pipelineDetail")
    Observable<ResponseBody> pipelineDetail(@FieldMap Map<String, String> params);

    /** Inserts a node before (position "0") or after the node id on its line, at lon/lat. */
    @FormUrlEncoded
    @POST("app/addNode")
    Observable<ResponseBody> addNode(@Field("id") String id, @Field("teamId") String teamId,
                                     @Field("lon") String lon, @Field("lat") String lat,
                                     @Field("position") String position);

    @FormUrlEncoded
    @POST("app/devStatistics")
    Observable<ResponseBody> devStatistics(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/queryDevInfoTitle")
    Observable<ResponseBody> queryDevInfoTitle(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/queryDevInfoList")
    Observable<ResponseBody> queryDevInfoList(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("app/delNode")
    Observable<ResponseBody> delNode(@Field("id") String id, @Field("isGaoDe") boolean isGaoDe);

    /** Pipes in the box, filtered and paged; the filters in the order ModuleMain.requestData gives them. */
    @FormUrlEncoded
    @POST("app/pipelineInfoList")
    Observable<ResponseBody> getPipelineInfoList(@Field("minLon") String minLon, @Field("maxLon") String maxLon,
                                                 @Field("minLat") String minLat, @Field("maxLat") String maxLat,
                                                 @Field("material") String material, @Field("deviceName") String deviceName,
                                                 @Field("pipelineType") String pipelineType, @Field("address") String address,
                                                 @Field("deviceCode") String deviceCode, @Field("pipeDiameter") String pipeDiameter,
                                                 @Field("pipeLevel") String pipeLevel, @Field("netType") String netType,
                                                 @Field("pageSize") String pageSize, @Field("pageNo") String pageNo);

    @FormUrlEncoded
    @POST("app/deviceDetail")
    Observable<ResponseBody> deviceDetail(@FieldMap Map<String, String> params);

    @POST("app/teamList")
    Observable<ResponseBody> teamList();

    @POST("app/allStaffList")
    Observable<ResponseBody> allStaffList();

    @POST("app/water/allDic")
    Observable<ResponseBody> waterallDic();

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> registDevice(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> updateDevice(@Url String url, @FieldMap Map<String, String> params);
}
