package com.common.sdk;

import android.app.Activity;

import com.tapsdk.tapad.TapAdNative;

/** Holds the TapAd loader that BannerAd, InterstitialAd and RewardVideoAd load through. */
public class TapSDK {
    public static TapAdNative tapAdNative;

    // 游戏启动时调用一次，为当前Activity创建广告加载器
    public static void init(Activity activity) {
        tapAdNative = new TapAdNative(activity);
    }
}
