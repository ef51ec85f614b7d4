/*
 * Small text helpers: an emptiness test in which a space-only string still counts as non-empty,
 * and comma joining, for example [a, b] to "a,b".
 */
package com.seldeno.sdk.comm.util;

import android.text.TextUtils;

import java.util.List;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 以逗号拼接
     */
    public static String ListToString(List<String> list) {
        return TextUtils.join(",", list);
    }
}
