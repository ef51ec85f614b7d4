/*
 * Tests the reward video path end to end against AdServerStub: rotating past a position with no
 * ad, caching the served video in its URL's file, playing that file in RewardVideoActivity on
 * showVideo, staying idle when nothing was cached, and ResponseParser's null cases. Listener
 * callbacks arrive on other threads, so they are collected in a queue and awaited in order.
 */
package com.seldeno.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.seldeno.sdk.comm.activity.RewardVideoActivity;
import com.seldeno.sdk.comm.adapters.RewardVideoAdapter;
import com.seldeno.sdk.comm.managers.RewardVideoManager;
import com.seldeno.sdk.comm.managers.plugin.ResponseParser;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.comm.util.VideoDownloadCallback;
import com.seldeno.sdk.comm.view.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stub.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private static final byte[] VIDEO = "placeholder video".getBytes();

    /**
     * Thread-safe queue that listener callbacks fill from background threads and that expectCalls
     * drains.
     */
    private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
    private Activity activity;

    @Before
    public void setUp() throws IOException {
        AdServerStub.start();
        // the adapter keeps the first listener it finds: start from none, so it takes this test's
        RewardVideoAdapter.rewardListener = null;
        // Each test gets a fresh activity, whose cache directory and started intents the
        // assertions read.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** What an app does: a slot of reward rations at these positions, loaded off the main thread. */
    private AdView load(String key, String... positions) {
        String[] rations = new String[positions.length];
        for (int i = 0; i < positions.length; i++) {
            // Priority i follows argument order, so the positions are tried left to right.
            rations[i] = ConfigManagerTest.ration(5, i, positions[i]);
        }
        ConfigManagerTest.putSlot(key, rations);
        final RewardVideoManager manager = RewardVideoManager.getInstance(new SoftReference<>(activity), key);
        manager.setVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess() {
                calls.add("success");
            }

            @Override
            public void onVideoLoadFail(String msg) {
                calls.add("fail");
            }

            @Override
            public void onVideoCached() {
                calls.add("cached");
            }
        });
        AdView adView = new AdView(activity, manager);
        // Runs on the same single scheduler thread as the rotation and is queued first, so
        // loadConfig completes before rotateThreadedPri(0) runs.
        AdView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                manager.loadConfig();
            }
        });
        adView.rotateThreadedPri(0);
        return adView;
    }

    private void expectCalls(String... expected) throws InterruptedException {
        for (String call : expected) {
            // poll gives null after 10 s, so a missing call fails as a mismatch with null; calls
            // beyond the expected list are not checked.
            assertEquals(call, calls.poll(10, TimeUnit.SECONDS));
        }
    }

    @Test
    public void loadRotatesPastAPositionWithoutAdAndCachesTheVideo() throws Exception {
        AdServerStub.putAd("pos-video", VIDEO);
        // pos-none has no ad and reports fail, before pos-video succeeds and gets cached.
        load("reward-two", "pos-none", "pos-video");

        expectCalls("fail", "success", "cached");
        String url = "https://app.adserver.example/video/pos-video";
        // The file is found from the video URL the server gives for pos-video, the same way the
        // player finds it.
        assertArrayEquals(VIDEO, Files.readAllBytes(VideoDownloadCallback.getVideoFile(activity, url).toPath()));
    }

    @Test
    public void showVideoStartsTheActivityThatPlaysTheCachedFile() throws Exception {
        AdServerStub.putAd("pos-show", VIDEO);
        AdView adView = load("reward-show", "pos-show");
        expectCalls("success", "cached");

        adView.showVideo();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RewardVideoActivity player = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf(videoView);

        // START shows the player began playback, and the path it plays holds exactly the served
        // bytes.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertArrayEquals(VIDEO, Files.readAllBytes(Paths.get(video.getVideoPath())));
        // Firing the completion listener by hand must finish the activity.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }

    @Test
    public void showVideoBeforeItIsCachedStartsNothing() throws Exception {
        // Per the expected calls, an empty video still counts as a loaded ad but is never reported
        // as cached.
        AdServerStub.putAd("pos-no-video", new byte[0]);
        AdView adView = load("reward-uncached", "pos-no-video");
        expectCalls("success");

        adView.showVideo();
        // With nothing cached, showVideo starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void parseGivesNoAdForEmptyTextBadJsonOrNoAd() {
        // One case each: empty text, malformed JSON and an empty ads list.
        assertNull(ResponseParser.parse(""));
        assertNull(ResponseParser.parse("{not json"));
        assertNull(ResponseParser.parse("{\"ads\":[]}"));
    }
}
