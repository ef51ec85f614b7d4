/*
 * Config manager for native placements, registered under type 3. It rotates like the interstitial
 * manager but keeps its index under the "NativeNextIndex" preferences name. nextRation cycles
 * through the sorted rations with a static index that is saved per key after every call, so the
 * next position survives restarts; clear empties the list and rewinds the index to 0.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.comm.constants.AdMessage;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IAdListenerManager;
import com.seldeno.sdk.comm.util.PrefsUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

public class NativeAdManager extends AdsConfigManager implements IAdListenerManager {

    private static NativeAdManager instance;

    private static int index;

    private static String lastKey;

    private IAdListener adListener;

    public static NativeAdManager getInstance(SoftReference<Context> contextRef, String key) {
        if (lastKey == null || !lastKey.equals(key)) {
            instance = new NativeAdManager(contextRef, key);
            lastKey = key;
        }
        return instance;
    }

    private NativeAdManager(SoftReference<Context> contextRef, String key) {
        super(contextRef, key);
        Context context = contextRef.get();
        if (context != null) {
            // Loads the saved position for this key, falling back to the current static index.
            index = PrefsUtil.getInt(context, "NativeNextIndex", key, index);
        }
    }

    static {
        registerManager(3, NativeAdManager.class);
    }

    @Override
    public final Ration nextRation() {
        synchronized (this) {
            // Advances the iterator to keep it in step, but its value is not used.
            if(rationIterator.hasNext()) {
                rationIterator.next();
            }

            Ration ration = null;

            // 按保存的下标轮流取配置
            if (index < rations.size()) {
                ration = rations.get(index);
                index ++;
            } else {
                index = 1;
                ration = rations.get(0);
            }
            saveIndex();
            return ration;
        }
    }

    @Override
    public final void clear() {
        synchronized (this) {
            if (rations != null) {
                rations.clear();
                // The rewound index is saved, so the next load begins at the first ration.
                index = 0;
                saveIndex();
            }
        }
    }

    @Override
    protected final boolean isMatch(Ration ration) {
        return ration != null && 3 ==
                TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
    }

    @Override
    protected final void notifyNoAd() {
        if (adListener != null) {
            adListener.onNoAD(new AdMessage(10000, "请联系运营人员配置广告"));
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

    private void saveIndex() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        PrefsUtil.putInt(context, "NativeNextIndex", key, index);
    }
}
