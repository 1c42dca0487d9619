/*
 * Builds the map module's Retrofit client on the API base URL (HttpUtilSetting.BASE_URL once
 * OpenNativePage chose an environment, else Config.BASE_URL), with RxJava2 call adaptation (every
 * call answers a raw body), and subscribes calls on an IO thread with results delivered on the main
 * thread.
 */
package com.nortalor.draw.http;

import com.nortalor.draw.util.Config;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitFactory {
    private static RetrofitFactory instance;

    private final String baseUrl;
    private final Class<?> apiClass;
    private final Object httpApi;

    private RetrofitFactory(String baseUrl, Class<?> apiClass) {
        this.baseUrl = baseUrl;
        this.apiClass = apiClass;
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.httpApi = retrofit.create(apiClass);
    }

    /** One client per base URL and API: a changed environment builds a new one. */
    public static synchronized RetrofitFactory getInstance(Class<?> apiClass) {
        String baseUrl = HttpUtilSetting.BASE_URL != null ? HttpUtilSetting.BASE_URL : Config.BASE_URL;
        if (instance == null || !instance.baseUrl.equals(baseUrl) || instance.apiClass != apiClass) {
            instance = new RetrofitFactory(baseUrl, apiClass);
        }
        return instance;
    }

    public Object getHttpApi() {
        return httpApi;
    }

    public void toSubscribe(Observable<ResponseBody> call, OnSuccessAndFaultSub subscriber) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
