/*
 * Converts between JSON objects, string maps, URL query text and ad type codes.
 */
package com.seldeno.sdk.comm.util;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransFormUtil {

    /**
     * json对象的字段转为文本map
     */
    public static Map<String, String> json2map(String json) {
        // LinkedHashMap keeps the keys in the order the JSONObject iterator returns them.
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                map.put(name, jsonObject.getString(name));
            }
        } catch (JSONException e) {
            LogUtil.e("json2map jsonException = " + e.toString());
        }
        return map;
    }

    /**
     * 拼接为URL编码的 k=v&k=v
     */
    public static String getUrlParamsByMap(Map<String, String> map) {
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // The separator goes before every entry except the first, so {a=1, b=x y} becomes
            // "a=1&b=x%20y" and an empty map gives "".
            if (params.length() > 0) {
                params.append('&');
            }
            params.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return params.toString();
    }

    /**
     * 服务端广告类型转为客户端类型：1横幅 2开屏 3原生 4插屏 5激励视频，服务端用同样的编号，其他为0
     */
    public static int STYPE2CTYPE(int serverAdType) {
        // Codes 1 to 5 pass through unchanged, so 3 stays 3, while 0, 6 or -1 all become 0.
        return serverAdType >= 1 && serverAdType <= 5 ? serverAdType : 0;
    }
}
