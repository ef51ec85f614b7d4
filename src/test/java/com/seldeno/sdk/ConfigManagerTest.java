/*
 * Checks the per-type config managers against slots put into AdServerStub. The tests cover which
 * rations each type keeps and in what order, how native slots wrap around with a stored index per
 * slot key, and that managers are shared per key. They also cover that a config is reused for
 * three minutes, and what an unknown slot or a slot lacking the type gives.
 */
package com.seldeno.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.seldeno.sdk.comm.constants.AdMessage;
import com.seldeno.sdk.comm.managers.BannerAdManager;
import com.seldeno.sdk.comm.managers.InterstitialAdManager;
import com.seldeno.sdk.comm.managers.NativeAdManager;
import com.seldeno.sdk.comm.managers.RewardVideoManager;
import com.seldeno.sdk.comm.managers.SplashAdManager;
import com.seldeno.sdk.comm.pi.IAdListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import stub.AdServerStub;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** One ration of the reward-video network (type 6005) as the ad server gives it. */
    static String ration(int serverAdType, int priority, String key1) {
        // Builds ration JSON by concatenation; for example, ration(1, 3, "b3") gives
        // {"type":6005,"serverAdType":1,"priority":3,"key1":"b3"}. key1 is not escaped, so it must
        // hold no quote.
        return "{\"type\":6005,\"serverAdType\":" + serverAdType + ",\"priority\":" + priority
                + ",\"key1\":\"" + key1 + "\"}";
    }

    static void putSlot(String key, String... rations) {
        // Wraps the rations in a JSON array and registers them for the slot key, with size 640 by
        // 100 and extra {"x":1}.
        AdServerStub.putSlot(key, "[" + String.join(",", rations) + "]", 640, 100, "{\"x\":1}");
    }

    @Before
    public void startStandIn() throws IOException {
        AdServerStub.start();
    }

    private BannerAdManager loadBanner(String key) {
        // loadConfig runs on the test thread here, and the tests read the results right after it
        // returns.
        BannerAdManager manager = BannerAdManager.getInstance(new SoftReference<>(context), key);
        manager.loadConfig();
        return manager;
    }

    @Test
    public void loadConfigKeepsItsTypeSortedWithPackagesAndExtra() {
        // Three banner rations (serverAdType 1) with priorities 3, 1 and 2, plus one splash
        // ration; the priority 2 ration lists com.a and this app's package in key3.
        putSlot("slot-mixed", ration(1, 3, "b3"), ration(2, 1, "splash"), ration(1, 1, "b1"),
                "{\"type\":6005,\"serverAdType\":1,\"priority\":2,\"key1\":\"b2\",\"key3\":\"com.a,"
                        + context.getPackageName() + "\"}");
        BannerAdManager manager = loadBanner("slot-mixed");

        // Only the banner rations come back, in priority order b1, b2, b3, and then null with no
        // wrap-around.
        assertEquals("b1", manager.nextRation().getKey1());
        assertEquals("b2", manager.nextRation().getKey1());
        assertEquals("b3", manager.nextRation().getKey1());
        assertNull(manager.nextRation());
        // The raw config is saved in prefs named after the slot key, and of the key3 packages only
        // this app's own is stored as matchPkg in prefs adx.
        assertNotNull(context.getSharedPreferences("slot-mixed", Context.MODE_PRIVATE).getString("config", null));
        assertEquals(context.getPackageName(),
                context.getSharedPreferences("adx", Context.MODE_PRIVATE).getString("matchPkg", null));
        assertNotNull(manager.getAdsConfig());
    }

    @Test
    public void rationsGoRoundWithTheIndexOfTheirOwnSlotKey() {
        putSlot("native-a", ration(3, 1, "a0"), ration(3, 2, "a1"), ration(3, 3, "a2"));
        putSlot("native-b", ration(3, 1, "b0"), ration(3, 2, "b1"));
        // Sets native-a's stored next index to 0, so the run starts at a0 whatever an earlier test
        // left behind.
        context.getSharedPreferences("NativeNextIndex", Context.MODE_PRIVATE).edit().putInt("native-a", 0).commit();
        SoftReference<Context> ref = new SoftReference<>(context);
        NativeAdManager a = NativeAdManager.getInstance(ref, "native-a");
        a.loadConfig();
        assertEquals("a0", a.nextRation().getKey1());
        assertEquals("a1", a.nextRation().getKey1());

        NativeAdManager b = NativeAdManager.getInstance(ref, "native-b");
        b.loadConfig();
        // Advancing native-b must not move native-a's index, because each index is stored under
        // its own slot key.
        b.nextRation();

        // After fetching native-a again and reloading, it continues at a2 and then wraps around to
        // a0 and a1.
        a = NativeAdManager.getInstance(ref, "native-a");
        a.loadConfig();
        assertEquals("a2", a.nextRation().getKey1());
        assertEquals("a0", a.nextRation().getKey1());
        assertEquals("a1", a.nextRation().getKey1());
        a.clear();
        // After a1 the next index would be 2, so reading 0 shows that clear reset the stored
        // index.
        assertEquals(0, context.getSharedPreferences("NativeNextIndex", Context.MODE_PRIVATE).getInt("native-a", -1));
    }

    @Test
    public void anEqualKeyKeepsTheManagerOfEachType() {
        SoftReference<Context> ref = new SoftReference<>(context);
        // new String makes an equal but distinct key; assertSame shows that each type's managers
        // are looked up by key equality, not identity.
        assertSame(BannerAdManager.getInstance(ref, "slot-equal"),
                BannerAdManager.getInstance(ref, new String("slot-equal")));
        assertSame(SplashAdManager.getInstance(ref, "slot-equal"),
                SplashAdManager.getInstance(ref, new String("slot-equal")));
        assertSame(NativeAdManager.getInstance(ref, "slot-equal"),
                NativeAdManager.getInstance(ref, new String("slot-equal")));
        assertSame(InterstitialAdManager.getInstance(ref, "slot-equal"),
                InterstitialAdManager.getInstance(ref, new String("slot-equal")));
        assertSame(RewardVideoManager.getInstance(ref, "slot-equal"),
                RewardVideoManager.getInstance(ref, new String("slot-equal")));
    }

    @Test
    public void configIsKeptThreeMinutes() {
        putSlot("slot-cached", ration(1, 1, "first"));
        BannerAdManager manager = loadBanner("slot-cached");
        putSlot("slot-cached", ration(1, 1, "second"));

        manager.loadConfig();
        // Within three minutes of the last fetch the saved config is used, so the old ration still
        // comes back.
        assertEquals("first", manager.nextRation().getKey1());

        context.getSharedPreferences("slot-cached", Context.MODE_PRIVATE).edit()
                .putLong("last_config_time", System.currentTimeMillis() - 3 * 60 * 1000 - 1).commit();
        manager.loadConfig();
        assertEquals("second", manager.nextRation().getKey1());
    }

    @Test
    public void unknownSlotGivesNoConfig() {
        BannerAdManager manager = loadBanner("slot-unknown");

        // A slot the server does not know gives a null config and saves nothing under config.
        assertNull(manager.getAdsConfig());
        assertFalse(context.getSharedPreferences("slot-unknown", Context.MODE_PRIVATE).contains("config"));
    }

    @Test
    public void slotWithoutARationOfTheTypeTellsNoAd() {
        putSlot("slot-splash-only", ration(2, 1, "splash"));
        final List<AdMessage> messages = new ArrayList<>();
        BannerAdManager manager = BannerAdManager.getInstance(new SoftReference<>(context), "slot-splash-only");
        // The listener is set before loadConfig and read right after it, so the no-ad report is
        // expected during the call; with no report, get(0) throws.
        manager.setAdListener(new IAdListener() {
            @Override
            public void onNoAD(AdMessage adMessage) {
                messages.add(adMessage);
            }
        });
        manager.loadConfig();

        assertEquals(10000, messages.get(0).getCode());
    }
}
