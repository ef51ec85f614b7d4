/*
 * FrameLayout that rotates through a slot's rations on a shared scheduler. Each rotation takes the
 * next ration from its AdsConfigManager, looks up an adapter for the ration's type and loads that
 * adapter with this view. The previous adapter is cleaned before it is replaced, and showVideo
 * forwards to the IVideoListener set on this view.
 */
package com.seldeno.sdk.comm.view;

import android.app.Activity;
import android.widget.FrameLayout;

import com.seldeno.sdk.comm.adapters.BaseAdapter;
import com.seldeno.sdk.comm.managers.AdManager;
import com.seldeno.sdk.comm.managers.AdsConfigManager;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.pi.IVideoListener;
import com.seldeno.sdk.comm.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AdView extends FrameLayout {

    /**
     * One thread is shared by every AdView, so rotations run one at a time in submission order and
     * the adapter field is changed only on that thread. The tests queue loadConfig here first so
     * that it finishes before the first rotation runs.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public final WeakReference<Activity> activityReference;
    public final AdsConfigManager adsConfigManager;
    private BaseAdapter adapter;
    private IVideoListener videoListener;

    public AdView(Activity activity, AdsConfigManager adsConfigManager) {
        super(activity);
        this.activityReference = new WeakReference<>(activity);
        this.adsConfigManager = adsConfigManager;
    }

    /**
     * 延时后轮换到下一个ration并加载它的adapter，没有ration时停止
     */
    public void rotateThreadedPri(int delaySeconds) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                Ration ration = adsConfigManager.nextRation();
                // With no ration left, rotation ends and nothing else is scheduled.
                if (ration == null) {
                    LogUtil.d("没有可轮换的ration");
                    return;
                }
                BaseAdapter next = BaseAdapter.getAdapter(ration);
                if (next == null) {
                    LogUtil.d("没有支持type " + ration.getType() + " 的adapter，跳过");
                    // Skips a ration that no adapter supports by scheduling the next rotation at
                    // once.
                    rotateThreadedPri(0);
                    return;
                }
                if (adapter != null) {
                    adapter.clean();
                }
                adapter = next;
                adapter.load(new AdManager(AdView.this, ration));
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    public void setVideoListener(IVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void showVideo() {
        if (videoListener != null) {
            videoListener.showVideo();
        }
    }
}
