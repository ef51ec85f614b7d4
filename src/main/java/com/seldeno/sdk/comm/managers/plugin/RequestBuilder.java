/*
 * Lazily creates one shared instance under a class lock, and builds video ad requests that pair a
 * position id with the calling app's package name.
 */
package com.seldeno.sdk.comm.managers.plugin;

import android.content.Context;

import com.seldeno.sdk.comm.models.bean.VideoAdsRequest;

public class RequestBuilder {

    private static RequestBuilder instance;

    public static synchronized RequestBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new RequestBuilder();
        }
        return instance;
    }

    public VideoAdsRequest buildVideoRequest(Context context, String posId) {
        return new VideoAdsRequest(posId, context.getPackageName());
    }
}
