// Stand-in for the TapAd SDK (an ad service, not rebuilt here): only what the ad classes call.
package com.tapsdk.tapad;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A rewarded video that, once shown, plays to the end and grants the request's reward, verified
 * only for a request with a user id. Each show makes a new trans_id, read through
 * getMediaExtraInfo.
 */
public class TapRewardVideoAd {
    private final AdRequest mRequest;
    private final Map<String, Object> mMediaExtraInfo = new HashMap<>();
    private RewardAdInteractionListener mListener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();

        void onAdClick();
    }

    TapRewardVideoAd(AdRequest request) {
        mRequest = request;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener listener = mListener;
        mMediaExtraInfo.put("trans_id", UUID.randomUUID().toString());
        TapAdNative.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            boolean verified = mRequest.userId != null && !mRequest.userId.isEmpty();
            listener.onRewardVerify(verified, mRequest.rewardAmount, mRequest.rewardName, 0,
                    verified ? "reward verified" : "no user id to verify the reward for");
            listener.onAdClose();
        });
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mMediaExtraInfo;
    }

    public void dispose() {
        mListener = null;
    }
}
