/*
 * Checks that AdsConfigManager.createManager picks the manager class from a client ad type (1 for
 * banner, 5 for reward video, 3 for native). It also checks that each manager loads only the
 * ration of its own type from one shared slot.
 */
package com.seldeno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.seldeno.sdk.comm.managers.AdsConfigManager;
import com.seldeno.sdk.comm.managers.BannerAdManager;
import com.seldeno.sdk.comm.managers.RewardVideoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AdServerStub;

/** Its own class, so that its JVM (surefire forks one a class) has loaded no manager before. */
@RunWith(RobolectricTestRunner.class)
public class CreateManagerTest {

    @Test
    public void createManagerGivesAWorkingManagerOfTheType() throws Exception {
        // Started here, since this class has no @Before.
        AdServerStub.start();
        ConfigManagerTest.putSlot("slot-created", ConfigManagerTest.ration(1, 1, "banner"),
                ConfigManagerTest.ration(5, 1, "video"), ConfigManagerTest.ration(3, 1, "native"));
        Context context = RuntimeEnvironment.getApplication();

        AdsConfigManager banner = AdsConfigManager.createManager(1, context, "slot-created");
        assertTrue(banner instanceof BannerAdManager);
        banner.loadConfig();
        assertEquals("banner", banner.nextRation().getKey1());

        AdsConfigManager video = AdsConfigManager.createManager(5, context, "slot-created");
        assertTrue(video instanceof RewardVideoManager);
        video.loadConfig();
        assertEquals("video", video.nextRation().getKey1());

        AdsConfigManager nativeAd = AdsConfigManager.createManager(3, context, "slot-created");
        nativeAd.loadConfig();
        assertEquals("native", nativeAd.nextRation().getKey1());
        // One nextRation on the native manager leaves the stored next index for slot-created at 1,
        // while the default read here is 0.
        assertEquals(1, context.getSharedPreferences("NativeNextIndex", Context.MODE_PRIVATE).getInt("slot-created", 0));
    }
}
