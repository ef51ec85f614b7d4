/*
 * Plays a downloaded reward video full screen in a VideoView and finishes once playback completes.
 * It rebuilds the cached file path from the AdEntity's video URL through
 * VideoDownloadCallback.getVideoFile, the same function that named the file at download time, so
 * both sides find the same file without passing the path itself.
 */
package com.seldeno.sdk.comm.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.VideoView;

import com.seldeno.sdk.comm.models.bean.AdEntity;
import com.seldeno.sdk.comm.util.LogUtil;
import com.seldeno.sdk.comm.util.VideoDownloadCallback;

/**
 * 全屏播放已下载的激励视频，播放完后关闭
 */
public class RewardVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdEntity ad = (AdEntity) getIntent().getSerializableExtra("agg_reward_video");
        String path = VideoDownloadCallback.getVideoFile(this, ad.getVideo().getUrl()).getAbsolutePath();
        LogUtil.d("play reward video " + path);

        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // Completion ends the activity, which returns the user to whatever started it.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setVideoPath(path);
        videoView.start();
    }
}
