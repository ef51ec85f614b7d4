/*
 * Config manager for splash placements, registered under type 2, with its rotation index saved per
 * key under "SplashNextIndex". nextRation differs from the interstitial and native rotation: once
 * the index passes the end of the list, it resets to 0 and returns whatever the iterator produced
 * on that call, rather than wrapping to the first ration. The static index is shared across
 * instances and saved after every call.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.ads.splash.ISplashAdListener;
import com.seldeno.sdk.comm.constants.AdMessage;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.ISplashManager;
import com.seldeno.sdk.comm.util.PrefsUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

public class SplashAdManager extends AdsConfigManager implements ISplashManager {

    private static SplashAdManager instance;

    private static int index;

    private static String lastKey;


    private SplashAdManager(SoftReference<Context> contextRef, String appKey) {
        super(contextRef, appKey);

        Context context = contextRef.get();
        if (context != null) {
            index = PrefsUtil.getInt(context, "SplashNextIndex", key, index);
        }
    }

    static {
        registerManager(2, SplashAdManager.class);
    }

    private ISplashAdListener splashListener = null;

    public static SplashAdManager getInstance(SoftReference<Context> contextRef, String key) {
        if (lastKey == null || !lastKey.equals(key)) {
            instance = new SplashAdManager(contextRef, key);
            lastKey = key;
        }
        return instance;
    }

    @Override
    public final Ration nextRation() {
        synchronized (this) {

            Ration ration = null;

            // The iterator's ration is what gets returned when the index is out of range; once the
            // iterator is exhausted that value is null.
            if (rationIterator.hasNext()) {
                ration = rationIterator.next();
            }

            // 按保存的下标轮流取配置，越界时下标归零
            if(index < rations.size()) {
                ration = rations.get(index);
                index ++;
            } else {
                index = 0;
            }
            saveIndex();
            return ration;
        }
    }

    private void saveIndex() {
        Context context = contextRef.get();
        if (context == null) {
           return;
        }
        PrefsUtil.putInt(context, "SplashNextIndex", key, index);
    }

    @Override
    public final void clear() {
        synchronized (this) {
            if (rations != null) {
                rations.clear();
                index = 0;
                // The rewound index is saved, so the next cycle starts from the first ration.
                saveIndex();
            }
        }
    }

    @Override
    protected final boolean isMatch(Ration ration) {
        return ration != null &&
                2 == TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
    }

    @Override
    protected final void notifyNoAd() {
        // Does nothing if no splash listener has been set yet.
        if (splashListener != null) {
            splashListener.onNoAD(new AdMessage(10000, "请联系运营人员配置广告"));
        }
    }

    @Override
    public void setSplashAdListener(ISplashAdListener listener) {
        splashListener = listener;
    }

    @Override
    public ISplashAdListener getSplashAdListener() {
        return splashListener;
    }
}
