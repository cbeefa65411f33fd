/*
 * Builds Retrofit with a fixed base URL plus an interceptor that redirects every request to the
 * root URL saved in SPUtil. The root URL is read again on each call, and an accessToken header is
 * added when a token is stored.
 */
package com.mireren.gwt.network;

import com.mireren.gwt.utils.SPUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.schedulers.Schedulers;

/**
 * Retrofit 基类。服务器地址取 SPUtil 的 "rootUrl"，每次请求时读取，所以设置里切换后立即生效
 */
public class RetrofitUtils {

    /**
     * 未设置 rootUrl 时的默认地址，即 SettingDialogFragment 列出的第一个地址
     */
    public static final String DEFAULT_ROOT_URL = "http://203.0.113.10:8081/shipping-mobile/";

    /**
     * Makes a new client and Retrofit on every call, so callers should keep the result rather than
     * call this per request.
     */
    protected static Retrofit getRetrofit() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(RetrofitUtils::intercept)
                .build();
        return new Retrofit.Builder()
                .baseUrl(DEFAULT_ROOT_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    /**
     * 把请求地址改到当前的 rootUrl 下（"/" 开头的路径只换主机），有 accessToken 时放进请求头
     */
    private static Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl root = HttpUrl.get(rootUrl());
        String url = request.url().toString();
        HttpUrl target = url.startsWith(DEFAULT_ROOT_URL)
                ? root.resolve(url.substring(DEFAULT_ROOT_URL.length()))
                : request.url().newBuilder().scheme(root.scheme()).host(root.host()).port(root.port()).build();
        Request.Builder builder = request.newBuilder().url(target);
        String accessToken = SPUtil.init().getString("accessToken");
        // An empty token means not logged in, so the header is left off.
        if (!accessToken.isEmpty()) {
            builder.header("accessToken", accessToken);
        }
        return chain.proceed(builder.build());
    }

    private static String rootUrl() {
        // An empty saved value falls back to the default address.
        String rootUrl = SPUtil.init().getString("rootUrl");
        if (rootUrl.isEmpty()) {
            return DEFAULT_ROOT_URL;
        }
        // Relative paths resolve below the root only when it ends with "/".
        return rootUrl.endsWith("/") ? rootUrl : rootUrl + "/";
    }
}
