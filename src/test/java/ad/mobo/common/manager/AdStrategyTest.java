package ad.mobo.common.manager;

import static org.junit.Assert.assertEquals;

import ad.mobo.base.bean.AdInfo;
import ad.mobo.base.bean.NativeResponseInfo;
import ad.mobo.base.bean.PullInfos;
import ad.mobo.base.request.AdPull;
import ad.mobo.common.request.AdRequestHelper;
import ad.mobo.mvp.AdManager;

import android.app.Activity;

import com.taldatec.downloader.tiklot.Backend;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the ad strategy fetched from the server and the order/drop/id rules it applies to pulls. */
@RunWith(RobolectricTestRunner.class)
public class AdStrategyTest {

    @BeforeClass
    public static void up() throws Exception {
        Backend.up();
    }

    /** The pull's networks after the strategy's resort, as "type:id" joined by spaces. */
    private static String resorted(String pullId, AdInfo... infos) {
        ArrayList<AdInfo> list = new ArrayList<>();
        for (AdInfo info : infos) {
            list.add(info);
        }
        PullInfos pull = AdRequestHelper.getPullInfos(pullId, 1, list);
        AdRequestStrategyManager.getInstance().resortedAndCheckValid(pull);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pull.size(); i++) {
            sb.append(i > 0 ? " " : "").append(pull.getInfoAt(i).type).append(':').append(pull.getInfoAt(i).id);
        }
        return sb.toString();
    }

    private static String pull1003() {
        return resorted("1003", new AdInfo("admob", "a"), new AdInfo("facebook_banner", "f"), new AdInfo("moboapps", "m"));
    }

    private static void clearStrategy() {
        // Resorting the loaded pull again shows that the id override stayed on its moboapps entry.
        AdRequestStrategyManager.getInstance().mAdDatas.clear();
        AdRequestStrategyManager.getInstance().mAdIdsInfo.clear();
    }

    @Test
    public void serverStrategyOrdersDropsAndOverridesIdsOfThePull() throws Exception {
        // Let the application's own fetch land, then fetch again from a clean state.
        Backend.waitFor(() -> pull1003().startsWith("facebook"));
        clearStrategy();
        AdManager.getInstance().initContext(RuntimeEnvironment.getApplication()).updateStrategy();
        Backend.waitFor(() -> pull1003().startsWith("facebook"));

        // 1003 = [facebook, admob]: reordered ("facebook" matches facebook_banner), moboapps dropped.
        assertEquals("facebook_banner:f admob:a", pull1003());
        // An empty list (9003) and an unknown pull keep the given order.
        assertEquals("admob:a moboapps:m", resorted("9003", new AdInfo("admob", "a"), new AdInfo("moboapps", "m")));
        assertEquals("moboapps:m admob:a", resorted("9999", new AdInfo("moboapps", "m"), new AdInfo("admob", "a")));

        // 9002 = [baidu, moboapps] with moboapps' id replaced by 9102: admob is dropped, baidu's
        // stand-in fails, and the house ad is fetched under the server's id.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullInfos infos = AdRequestHelper.getPullInfos("9002", 1, AdRequestHelper.getAdInfos("a", "", "", "5", "9002"));
        String[] result = {null};
        new AdPull().info(infos).handler(new AdPull.NativeListener() {
            @Override
            public void onFailed() {
                result[0] = "failed";
            }

            @Override
            public void onSucess(ArrayList<NativeResponseInfo> response) {
                result[0] = response.get(0).type + ":" + response.get(0).id;
            }
        }).load(activity, false);
        Backend.waitFor(() -> result[0] != null);
        assertEquals("moboapps:9102", result[0]);
        // finally brings the server back up, so a failed assertion does not leave later tests
        // without it.
        assertEquals("baidu:5 moboapps:9102", resorted("9002", infos.getInfoAt(0), infos.getInfoAt(1)));
    }

    @Test
    public void failedFetchFallsBackToTheCachedStrategy() throws Exception {
        Backend.waitFor(() -> pull1003().startsWith("facebook"));
        clearStrategy();
        // With the strategy cleared, 1003 keeps its given order, which starts "admob:a facebook";
        // this waits until a strategy applies.
        try {
            Backend.down();
            // A default config is stored only when nothing is cached yet: here the server's copy wins.
            AdManager.getInstance().updateStrategy("{\"1003\":[\"admob\"]}");
            // The cached server strategy is in use; the default would put admob first.
            Backend.waitFor(() -> !pull1003().startsWith("admob:a facebook"));
            // Runs before the app is built, so the application class starts with the stub server
            // already up.
            assertEquals("facebook_banner:f admob:a", pull1003());
        } finally {
            Backend.up();
        }
    }
}
