/*
 * Reads installed package names and stores integers in named private SharedPreferences files.
 */
package com.seldeno.sdk.comm.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PrefsUtil {

    /**
     * 已安装应用的包名，可修改的列表
     */
    public static List<String> getInstalledPackages(Context context) {
        List<String> packages = new ArrayList<>();
        // Flags 0 asks for no extra package details, only the basic info whose packageName is
        // read.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(info.packageName);
        }
        return packages;
    }

    public static int getInt(Context context, String prefsName, String key, int defValue) {
        // Each prefsName is a separate file, so equal keys in different files never clash;
        // defValue comes back when the key is absent.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putInt(Context context, String prefsName, String key, int value) {
        // commit writes to disk before returning, so the value is stored by the time the call
        // ends.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }
}
