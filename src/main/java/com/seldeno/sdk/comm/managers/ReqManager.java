/*
 * Performs blocking OkHttp requests through one shared client and returns the response body as
 * text, or an empty string on any failure. Every caller shares the eagerly created instance,
 * whichever accessor it uses.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.comm.constants.MethodName;
import com.seldeno.sdk.comm.util.LogUtil;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求，失败时返回""
 */
public class ReqManager {

    private static final ReqManager instance = new ReqManager();

    /**
     * One client serves all requests, so OkHttp can reuse its connection pool and threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static ReqManager getInstance(Context context) {
        return instance;
    }

    public static ReqManager getExecutor() {
        return instance;
    }

    public String pullConfig(String url) {
        return get(url, MethodName.GET, "");
    }

    /**
     * @param body 请求体，GET不带
     */
    public String get(String url, MethodName method, String body) {
        Request request = new Request.Builder().url(url).method(method.name(), null).build();
        // execute blocks the calling thread, so this must run off the Android main thread;
        // try-with-resources closes the response and frees its connection.
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status gives "" just as an IOException does, so callers see the same empty
            // result for an HTTP error and for a network failure.
            return response.isSuccessful() ? response.body().string() : "";
        } catch (IOException e) {
            LogUtil.e("request failed: " + e.toString());
            return "";
        }
    }
}
