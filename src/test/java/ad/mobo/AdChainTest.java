/*
 * Robolectric tests that run native, interstitial and reward ad pulls through the ad library
 * against the Backend test server. They check fall-through order, caching, expiry, tap handling
 * and two measuring views. Each test starts with the backend brought up again and a fresh Activity
 * holding a NativeNoControllView, and tearDown resets the native alive value that several tests
 * change. requestNative and load block, or advance fake time, until a callback arrives. Tests that
 * need a network which always fills register FillRequest into PullFactory.
 */
package ad.mobo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ad.mobo.base.bean.AdInfo;
import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.bean.PullInfos;
import ad.mobo.base.bean.PullKey;
import ad.mobo.base.factory.PullFactory;
import ad.mobo.base.factory.ViewAdapterFactory;
import ad.mobo.base.manager.GrayManager;
import ad.mobo.base.request.AdPull;
import ad.mobo.base.request.MultiLoad;
import ad.mobo.base.request.Preload;
import ad.mobo.base.view.ContentLayout;
import ad.mobo.base.view.NativeNoControllView;
import ad.mobo.common.manager.AdRequestStrategyManager;
import ad.mobo.common.request.AbsRequest;
import ad.mobo.common.request.AdRequestHelper;
import ad.mobo.common.view.FacebookMediaView;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taldatec.downloader.tiklot.Backend;
import com.taldatec.downloader.tiklot.R;
import com.taldatec.downloader.tiklot.common.AdIdsManager;
import com.taldatec.downloader.tiklot.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 10: native, interstitial and reward pulls through the ad chain, the ad views and the caches. */
@RunWith(RobolectricTestRunner.class)
public class AdChainTest {

    /** A test network that fills a moment after it is asked, counting its loads; showing earns and closes. */
    public static class FillRequest extends AbsRequest {
        /**
         * Shared by all instances and kept across tests; tests reset it before counting how many
         * times the chain really asked this network.
         */
        static int loads;

        @Override
        protected void startLoad(Activity activity) {
            loads++;
            // Posting delays success until the main looper is idled, so the fill arrives after
            // load returns, as the helpers expect.
            new Handler(Looper.getMainLooper()).post(() -> sucess(null));
        }

        @Override
        public boolean show(Activity activity) {
            // Emits earn and then close after the base show, which is why codes ends as success,
            // earn, close.
            super.show(activity);
            earnReward();
            close();
            return true;
        }

        @Override
        public String getFamily() {
            return "interstitial";
        }

        @Override
        public String getPlatform() {
            return "fill";
        }
    }

    private Activity activity;
    private NativeNoControllView view;

    @BeforeClass
    public static void up() throws Exception {
        Backend.up();
    }

    @Before
    public void setUp() throws Exception {
        // Runs before every test because some tests call Backend.down and leave it down.
        Backend.up();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new NativeNoControllView(activity);
        view.inflateLayout(R.layout.layout_native_ad_setting, AdIdsManager.buildIdsHolder());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        activity.setContentView(view, new ViewGroup.LayoutParams(-1, -2));
    }

    @After
    public void tearDown() {
        // Puts back the default so that a lifetime of 2 or 0 set by one test does not leak into
        // the next.
        GrayManager.getInstance().addIntGray(GrayManager.AD_NATIVE_ALIVE, GrayManager.NATIVE_ADLIVE_DEF);
    }

    private static PullInfos infos(String pullId, AdInfo... infos) {
        // Copies into a growable ArrayList, since a list from Arrays.asList alone cannot grow or
        // shrink.
        return AdRequestHelper.getPullInfos(pullId, 1, new ArrayList<>(Arrays.asList(infos)));
    }

    /** Requests a native ad into the view; "type:id" of the first response, or "failed". */
    private String requestNative(PullInfos infos) throws Exception {
        // A one-element array lets the anonymous listener write the outcome; null means no
        // callback has come yet.
        String[] result = {null};
        view.requestAds(activity, infos, new AdPull.NativeListener() {
            @Override
            public void onFailed() {
                result[0] = "failed";
            }

            @Override
            public void onSucess(ArrayList<NativeResponseInfo> response) {
                // Only the first response is read; an empty list would throw here.
                result[0] = response.get(0).type + ":" + response.get(0).id;
            }
        });
        Backend.waitFor(() -> result[0] != null);
        return result[0];
    }

