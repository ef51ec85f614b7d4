/*
 * Config manager for rewarded video placements, registered under type 5. It keeps the rations
 * whose server type maps to 5 and uses the base class's nextRation for a single pass in sorted
 * order. It reports no-match through a RewardVideoListener instead of an IAdListener, and the
 * adapter reads that same listener through getVideoListener, so it must be set before loading for
 * failures to reach the app.
 */
package com.seldeno.sdk.comm.managers;

import android.content.Context;

import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IAdListener;
import com.seldeno.sdk.comm.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.comm.util.PrefsUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;

import java.lang.ref.SoftReference;

public class RewardVideoManager extends AdsConfigManager implements IRewardVidoListenerManager {


    private static RewardVideoManager instance;

    /**
     * Read from the "RewardVideo" preferences in the constructor; clear sets it back to 0 there.
     */
    private static int index;

    private static String lastKey;

    public static RewardVideoManager getInstance(SoftReference<Context> contextRef, String key) {
        if (lastKey == null || !lastKey.equals(key)) {
            instance = new RewardVideoManager(contextRef, key);
            lastKey = key;
        }
        return instance;
    }

    private RewardVideoManager(SoftReference<Context> contextRef, String key) {
        super(contextRef, key);
        Context context = contextRef.get();
        if (context != null) {
            // The saved value for this key replaces the shared static index, with the current
            // value as the default.
            index = PrefsUtil.getInt(context, "RewardVideo", key, index);
        }
    }

    private RewardVideoListener rewardListener;

    static {
        registerManager(5, RewardVideoManager.class);
    }

    @Override
    public final void clear() {
        synchronized (this) {
            if (rations != null) {
                rations.clear();
                // Resets the persisted index together with emptying the list.
                index = 0;
                Context context = contextRef.get();
                if (context != null) {
                    PrefsUtil.putInt(context, "RewardVideo", key, index);
                }
            }
        }
    }

    @Override
    protected final boolean isMatch(Ration ration) {
        return ration != null &&
                5 == TransFormUtil.STYPE2CTYPE(ration.getServerAdType());
    }

    @Override
    protected final void notifyNoAd() {
        if (rewardListener != null) {
            // Does nothing if no video listener has been set yet.
            rewardListener.onVideoLoadFail("广告加载失败");
        }

    }

    @Override
    public void setAdListener(IAdListener listener) {
    }

    @Override
    public void setVideoListener(RewardVideoListener listener) {
        rewardListener = listener;
    }

    @Override
    public IAdListener getAdListener() {
        return null;
    }

    @Override
    public RewardVideoListener getVideoListener() {
        return rewardListener;
    }

}
