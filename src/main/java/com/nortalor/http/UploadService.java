/*
 * Declares the Retrofit endpoints for multipart photo uploads and location reporting. An
 * implementation comes from HttpManager.getAPI, and each method returns a Call that still has to
 * be executed or enqueued.
 */
package com.nortalor.http;

import com.nortalor.entity.LocationUploadResp;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Each updateImage variant posts the same list of multipart parts and differs only by path. Paths
 * without a leading slash are resolved under the base URL's path, while updateImage6's leading
 * slash resolves from the host root.
 */
public interface UploadService {
  /**
   * 接口层requestBody多参数化
   * @param partMapList
   * @return
   */
  @Multipart
  @POST("safecheck/front/uploadAppPhoto")
  Call<ImageUploadResp> updateImage(@Part List<MultipartBody.Part> partMapList);

  /**
   * 接口层requestBody多参数化
   * @param partMapList
   * @return
   */
  @Multipart
  @POST("meterread/mobile/uploadAppPhoto")
  Call<ImageUploadResp> updateImage2(@Part List<MultipartBody.Part> partMapList);

  /**
   * 接口层requestBody多参数化
   * @param partMapList
   * @return
   */
  @Multipart
  @POST("workorder/mobile/uploadAppPhoto")
  Call<ImageUploadResp> updateImage3(@Part List<MultipartBody.Part> partMapList);

  /**
   * 接口层requestBody多参数化
   * @param partMapList
   * @return
   */
  @Multipart
  @POST("patrolIssue/app/uploadPhoto")
  Call<ImageUploadResp> updateImage4(@Part List<MultipartBody.Part> partMapList);

  /**
   * 接口层requestBody多参数化
   * @param partMapList
   * @return
   */
  @Multipart
  @POST("fileUpload/AppUploadPic")
  Call<ImageUploadResp> updateImage5(@Part List<MultipartBody.Part> partMapList);
  /**
   * 接口层requestBody多参数化
   * @param partMapList
   * @return
   */
  @Multipart
  @POST("/flowmeter/mobile/upload")
  Call<ImageUploadResp> updateImage6(@Part List<MultipartBody.Part> partMapList);
  @Multipart
  @POST
  Call<ImageUploadResp> updateImageNew(@Url String url,@Part List<MultipartBody.Part> partMapList);
  /** 上传位置坐标, xCoordinates/yCoordinates 为坐标值 */
  @POST("workplat/geography/map/reportLocation")
  Call<LocationUploadResp> uploadLocation(@Query("accountNo") String accountNo,@Query("accountType") String accountType,@Query("xCoordinates") String xCoordinates,@Query("yCoordinates") String yCoordinates);
}
