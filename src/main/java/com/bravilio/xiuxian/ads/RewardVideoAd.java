/*
 * Requests and shows rewarded video ads through the Tap ad SDK, with all state in static fields.
 * init stores the space ID and builds the listeners. onCreate clears the last result and sends a
 * load request tagged with a per-request ID, and onRewardVideoCached shows the ad once it is
 * cached. onRewardVerify records a JSON result with a trans_id only for a verified reward. A
 * close, a video error, a load error or a missing ad each lead to jumpToMainActivity, which
 * reports to Manager after 200 ms and disposes the ad.
 */
package com.bravilio.xiuxian.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.common.manager.Manager;
import com.common.sdk.TapSDK;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapRewardVideoAd;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardVideoAd {
    private static final String TAG = "JJJ_RewardVideoAd";
    /**
     * Latest loaded ad; replaced by both load callbacks and disposed by hideAd.
     */
    private static TapRewardVideoAd mRewardVideoAd;
    private static TapRewardVideoAd.RewardAdInteractionListener mRewardAdInteractionListener;
    private static TapAdNative.RewardVideoAdListener mRewardVideoAdListener;

    /**
     * True between a load callback and the start of a show; showRewardAd clears it so that one
     * loaded ad is shown only once.
     */
    private static boolean mLoadSuccess;
    /**
     * Set by preload; onRewardVideoCached clears it before showing, so a repeated cached callback
     * for the same request does not show again.
     */
    private static boolean mIsLoadedAndShow;
    /**
     * hideAd needs both a recorded reward and this flag to start a background preload; while it is
     * false, ads are loaded only from onCreate.
     */
    private static final boolean PRELOAD = false;

    private static int mAdUnitId = 0;
    /**
     * Marks an open show cycle: hideAd cleans up only while it is non-null and then nulls it, so a
     * second finish report skips the dispose.
     */
    private static Activity mActivity;
    /**
     * JSON string with a trans_id, written only for a verified reward; a non-null value makes the
     * report status true, and onCreate resets it.
     */
    private static String mData = null;
    private static int mLoadCnt = 0;
    /**
     * Per-request tag sent as extra1 and used as the trans_id fallback.
     */
    private static String mRequestId = "";
    private static final int mLoadMaxCnt = 2;

    /**
     * Resetting mLoadSuccess means preload(true) always sends a fresh request, and the show starts
     * from onRewardVideoCached.
     */
    public static void onCreate() {
        mData = null;
        mActivity = Manager.getActivity();
        mLoadSuccess = false;
        mLoadCnt = 0;
        preload(true);
    }

    private static void RealPreload() {
        // The counter is raised before the check, so the third call without an onCreate finds 3 >
        // 2 and loads nothing; the loads it does start are not shown.
        if (++mLoadCnt > mLoadMaxCnt) {
            return;
        }
        mActivity = Manager.getActivity();
        mLoadSuccess = false;
        preload(false);
    }

    public static void preload(boolean isLoadedAndShow) {
        mIsLoadedAndShow = isLoadedAndShow;
        if (isLoadedAndShow && mLoadSuccess && mRewardVideoAd != null ){
            Log.i(TAG, "激励广告准备好了，可以直接播放，无需加载");
            showRewardAd(); // 显示广告
        } else {
            // 新建一个AdRequest广告请求类，其中需要传入给广告位ID
            mRequestId = Manager.getInstance().getUserId() + System.currentTimeMillis();
            // mRequestId is rebuilt just above for every request, so the fallback trans_id
            // always belongs to the latest request.
            AdRequest request = new AdRequest.Builder()
                    .withSpaceId(mAdUnitId)
                    .withRewordName("特殊奖励")
                    .withRewordAmount(1)
                    .withExtra1(mRequestId)
                    .withUserId(Manager.getInstance().getUserId())
                    .build();
            TapSDK.tapAdNative.loadRewardVideoAd(request, mRewardVideoAdListener);
            Log.i(TAG, "当前无广告准备加载广告");
        }
    }
    /**
     * Must run before onCreate, since preload hands mRewardVideoAdListener to the SDK; unlike
     * InterstitialAd, it starts no preload.
     */
    public static void init(final int adID) {
        mAdUnitId = adID;

        mRewardAdInteractionListener = new TapRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d(TAG, "onRewardedAdShow");
            }
            @Override
            public void onAdClose() {
                Log.d(TAG, "onRewardedAdClosed");
                // The report uses whatever onRewardVerify stored, so a close before verification
                // reports status false.
                jumpToMainActivity();
            }

            @Override
            public void onVideoComplete(){
                Log.d(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError");
                jumpToMainActivity();
            }

            // mData is set only when rewardVerify is true, so an unverified reward reports status
            // false. Without a trans_id in the extra info, trans_id falls back to mRequestId.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                Log.d(TAG, "onRewardVerify");
                String trans_id = null;

                // Without a loaded ad nothing is recorded, and mData stays as it was.
                if (mRewardVideoAd != null)
                {
                    Log.i(TAG, "isRewardVerify: " + rewardVerify);
                    Log.i(TAG, "code: " + code);
                    Log.i(TAG, "msg: " + msg);

                    if (rewardVerify)
                    {
                        // The media extra map is read only for a verified reward, and a present
                        // trans_id is turned into text with toString.
                        Map<String, Object> extraInfo = mRewardVideoAd.getMediaExtraInfo();
                        if(extraInfo.containsKey("trans_id")) {
                            trans_id = extraInfo.get("trans_id").toString();
                            Log.i(TAG, "trans_id == " + trans_id);
                        } else {
                            Log.i(TAG, "trans_id == null");
                        }
                    }

                    // The JSON is built even for an unverified reward but kept only when
                    // rewardVerify is true. For example, a verified reward without trans_id and
                    // with mRequestId "u112345" gives mData {"trans_id":"u112345"}.
                    try {
                        JSONObject json = new JSONObject();
                        // 没有trans_id时使用请求时生成的标识
                        if (trans_id != null) {
                            json.put("trans_id", trans_id);
                        } else{
                            json.put("trans_id", mRequestId);
                        }
                        if (rewardVerify) {
                            mData = json.toString();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            }

            @Override
            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo");
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "onRewardedAdClick");
            }
        };

        mRewardVideoAdListener = new TapAdNative.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoad(TapRewardVideoAd rewardVideoAd) {
                // Records the ad but does not show it; showing waits for the cached callback
                // below.
                mLoadSuccess = true;
                mRewardVideoAd = rewardVideoAd;
                Log.i(TAG, "load RewardVideo ad success !");

            }

            @Override
            public void onRewardVideoCached(TapRewardVideoAd rewardVideoAd) {
                mLoadSuccess = true;
                mRewardVideoAd = rewardVideoAd;

                Log.d(TAG, "onRewardVideoCached....缓存成功");
                if (mIsLoadedAndShow) {
                    mIsLoadedAndShow = false;
                    showRewardAd(); // 显示广告
                }
            }

            @Override
            public void onError(int code, String message) {
                // Every load error reports a finish, including one for a load with
                // mIsLoadedAndShow false.
                mLoadSuccess = false;
                Log.e(TAG, "load RewardVideo ad error : " + code + ", " + message);
                jumpToMainActivity();
            }
        };
    }

    private static void showRewardAd() { // 显示广告
        if (mLoadSuccess && mRewardVideoAd != null) {
            mLoadSuccess = false; // 保证只能展示一次
            // setInteractionListener用来设置广告交互监听
            mRewardVideoAd.setRewardAdInteractionListener(mRewardAdInteractionListener);
            // showRewardAd用来展示广告
            mRewardVideoAd.showRewardVideoAd(Manager.getActivity());
        } else {
            Log.e(TAG, "请先加载广告");
            // With nothing loaded, the caller still receives a finish report.
            jumpToMainActivity();
        }
    }

    /**
     * Posts after 200 ms on a Handler bound to the calling thread's Looper, then on the UI thread
     * sends Manager {"status":bool} plus adInfo when mData is set, and calls hideAd with whether a
     * reward was recorded. For example, a verified reward gives status true and adInfo
     * "{\"trans_id\":\"u112345\"}".
     */
    public  static void jumpToMainActivity() {
        // 如果直接调，增加延迟
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Manager.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        boolean isReward = false;
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", mData != null);
                            if (mData != null) {
                                isReward = true;
                                json.put("adInfo", mData);
                            }
                            Manager.getInstance().OnRewardVideoAdShowFinished(json.toString());
                        }catch (JSONException e)
                        {
                            Log.e(TAG, e.getMessage());
                        }
                        hideAd(isReward);
                    }
                });
            }
        };
        handler.postDelayed(r, 200);
    }

    /**
     * Disposing the ad here means the next show must load again through onCreate.
     */
    private static void hideAd(boolean isReward) {
        if (mActivity != null) {
            mActivity = null;
            Log.i(TAG, "hideAd");

            if (mRewardVideoAd != null) {
                mRewardVideoAd.dispose();
                mRewardVideoAd = null;
            }

            if (isReward && PRELOAD) {
                RealPreload();
            }
        }
    }
}
