/*
 * Caches one Retrofit-backed HttpManager per base URL and creates typed API proxies from it. JSON
 * is converted by a Jackson mapper set up in initConfig.
 */
package com.nortalor.http;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class HttpManager {
  private Retrofit retrofit;
  /**
   * Keyed by base URL; it is only read and written inside the synchronized shared method.
   */
  private static Map<String, HttpManager> map = new HashMap<>();

  private HttpManager() {

  }
  private HttpManager(String url) {
    initConfig(url);
  }

  private void initConfig(String baseUrl) {
    ObjectMapper objectMapper = new ObjectMapper();
    // Response fields the target class lacks are ignored instead of failing the call.
    objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    objectMapper.enable(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT);
    retrofit =
        new Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(JacksonConverterFactory.create(objectMapper))
            .build();
  }
  /** 按URL缓存实例,同一URL返回同一个HttpManager */
  public static synchronized HttpManager shared(String url) {
    // The first call for a URL builds and stores a manager, so two calls with the same URL return
    // the same object.
    if (map.get(url) == null) {
      HttpManager manager = new HttpManager(url);
      map.put(url, manager);
    }
    return map.get(url);
  }

  /** 获取Api实列 */
  public <T> T getAPI(Class<T> api) {
    // Builds a new proxy on every call from this instance's Retrofit.
    return retrofit.create(api);
  }
}
