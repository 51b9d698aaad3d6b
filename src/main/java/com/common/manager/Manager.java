package com.common.manager;

import android.app.Activity;
import android.util.Log;

/**
 * Bridge between the game and the ad classes, with static state. The game calls init at start;
 * each On...Finished call hands its JSON on to the game's receiver under its own name.
 */
public class Manager {
    private static final String TAG = "JJJ_Manager";
    private static final Manager mInstance = new Manager();

    private static Activity mActivity;
    private static String mUserId;
    private static ResultReceiver mReceiver;

    /** Gets the result of each ad call: the name of the call that finished and its JSON. */
    public interface ResultReceiver {
        void onResult(String name, String json);
    }

    public static void init(Activity activity, String userId, ResultReceiver receiver) {
        mActivity = activity;
        mUserId = userId;
        mReceiver = receiver;
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static Manager getInstance() {
        return mInstance;
    }

    public String getUserId() {
        return mUserId;
    }

    public void OnInterstitialAdShowFinished(String json) {
        Log.i(TAG, "OnInterstitialAdShowFinished " + json);
        mReceiver.onResult("OnInterstitialAdShowFinished", json);
    }

    public void OnRewardVideoAdShowFinished(String json) {
        Log.i(TAG, "OnRewardVideoAdShowFinished " + json);
        mReceiver.onResult("OnRewardVideoAdShowFinished", json);
    }
}
