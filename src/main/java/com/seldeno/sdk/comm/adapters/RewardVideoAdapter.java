/*
 * Drives a rewarded video ad. handle() fetches an ad response on AdView's scheduler, starts
 * downloading the first ad's video, and marks the adapter cached only when that download succeeds;
 * showVideo() then launches RewardVideoActivity with that ad. Callbacks go to a static
 * RewardVideoListener, which initListener looks up lazily from the AdView's config manager.
 * adResponse and cached are written on the background thread and read by showVideo, so calling
 * show before onDownloadSuccess only logs and returns.
 */
package com.seldeno.sdk.comm.adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.seldeno.sdk.comm.activity.RewardVideoActivity;
import com.seldeno.sdk.comm.constants.MethodName;
import com.seldeno.sdk.comm.managers.AdManager;
import com.seldeno.sdk.comm.managers.ReqManager;
import com.seldeno.sdk.comm.managers.plugin.RequestBuilder;
import com.seldeno.sdk.comm.managers.plugin.ResponseParser;
import com.seldeno.sdk.comm.models.Ration;
import com.seldeno.sdk.comm.models.bean.AdResponse;
import com.seldeno.sdk.comm.models.bean.VideoAdsRequest;
import com.seldeno.sdk.comm.pi.IRewardVidoListenerManager;
import com.seldeno.sdk.comm.pi.IVideoListener;
import com.seldeno.sdk.comm.pi.OnDownloadListener;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.comm.util.LogUtil;
import com.seldeno.sdk.comm.util.TransFormUtil;
import com.seldeno.sdk.comm.util.VideoDownloadCallback;
import com.seldeno.sdk.comm.view.AdView;
import com.seldeno.sdk.comm.view.f;
import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RewardVideoAdapter extends BaseAdapter implements IVideoListener {

    protected AdResponse adResponse;

    public static RewardVideoListener rewardListener;
    private Activity activity;
    private boolean cached = false;

    private f overlay;

    @Override
    public void load(AdManager adManager) {
        try {
            Class.forName("com.seldeno.sdk.comm.view.f");
            super.load(adManager);
        } catch (ClassNotFoundException e) {
            LogUtil.e("RewardVideoAdapter load failed e = " + e.toString());
        }
    }

    @Override
    public void handle() {
        LogUtil.d("Into RewardVideo Logic");
        // Reset at the start of every request, so a show issued before the new download finishes
        // cannot play the previous video.
        cached = false;

        // If the view or its activity has already been released, the request is dropped silently
        // and no listener callback is made.
        final AdView adView = adsLayoutReference.get();
        if (adView == null) {
            return;
        }
        adView.setVideoListener(this);

        final Activity activity = adView.activityReference.get();
        if (activity == null) {
            return;
        }

        // Network access and parsing run off the calling thread, on AdView's shared scheduler.
        AdView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                RequestBuilder builder = RequestBuilder.getInstance(activity);
                VideoAdsRequest videoRequest = builder.buildVideoRequest(activity, ration.getKey1());

                String jsonData = new Gson().toJson(videoRequest);
                String url = "https://app.adserver.example/api.m";
                // The request object is turned into JSON, then into a map, and then into query
                // parameters that are appended to the endpoint after "?".
                String data = TransFormUtil.getUrlParamsByMap(TransFormUtil.json2map(jsonData));
                StringBuffer stringBuffer = new StringBuffer(url).append("?").append(data);
                String json = ReqManager.getExecutor().get(stringBuffer.toString(), MethodName.GET, "");
                adResponse = ResponseParser.parse(json);
                // When parsing fails or the reply is empty, load failure is reported if a listener
                // can be found, and the AdView is asked to rotate with argument 0.
                if (adResponse == null) {
                    if (initListener(adView)) {
                        rewardListener.onVideoLoadFail("视频加载失败");
                        if (adView != null) {
                            adView.rotateThreadedPri(0);
                        }
                    }
                    return;
                }

                // Only the first ad is used, and it must carry a video URL.
                String videoUrl = adResponse.getAds().get(0).getVideo().getUrl();
                OnDownloadListener listener = new OnDownloadListener() {

                    @Override
                    public void onDownloadStart() {
                        // Load success is reported as soon as the download starts; readiness to
                        // show is signalled separately through onVideoCached.
                        if (initListener(adView)) {
                            rewardListener.onVideoLoadSuccess();
                        }
                    }

                    @Override
                    public void onDownloading(int progress) {
                    }

                    @Override
                    public void onDownloadFailed() {
                    }

                    @Override
                    public void onDownloadSuccess() {
                        // This flag is the only thing that lets showVideo go ahead.
                        RewardVideoAdapter.this.cached = true;
                        if (initListener(adView)) {
                            rewardListener.onVideoCached();
                        }

                    }
                };
                // 下载视频文件，完成后才允许展示
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder().url(videoUrl).build();
                // Called directly before the download is enqueued, so onVideoLoadSuccess fires on
                // the scheduler thread; VideoDownloadCallback drives the rest of the listener.
                listener.onDownloadStart();
                client.newCall(request).enqueue(new VideoDownloadCallback(listener, activity, videoUrl));

            }
        });

    }


    @Override
    public void clean() {
        super.clean();
        // Destroys the overlay if there is one and drops the reference, so a second clean() skips
        // this step.
        if (overlay != null) {
            overlay.destroy();
            overlay = null;
        }
    }

    @Override
    public void showVideo() {
        Log.e("TAG", "showVideo.............");
        AdView adView = adsLayoutReference.get();
        if (adView == null) {
            return;
        }
        if (adView != null) {
            adView.removeAllViews();
        }

        activity = adView.activityReference.get();

        // Nothing can be played without a response, or with a response whose video download has
        // not completed.
        if (adResponse == null || !cached) {
            LogUtil.d("请加载视频或等视频加载完，再show...");
            return;
        }

        if (activity == null) return;

        Intent intent = new Intent(activity, RewardVideoActivity.class);
        // The first ad is handed to the activity under the extra key "agg_reward_video".
        intent.putExtra("agg_reward_video", adResponse.getAds().get(0));
        activity.startActivity(intent);


    }


    @Override
    public void initAdapter(AdView adView, Ration ration) {

    }

    /**
     * Returns true when a listener is available. The first non-null listener from the AdView's
     * config manager is stored in the static field and reused by every later adapter instance. The
     * cast requires adsConfigManager to implement IRewardVidoListenerManager.
     */
    public static boolean initListener(AdView adView) {
        if (rewardListener != null) {
            return true;
        }
        rewardListener = ((IRewardVidoListenerManager) adView.adsConfigManager).getVideoListener();

        if (rewardListener != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected int networkType() {
        return 6005;
    }

}
