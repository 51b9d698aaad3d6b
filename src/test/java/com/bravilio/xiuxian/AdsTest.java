/*
 * Drives the banner, interstitial and rewarded video classes through Manager and TapSDK as the
 * game does, on Robolectric's main Looper, and checks what lands in the layout and in the
 * receiver. setUp wires a fresh activity, layout and receiver before each test, and every test
 * then calls an ad class's init before showing. Ad loads and shows are posted to the main Looper,
 * so nothing reaches the layout or the receiver until idle runs the queue.
 */
package com.bravilio.xiuxian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bravilio.xiuxian.ads.BannerAd;
import com.bravilio.xiuxian.ads.InterstitialAd;
import com.bravilio.xiuxian.ads.RewardVideoAd;
import com.common.manager.Manager;
import com.common.sdk.TapSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Runs each ad job through the module as a game joins it, with the TapAd stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Each report as its name, a space and its JSON; the reward test splits it back at the first
     * space.
     */
    private final List<String> results = new ArrayList<>();
    private final Manager.ResultReceiver receiver = (name, json) -> results.add(name + " " + json);
    private RelativeLayout layout;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        Manager.init(activity, "player1", receiver);
        TapSDK.init(activity);
        // The banner is added into this layout, so child counts on it tell whether a banner is
        // shown.
        BannerAd.adParent = layout;
    }

    private static void idle() {
        // Runs every task posted to the main Looper within the next second, including loads and
        // shows that post further tasks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void showBanner(String type) {
        BannerAd.BannerAdShow(type);
        idle();
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void bannerSitsWhereTheTypeSays() {
        BannerAd.init(1);
        String[] types = {"Top", "Center", "Bottom"};
        int[] rules = {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_BOTTOM};
        for (int i = 0; i < types.length; i++) {
            showBanner(types[i]);
            int[] set = ((RelativeLayout.LayoutParams) layout.getChildAt(0).getLayoutParams()).getRules();
            for (int rule : rules) {
                // For Center, i is 1: CENTER_VERTICAL must be set while ALIGN_PARENT_TOP and
                // ALIGN_PARENT_BOTTOM are 0, since a nonzero entry in getRules marks a set rule.
                assertEquals(types[i] + " rule " + rule, rule == rules[i], set[rule] != 0);
            }
            assertTrue(set[RelativeLayout.CENTER_HORIZONTAL] != 0);
        }
    }

    @Test
    public void bannerHideAndCloseEmptyTheParent() {
        BannerAd.init(1);
        showBanner("Top");
        BannerAd.BannerAdHide();
        idle();
        assertEquals(0, layout.getChildCount());

        showBanner("Top");
        ((ViewGroup) layout.getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void bannerLoadErrorLeavesTheParentEmpty() {
        // TapAdNative answers any space id of 0 or less with onError; here init(0) must leave the
        // layout without a banner.
        BannerAd.init(0);
        BannerAd.BannerAdShow("Top");
        idle();
        assertEquals(0, layout.getChildCount());
    }

    @Test
    public void interstitialReportsItsClose() {
        InterstitialAd.init(1);
        idle();
        InterstitialAd.onCreate();
        idle();
        // adInfo is a JSON string inside the JSON, hence the escaped quotes.
        assertEquals(List.of("OnInterstitialAdShowFinished {\"status\":true,\"adInfo\":\"{\\\"publisher_revenue\\\":0}\"}"),
                results);
    }

    @Test
    public void rewardVideoReportsTheTransIdOfTheAd() throws Exception {
        RewardVideoAd.init(1);
        RewardVideoAd.onCreate();
        idle();
        assertEquals(1, results.size());
        String[] result = results.get(0).split(" ", 2);
        assertEquals("OnRewardVideoAdShowFinished", result[0]);
        JSONObject json = new JSONObject(result[1]);
        assertTrue(json.getBoolean("status"));
        // fromString throws unless trans_id is a UUID, which fails the test; TapRewardVideoAd
        // makes a new one on each show.
        UUID.fromString(new JSONObject(json.getString("adInfo")).getString("trans_id"));

        // A reward that is not verified (no user id) is no reward.
        results.clear();
        // TapRewardVideoAd verifies a reward only for a non-empty user id, so an empty one must
        // give status false.
        Manager.init(Manager.getActivity(), "", receiver);
        RewardVideoAd.onCreate();
        idle();
        assertEquals(List.of("OnRewardVideoAdShowFinished {\"status\":false}"), results);
    }

    @Test
    public void loadErrorsReportStatusFalse() {
        InterstitialAd.init(0);
        RewardVideoAd.init(0);
        idle();
        // A failed background preload is no show and reports nothing.
        assertEquals(List.of(), results);
        InterstitialAd.onCreate();
        RewardVideoAd.onCreate();
        idle();
        assertEquals(List.of("OnRewardVideoAdShowFinished {\"status\":false}",
                "OnInterstitialAdShowFinished {\"status\":false}"), results);
    }
}
