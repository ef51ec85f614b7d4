/*
 * Runs the reward video flow from the app's side: a slot with two reward rations where only the
 * second position has an ad, loaded and rotated on AdView's scheduler, then shown once cached. It
 * prints the listener calls, the file RewardVideoActivity plays and whether that file holds the
 * served bytes, instead of asserting them.
 */
package com.seldeno.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.seldeno.sdk.comm.activity.RewardVideoActivity;
import com.seldeno.sdk.comm.managers.RewardVideoManager;
import com.seldeno.sdk.comm.pi.RewardVideoListener;
import com.seldeno.sdk.comm.view.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stub.AdServerStub;

/**
 * The README's example: an app's part, with the ad-server stand-in in the ad server's place.
 * Run it by name: mvn -q test -Dtest=RewardVideoExample
 */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoExample {

    @Test
    public void run() throws Exception {
        // Sends Android log output, including LogUtil lines, to standard output so it appears
        // beside the prints.
        ShadowLog.stream = System.out;
        byte[] served = "placeholder video".getBytes();
        AdServerStub.start();
        // Only pos-with-ad gets an ad, so the priority 1 ration pos-without-ad yields none and
        // rotation moves on to priority 2.
        AdServerStub.putAd("pos-with-ad", served);
        AdServerStub.putSlot("example-slot", "[{\"type\":6005,\"serverAdType\":5,\"priority\":1,\"key1\":\"pos-without-ad\"},"
                + "{\"type\":6005,\"serverAdType\":5,\"priority\":2,\"key1\":\"pos-with-ad\"}]", 1080, 1920, "{}");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RewardVideoManager manager = RewardVideoManager.getInstance(new SoftReference<>(activity), "example-slot");
        final CountDownLatch cached = new CountDownLatch(1);
        manager.setVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess() {
                System.out.println("listener: onVideoLoadSuccess");
            }

            @Override
            public void onVideoLoadFail(String msg) {
                System.out.println("listener: onVideoLoadFail " + msg);
            }

            @Override
            public void onVideoCached() {
                System.out.println("listener: onVideoCached");
                cached.countDown();
            }
        });
        AdView adView = new AdView(activity, manager);
        // Queued on the single scheduler thread before rotateThreadedPri(0), so the config is
        // loaded before the first rotation asks for a ration.
        AdView.scheduler.execute(new Runnable() {
            @Override
            public void run() {
                manager.loadConfig();
            }
        });
        adView.rotateThreadedPri(0);

        // Waits up to 10 s for onVideoCached, which counts the latch down from 1.
        if (!cached.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("the video was not cached");
        }
        adView.showVideo();
        // Robolectric records the Intent that showVideo started instead of launching it, so the
        // test builds the activity itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        RewardVideoActivity player = Robolectric.buildActivity(RewardVideoActivity.class, intent).setup().get();
        // The VideoView is the only child of the content frame, because the activity sets it as
        // its whole content view.
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        String path = shadowOf(videoView).getVideoPath();
        System.out.println("RewardVideoActivity plays " + path);
        System.out.println("it holds the bytes served: " + Arrays.equals(served, Files.readAllBytes(Paths.get(path))));
    }
}
