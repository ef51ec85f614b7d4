/*
 * Base class for the per-ad-type config managers. It reads the placement config for an app key,
 * either from a three-minute SharedPreferences cache or from the server, keeps only the rations
 * the subclass accepts through isMatch, sorts them, and hands them out through nextRation.
 * loadConfig must run before nextRation, because rationIterator is set only when at least one
 * ration matched; when none match, notifyNoAd lets the subclass report it. Subclasses register by
 * type in their static blocks, and this class's own static block loads them so createManager can
 * construct one by type through reflection.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import com.seldeno.sdk.comm.constants.AdConfig;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.models.bean.ADConfigResponseEntity;
import com.seldeno.sdk.comm.models.bean.ADSConfigBean;
import com.seldeno.sdk.comm.util.LogUtil;
import com.seldeno.sdk.comm.util.PrefsUtil;
import com.seldeno.sdk.comm.util.StringUtil;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdsConfigManager {

    protected List<Ration> rations;
    protected Iterator<Ration> rationIterator;
    private static Gson gson = new Gson();
    /**
     * Maps a type number to a manager class; it is filled only by registerManager, called from the
     * subclasses' static initializers.
     */
    private static SparseArray<Class<? extends AdsConfigManager>> managerTypes = new SparseArray<>();
    /**
     * True forces the next readConfig to go to the server. It becomes false after a successful
     * fetch and true again once the cache is found stale.
     */
    private boolean needRefresh = true;
    public Context context;
    private int maxSide;
    public int minSide;
    public String key;
    private AdConfig adsConfig;
    protected SoftReference<Context> contextRef;

    /**
     * 记录屏幕的短边和长边
     *
     * @param contextRef context软引用
     */
    public AdsConfigManager(SoftReference<Context> contextRef, String key) {
        LogUtil.d("create AdsConfigManager ……");
        this.contextRef = contextRef;
        this.key = key;
        this.context = contextRef.get();

        // Needs a live context: the result of contextRef.get() is dereferenced directly here.
        DisplayMetrics metrics = contextRef.get().getResources().getDisplayMetrics();

        minSide = metrics.widthPixels;
        maxSide = metrics.heightPixels;

        // Swapped so that minSide ≤ maxSide in either orientation; for example, a 1920×1080
        // landscape screen gives minSide 1080 and maxSide 1920.
        if (minSide > maxSide) {
            int tmp = minSide;
            minSide = maxSide;
            maxSide = tmp;
        }
    }

    /**
     * Returns rations in sorted order, then null once the iterator is exhausted.
     */
    public Ration nextRation() {
        synchronized (this) {
            if (rationIterator.hasNext()) {
                return rationIterator.next();
            } else {
                return null;
            }
        }
    }

    /**
     * 解析rations
     */
    private void parseRations(JSONArray rationArray, String width, String height) {
        // The list is replaced on every parse, so earlier rations are dropped even when this parse
        // matches nothing.
        rations = new ArrayList<>();
        List<Ration> matchedRations = new ArrayList<>();

        try {
            for (int i = 0; i < rationArray.length(); i++) {
                JSONObject rationJson = rationArray.getJSONObject(i);
                if (rationJson != null) {
                    Ration ration = gson.fromJson(rationJson.toString(), Ration.class);
                    // The top-level width and height are copied onto every ration; a non-numeric
                    // value throws NumberFormatException, which is not caught here.
                    ration.setWidth(Integer.parseInt(width));
                    ration.setHeight(Integer.parseInt(height));

                    SharedPreferences prefs = context.getSharedPreferences("adx",
                            Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefs.edit();
                    // The clear only takes effect if this editor is committed, and that happens
                    // only when some installed package matches. As a result, "matchPkg" holds the
                    // result from the last ration that had a match.
                    editor.clear();

                    // key3 is a comma-separated package list intersected with the installed
                    // packages; for example, key3 "a,b,c" with a and c installed stores the list
                    // [a, c] through StringUtil.ListToString.
                    if (!StringUtil.isEmpty(ration.getKey3())) {
                        List<String> pkLists = PrefsUtil.getInstalledPackages(context);
                        List toBeStored = Arrays.asList(ration.getKey3().split(","));
                        pkLists.retainAll(toBeStored);
                        if (!pkLists.isEmpty()) {
                            editor.putString("matchPkg", StringUtil.ListToString(pkLists));
                            editor.commit();
                        }
                    }

                    if (isMatch(ration)) {
                        matchedRations.add(ration);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, but rations matched before it are still kept.
            LogUtil.e("parseRationsJson jsonException = " + e.toString());
        }

        if (matchedRations.isEmpty()) {
            notifyNoAd();
        } else {
            rations.addAll(matchedRations);
            // The sort order set here is the order in which the base nextRation returns rations.
            Collections.sort(rations);
            rationIterator = rations.iterator();
        }
    }

    /**
     * Looks up the class registered for adType and calls its (SoftReference, String) constructor
     * reflectively; setAccessible is needed because the subclasses declare that constructor
     * private. Returns null if construction throws. An unregistered type gives a null class, and
     * the resulting NullPointerException is not caught.
     */
    public static AdsConfigManager createManager(int adType, Context context, String appKey) {
        AdsConfigManager adsConfigManager = null;

        try {
            Constructor<? extends AdsConfigManager> constructor = managerTypes.get(adType)
                    .getDeclaredConstructor(SoftReference.class, String.class);
            constructor.setAccessible(true);
            adsConfigManager = constructor.newInstance(new SoftReference<>(context), appKey);
            adsConfigManager.contextRef = new SoftReference<>(context);
            adsConfigManager.key = appKey;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException |
                InstantiationException e) {
            LogUtil.e("getManagerByType" + e.toString());
        }

        return adsConfigManager;
    }

    /**
     * Returns the reply's data part re-serialized as JSON only when the status field is 200; in
     * every other case it returns an empty string.
     */
    private String fetchConfig(String urlString) {
        String jsonString = "";
        String adxEntityString = ReqManager.getInstance(contextRef.get()).pullConfig(urlString);
        if (!StringUtil.isEmpty(adxEntityString)) {
            ADConfigResponseEntity adxEntity = gson.fromJson(adxEntityString,
                    ADConfigResponseEntity.class);
            if (adxEntity != null && adxEntity.getStatus() == 200) {
                ADSConfigBean adxEntityConf = adxEntity.getData();
                jsonString = gson.toJson(adxEntityConf);
            } else {
                LogUtil.d("请检查参数配置：服务器返回结果" + adxEntityString);
            }
        }
        return jsonString;
    }

    protected abstract boolean isMatch(Ration ration);

    protected abstract void notifyNoAd();

    public final void loadConfig() {

        // When the first read comes back empty it is tried once more; a failed fetch leaves
        // needRefresh true, so the retry goes to the server again.
        String config = readConfig();

        if (StringUtil.isEmpty(config)) {
            config = readConfig();
        }

        LogUtil.d("the ads config is: " + config);
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                // Rations are parsed only when rations, width and height are all present; extra is
                // parsed independently of them.
                if (json.has("rations") && json.has("width") && json.has("height")) {
                    JSONArray rationsJsonArray = json.getJSONArray("rations");
                    String width = json.getString("width");
                    String height = json.getString("height");
                    parseRations(rationsJsonArray, width, height);
                }
                if (json.has("extra")) {
                    JSONObject extra = json.getJSONObject("extra");
                    parseExtra(extra);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e("parseConfiguration = " + e.toString());
            }
        }
    }

    /**
     * 三分钟内优先使用本地缓存的配置，否则从服务端拉取并缓存
     */
    private String readConfig() {

        // Returns the cached config when needRefresh is false and the cache was saved less than
        // 180,000 ms ago; otherwise it fetches, validates and caches a new one. Returns null if
        // the context is gone and an empty string if the fetch fails. Since needRefresh starts
        // true, the first call on a new manager always fetches.
        String result = "";

        Context context = contextRef.get();
        if (context == null) {
            return null;
        }

        // The cache lives in a preferences file named after the app key, so each key keeps its own
        // config and timestamp.
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);

        String config = sp.getString("config", null);
        long lastTime = sp.getLong("last_config_time", 0);

        long currentTime = System.currentTimeMillis();

        if (!needRefresh) {
            if (!StringUtil.isEmpty(config) && currentTime - lastTime < 60 * 3 * 1000) {
                LogUtil.d("从本地SharedPreferences获取广告位配置。。。");
                return config;
            } else {
                needRefresh = true;
            }
        }

        LogUtil.d("从服务端获取广告位配置...");

        String url = buildConfigUrl();

        String str = fetchConfig(url);
        // Only configs containing both "extra" and "rations" are cached; anything else returns
        // empty and leaves the existing cache unchanged.
        if (!StringUtil.isEmpty(str) && isValidConfig(str)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("config", str);
            editor.putLong("last_config_time", System.currentTimeMillis());
            editor.commit();
            result = str;
            needRefresh = false;
        } else {
            result = "";
        }
        return result;
    }

    private String buildConfigUrl() {
        // The t timestamp makes each request URL unique.
        return "https://sdk.adserver.example/fresh.s?key=" + key + "&t=" + System.currentTimeMillis() +
                "&operate=query&type=0";
    }

    /**
     * True only for JSON text that has both an "extra" and a "rations" key.
     */
    private static boolean isValidConfig(String str) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(str);
            if (jsonObject.has("extra") && jsonObject.has("rations")) {
                return true;
            }
        } catch (JSONException e) {
            LogUtil.e(e.toString());
        } catch (NullPointerException e) {
            LogUtil.e(e.toString());
        }

        LogUtil.d("ret=" + jsonObject);
        return false;
    }

    public abstract void clear();

    private synchronized void parseExtra(JSONObject extra) {
        adsConfig = new Gson().fromJson(extra.toString(), AdConfig.class);
    }

    public final synchronized AdConfig getAdsConfig() {
        return adsConfig;
    }

    protected static void registerManager(int type, Class<? extends AdsConfigManager> cls) {
        managerTypes.put(type, cls);
    }

    // 各manager在静态块中注册自己，加载它们的类
    static {
        // Loading each subclass runs its static registerManager call; without this step
        // managerTypes stays empty until a subclass is referenced somewhere else.
        Class<?>[] managers = {BannerAdManager.class, SplashAdManager.class, NativeAdManager.class,
                InterstitialAdManager.class, RewardVideoManager.class};
        for (Class<?> manager : managers) {
            try {
                Class.forName(manager.getName());
            } catch (ClassNotFoundException e) {
                LogUtil.e("load manager failed e = " + e.toString());
            }
        }
    }
}
