/*
 * Plays the game's side once on Robolectric: it wires Manager and TapSDK to a fresh activity and
 * layout, inits the three ad classes with ids from system properties, shows and hides a banner,
 * then shows an interstitial and a rewarded video. Each step prints what it finds, and the
 * receiver prints every report and counts it so that runUntilReports can wait for the shows to
 * finish.
 */
package com.bravilio.xiuxian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravilio.xiuxian.ads.BannerAd;
import com.bravilio.xiuxian.ads.InterstitialAd;
import com.bravilio.xiuxian.ads.RewardVideoAd;
import com.common.manager.Manager;
import com.common.sdk.TapSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Does the game's part on Android's Robolectric host: mvn -q test -Dtest=GameExample, with
 * -DuserId, -DbannerType (Top, Center or else bottom), -DbannerId, -DinterstitialId, -DrewardId.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    private int reports;

    /**
     * Idles the main Looper 100 ms at a time with no time limit, returning only once the receiver
     * has counted at least count reports.
     */
    private void runUntilReports(int count) {
        while (reports < count) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        Manager.init(activity, System.getProperty("userId", "player1"), (name, json) -> {
            System.out.println(name + " " + json);
            reports++;
        });
        TapSDK.init(activity);
        BannerAd.adParent = layout;
        // Integer.getInteger uses the default when the property is absent or not a number.
        BannerAd.init(Integer.getInteger("bannerId", 1001));
        InterstitialAd.init(Integer.getInteger("interstitialId", 1002));
        RewardVideoAd.init(Integer.getInteger("rewardId", 1003));
        // Lets any load the init calls posted run before the banner is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        String type = System.getProperty("bannerType", "Top");
        BannerAd.BannerAdShow(type);
        shadowOf(Looper.getMainLooper()).idle();
        if (layout.getChildCount() == 0) {
            System.out.println("Banner " + type + ": no banner loaded");
        } else {
            View banner = layout.getChildAt(0);
            System.out.println("Banner " + type + " sits at x=" + banner.getLeft() + " y=" + banner.getTop() + ", "
                    + banner.getWidth() + "x" + banner.getHeight() + " in a layout of "
                    + layout.getWidth() + "x" + layout.getHeight());
        }
        BannerAd.BannerAdHide();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Banner hidden: the layout holds " + layout.getChildCount() + " views");

        InterstitialAd.onCreate();
        // The tests see one report per show, so the counts 1 and 2 mark the interstitial's and
        // then the rewarded video's finish.
        runUntilReports(1);
        RewardVideoAd.onCreate();
        runUntilReports(2);
    }
}
