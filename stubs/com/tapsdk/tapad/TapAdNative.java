// Stand-in for the TapAd SDK (an ad service, not rebuilt here): only what the ad classes call.
package com.tapsdk.tapad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads ads for one context. Every answer is posted to the main Looper, as a network answer
 * would come; a space id of 0 or less is no ad unit and gets onError.
 */
public class TapAdNative {
    static final int NO_AD_UNIT = -1;
    private final Context mContext;

    public TapAdNative(Context context) {
        mContext = context;
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TapBannerAd ad);
    }

    public interface InterstitialAdListener {
        void onInterstitialAdLoad(TapInterstitialAd ad);

        void onError(int code, String message);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd);

        void onRewardVideoCached(TapRewardVideoAd rewardVideoAd);

        void onError(int code, String message);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String noAdUnit(AdRequest request) {
        return "no ad unit for space id " + request.spaceId;
    }

    public void loadBannerAd(final AdRequest request, final BannerAdListener listener) {
        post(() -> {
            if (request.spaceId <= 0) {
                listener.onError(NO_AD_UNIT, noAdUnit(request));
            } else {
                listener.onBannerAdLoad(new TapBannerAd(mContext));
            }
        });
    }

    public void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        post(() -> {
            if (request.spaceId <= 0) {
                listener.onError(NO_AD_UNIT, noAdUnit(request));
            } else {
                listener.onInterstitialAdLoad(new TapInterstitialAd());
            }
        });
    }

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        post(() -> {
            if (request.spaceId <= 0) {
                listener.onError(NO_AD_UNIT, noAdUnit(request));
            } else {
                TapRewardVideoAd ad = new TapRewardVideoAd(request);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached(ad);
            }
        });
    }
}