    /** Loads the pull and waits for its first code, letting fake time pass (Facebook fails after a delay). */
    private static List<String> load(AdPull pull, Activity activity) throws Exception {
        List<String> codes = new ArrayList<>();
        // The handler keeps appending after this method returns, so later codes such as earn and
        // close still show up in the returned list.
        pull.handler((code, response) -> codes.add(code)).load(activity);
        // At most 200 rounds of 1 s fake time plus a 50 ms real sleep, so about 200 s simulated
        // and 10 s real; the list comes back empty if nothing answered.
        for (int i = 0; i < 200 && codes.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        return codes;
    }

    private void tap() {
        long t = SystemClock.uptimeMillis();
        // Both events use the same point 50 ms apart, so they read as a tap; idle then runs
        // whatever the touch handling posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingTabShowsTheServersHouseAdAndItsClickOpensTheStore() throws Exception {
        // The server's strategy puts moboapps first for 1002; wait until it has been applied.
        Backend.waitFor(() -> {
            // Rebuilt on every poll so each check sees the strategy as it is currently stored.
            PullInfos probe = AdIdsManager.buildAdPullInfo(AdIdsManager.nativeSetting);
            AdRequestStrategyManager.getInstance().resortedAndCheckValid(probe);
            return "moboapps".equals(probe.getInfoAt(0).type);
        });
        // Built only once the strategy is applied, so its native slot orders networks the server's
        // way.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NativeNoControllView ad = main.findViewById(R.id.fl_native_ad_container);
        // The ad fills asynchronously, so the test waits for any title text before asserting.
        Backend.waitFor(() -> ad.getTitleView().getText().length() > 0);
        assertEquals("Sample Game 1", ad.getTitleView().getText().toString());
        assertEquals("A sample house ad 1", ad.getDesView().getText().toString());
        assertEquals("Install", ad.getCtaView().getText().toString());

        ad.getChildAt(0).performClick();
        // Robolectric records the intent instead of launching the store.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.sample.game1", intent.getDataString());
    }

    @Test
    public void nativeChainFallsThroughFailingNetworksInPriorityOrder() throws Exception {
        // baidu's stand-in fails, the first house ad fills, the second is never asked for.
        assertEquals("moboapps:fa", requestNative(infos("9001", new AdInfo("baidu", "5"),
                new AdInfo("moboapps", "fa"), new AdInfo("moboapps", "fb"))));
        // The view shows the filled ad's title, not just a callback.
        assertEquals("Sample Game 1", view.getTitleView().getText().toString());
        // Both entries can fill, so the first one in the list wins.
        assertEquals("moboapps:fd", requestNative(infos("9001", new AdInfo("moboapps", "fd"),
                new AdInfo("moboapps", "fc"))));

        // With the ad server down every network fails (mytarget's stand-in answers an empty list).
        Backend.down();
        // The backend stays down for the rest of this test; the next setUp brings it back.
        assertEquals("failed", requestNative(infos("9001", new AdInfo("baidu", "5"),
                new AdInfo("moboapps", "fe"), new AdInfo("mytarget", "6"))));
    }

    @Test
    public void cachedHouseAdServesTheNextPullUntilTappedOrExpired() throws Exception {
        // A lifetime of 2 keeps filled native ads cached between pulls.
        GrayManager.getInstance().addIntGray(GrayManager.AD_NATIVE_ALIVE, 2);
        assertEquals("moboapps:c1", requestNative(infos("9001", new AdInfo("moboapps", "c1"))));
        assertEquals("moboapps:c2", requestNative(infos("9001", new AdInfo("moboapps", "c2"))));
        Backend.down();
        // The server is down, so this c1 can only come from the cache.
        assertEquals("moboapps:c1", requestNative(infos("9001", new AdInfo("moboapps", "c1"))));

        // A tap opens the store and takes the shown ad out of the cache.
        tap();
        assertEquals("market://details?id=com.sample.game1", shadowOf(activity).getNextStartedActivity().getDataString());
        // With c1 gone from the cache and the server still down, the same pull now fails.
        assertEquals("failed", requestNative(infos("9001", new AdInfo("moboapps", "c1"))));

        // After the native alive time (2 min) the other cached ad expires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // Expiry is checked on a separate thread named valid-check, whose own looper must be idled
        // too; the cast assumes that thread is a HandlerThread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("valid-check")) {
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
        // c2 has outlived its lifetime, so it is gone as well.
        assertEquals("failed", requestNative(infos("9001", new AdInfo("moboapps", "c2"))));
    }

    @Test
    public void interstitialAndRewardPullsFallThroughToTheFillingNetworkAndCacheIt() throws Exception {
        // Registers the test network for the fill type in both families, so fill entries resolve
        // to FillRequest.
        PullFactory.getInstance().addPullClss(new PullKey("fill", "interstitial"), FillRequest.class);
        PullFactory.getInstance().addPullClss(new PullKey("fill", "reward"), FillRequest.class);
        FillRequest.loads = 0;

        // Unity's stand-in and Facebook's SDK (no dex under Robolectric) both fail.
        AdPull interstitial = new AdPull().asInterstitial().info(infos("9004", new AdInfo("unity", "u1"),
                new AdInfo("facebook", "f1")));
        assertEquals(Arrays.asList("failed"), load(interstitial, activity));
        // Nothing has loaded, so there is nothing to show.
        assertFalse(interstitial.show(activity));

        // Same pull with a longer list: only i1 is loaded, so i2 is never asked and loads ends at
        // 1.
        interstitial.info(infos("9004", new AdInfo("unity", "u1"), new AdInfo("facebook", "f1"),
                new AdInfo("fill", "i1"), new AdInfo("fill", "i2")));
        List<String> codes = load(interstitial, activity);
        assertEquals(Arrays.asList("success"), codes);
        assertEquals(1, FillRequest.loads);
        assertTrue(interstitial.show(activity));
        // Runs the posted callbacks so that earn and close reach codes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success", "earn", "close"), codes);

        AdPull reward = new AdPull().asReward().info(infos("9005", new AdInfo("unity", "u2"),
                new AdInfo("facebook", "f2"), new AdInfo("fill", "r1")));
        assertEquals(Arrays.asList("success"), load(reward, activity));
        // The reward pull loads the fill network once more, bringing the count to 2.
        assertEquals(2, FillRequest.loads);

        // A preloaded interstitial is served from the cache; one already shown is loaded afresh.
        Preload.get().loadInteristial(activity, infos("9006", new AdInfo("fill", "p1")));
        shadowOf(Looper.getMainLooper()).idle();
        // The preload has done the third load once the looper runs.
        assertEquals(3, FillRequest.loads);
        assertEquals(Arrays.asList("success"), load(new AdPull().asInterstitial().info(infos("9006",
                new AdInfo("fill", "p1"))), activity));
        // Served from the preload cache with no new load.
        assertEquals(3, FillRequest.loads);
        assertEquals(Arrays.asList("success"), load(new AdPull().asInterstitial().info(infos("9004",
                new AdInfo("fill", "i1"))), activity));
        // The 9004 ad has already been shown, so it is loaded afresh, bringing the count to 4.
        assertEquals(4, FillRequest.loads);
    }

    /** With the native cache off, a network is asked even though the cache holds an ad for the item. */
    @Test
    public void multiLoadWithTheNativeCacheOffAsksTheNetwork() throws Exception {
        PullFactory.getInstance().addPullClss(new PullKey("fill", "native"), FillRequest.class);
        FillRequest.loads = 0;
        // The first pull runs with lifetime 2, so its house ad is cached.
        GrayManager.getInstance().addIntGray(GrayManager.AD_NATIVE_ALIVE, 2);
        assertEquals("moboapps:m1", requestNative(infos("9001", new AdInfo("moboapps", "m1"))));
        // A value of 0 turns the native cache off for the next pull.
        GrayManager.getInstance().addIntGray(GrayManager.AD_NATIVE_ALIVE, 0);
        String[] result = {null};
        // Asks the fill network for the same id, m1, that the cached house ad has.
        new MultiLoad().info(infos("9001", new AdInfo("fill", "m1"))).handler(new AdPull.NativeListener() {
            @Override
            public void onFailed() {
                result[0] = "failed";
            }

            @Override
            public void onSucess(ArrayList<NativeResponseInfo> response) {
                result[0] = response.get(0).type;
            }
        }).load(activity);
        Backend.waitFor(() -> result[0] != null);
        assertEquals("moboapps", result[0]);
        // The listener still reports the house-ad type, while the counter shows the fill network
        // was asked once.
        assertEquals(1, FillRequest.loads);
    }

    @Test
    public void unknownTagsGiveNoAdapters() {
        // Unknown tags give null from both lookups instead of throwing.
        assertNull(ViewAdapterFactory.getInstance().get("nonesuch"));
        assertNull(ViewAdapterFactory.getInstance().getResultAdapter("nonesuch"));
    }

    @Test
    public void mediaSlotsKeepTheirCapAndRatio() {
        ContentLayout slot = new ContentLayout(activity);
        slot.addView(new View(activity), new ViewGroup.LayoutParams(100, 900));
        slot.setMaxHeight(300, false);
        slot.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A 900-pixel child under a 300 cap, with unspecified height, measures to exactly the cap.
        assertEquals(300, slot.getMeasuredHeight());

        FacebookMediaView video = new FacebookMediaView(activity);
        video.setRatio(2f, true);
        video.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Height stays at the exact 100, and width follows the ratio: 100 times 2 = 200, below the
        // 400 offered.
        assertEquals(200, video.getMeasuredWidth());
    }
}
