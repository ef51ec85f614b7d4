/*
 * Config manager for banner placements, registered under type 1. It keeps the rations whose server
 * ad type maps to 1, returns each once in sorted order, and reports an empty match to the
 * IAdListener. getInstance keeps a single instance for the most recent key.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.comm.constants.AdMessage;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

public class BannerAdManager extends AdsConfigManager implements IAdListenerManager {

    private static BannerAdManager instance;

    private static String lastKey;

    private BannerAdManager(SoftReference<Context> contextRef, String appKey) {
        super(contextRef, appKey);
    }

    private IAdListener adListener = null;

    static {
        registerManager(1, BannerAdManager.class);
    }

    public static BannerAdManager getInstance(SoftReference<Context> contextRef, String key) {
        // A different key replaces the shared instance, so switching back to an earlier key builds
        // a new manager instead of returning the old one.
        if (lastKey == null || !lastKey.equals(key)) {
            instance = new BannerAdManager(contextRef, key);
            lastKey = key;
        }
        return instance;
    }

    @Override
    public final Ration nextRation() {
        synchronized (this) {
            if (rationIterator.hasNext()) {
                return rationIterator.next();
            } else {
                return null;
            }
        }
    }

    @Override
    public final void clear() {
        // Empties the ration list under the same lock that nextRation uses.
        synchronized (this) {
            if (rations != null) {
                rations.clear();
            }
        }
    }

    @Override
    protected final boolean isMatch(Ration ration) {
        return ration != null &&
                1 == TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
    }

    @Override
    protected final void notifyNoAd() {
        // Does nothing if no listener has been set, so a no-ad result is lost when loadConfig runs
        // before setAdListener.
        if (adListener != null) {
            adListener.onNoAD(new AdMessage(10000, "请联系运营处理！"));
        }
    }

    @Override
    public void setAdListener(IAdListener listener) {
        adListener = listener;
    }

    @Override
    public IAdListener getAdListener() {
        return adListener;
    }

}
