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

    /** The one callback that every load listener has. */
    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface BannerAdListener extends ErrorListener {
        void onBannerAdLoad(TapBannerAd ad);
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onInterstitialAdLoad(TapInterstitialAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd);

        void onRewardVideoCached(TapRewardVideoAd rewardVideoAd);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Answers later: onError for a space id of 0 or less, else runs the load. */
    private static void answer(final AdRequest request, final ErrorListener listener, final Runnable load) {
        post(() -> {
            if (request.spaceId <= 0) {
                listener.onError(NO_AD_UNIT, "no ad unit for space id " + request.spaceId);
            } else {
                load.run();
            }
        });
    }

    public void loadBannerAd(final AdRequest request, final BannerAdListener listener) {
        answer(request, listener, () -> listener.onBannerAdLoad(new TapBannerAd(mContext)));
    }

    public void loadInterstitialAd(final AdRequest request, final InterstitialAdListener listener) {
        answer(request, listener, () -> listener.onInterstitialAdLoad(new TapInterstitialAd()));
    }

    public void loadRewardVideoAd(final AdRequest request, final RewardVideoAdListener listener) {
        answer(request, listener, () -> {
            TapRewardVideoAd ad = new TapRewardVideoAd(request);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }
}
