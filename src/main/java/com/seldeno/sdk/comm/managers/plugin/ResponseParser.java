/*
 * Turns ad-server JSON into an AdResponse and returns null whenever there is no usable ad, so
 * callers need only a null check.
 */
package com.seldeno.sdk.comm.managers.plugin;

import com.seldeno.sdk.comm.models.bean.AdResponse;
import com.seldeno.sdk.comm.util.LogUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class ResponseParser {

    /**
     * @return 广告，空文本、错误的json或没有广告时为null
     */
    public static AdResponse parse(String json) {
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            // Gson yields null for input that holds no JSON value, such as whitespace only, and
            // the next check treats that as no ad.
            AdResponse response = new Gson().fromJson(json, AdResponse.class);
            if (response == null || response.getAds() == null || response.getAds().isEmpty()) {
                LogUtil.d("没有广告: " + json);
                return null;
            }
            return response;
        } catch (JsonParseException e) {
            LogUtil.e("parse adResponse failed e = " + e.toString());
            return null;
        }
    }
}
