/*
 * Picasso Downloader that makes one blocking okhttp call per image through a single shared client,
 * with no disk cache of its own.
 */
package com.mireren.gwt.network;

import android.net.Uri;

import com.squareup.picasso.Downloader;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * Picasso 2.5 的图片下载器，走 okhttp3。没有磁盘缓存，每次都从网络取
 */
public class OkHttpDownLoader implements Downloader {

    /**
     * 所有实例共用一个客户端（连接池和线程）
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static OkHttpDownLoader init() {
        return new OkHttpDownLoader();
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        // execute() blocks until headers arrive. networkPolicy does not change the request; it is
        // only passed into the exception.
        okhttp3.Response response = CLIENT.newCall(new Request.Builder().url(uri.toString()).build()).execute();
        int code = response.code();
        // Codes of 300 and above throw; the response is closed first so its connection goes back
        // to the pool.
        if (code >= 300) {
            response.close();
            throw new ResponseException(code + " " + response.message(), networkPolicy, code);
        }
        ResponseBody body = response.body();
        // The body stream stays open for Picasso to read. contentLength is -1 when the server
        // gives no length.
        return new Response(body.byteStream(), false, body.contentLength());
    }

    /**
     * 客户端是共用的，这里不关闭
     */
    @Override
    public void shutdown() {
    }
}
