// Stand-in for the TapAd SDK (an ad service, not rebuilt here): only what the ad classes call.
package com.tapsdk.tapad;

import android.app.Activity;

/** An interstitial that, once shown, is seen and closed by the player. */
public class TapInterstitialAd {
    private InterstitialAdInteractionListener mListener;

    public interface InterstitialAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdError();
    }

    TapInterstitialAd() {
    }

    public void setInteractionListener(InterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    public void show(Activity activity) {
        final InterstitialAdInteractionListener listener = mListener;
        TapAdNative.post(() -> {
            listener.onAdShow();
            listener.onAdClose();
        });
    }

    public void dispose() {
        mListener = null;
    }
}
