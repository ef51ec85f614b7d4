/*
 * Forwards debug and error messages to Android's Log, all under one tag so that SDK output can be
 * filtered.
 */
package com.seldeno.sdk.comm.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "SeldenoSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
