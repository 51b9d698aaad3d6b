/*
 * Requests and shows full-screen interstitial ads through the Tap ad SDK using static state shared
 * by all calls. init stores the space ID, builds the load and interaction listeners, and starts a
 * background preload. onCreate clears the last result and requests a fresh ad, which
 * onInterstitialAdLoad shows. After a closed show, the delayed report starts a new background
 * preload, and a counter caps these preloads between onCreate calls.
 */
package com.bravilio.xiuxian.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.common.manager.Manager;
import com.common.sdk.TapSDK;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapInterstitialAd;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the interstitial flow with static state. Every outcome of a show (close, show error, load
 * error, missing ad) ends in jumpToMainActivity, which reports to Manager.
 */
public class InterstitialAd {
    private static final String TAG = "JJJ_InterstitialAd";
    /**
     * Ad from the latest successful load; hideAd disposes and nulls it once a show cycle finishes.
     */
    private static TapInterstitialAd mTapInterstitialAd;
    private static TapInterstitialAd.InterstitialAdInteractionListener mInterstitialAdInteractionListener;
    private static TapAdNative.InterstitialAdListener mInterstitialAdListener;

    /**
     * Set by the load callback; onCreate and RealPreload reset it before requesting.
     */
    private static boolean mLoadSuccess;
    /**
     * When true, the next load callback shows the ad at once and a load error reports a finish;
     * background preloads set it false.
     */
    private static boolean mIsLoadedAndShow;

    private static int mAdUnitId = 0;
    /**
     * Marks an open show cycle: onCreate and RealPreload set it, and hideAd cleans up only while
     * it is non-null and then nulls it, so a second finish report for the same cycle skips the
     * dispose and the reload.
     */
    private static Activity mActivity;
    /**
     * Result of the last show: null until onAdClose writes a JSON string, which makes the report
     * status true; onCreate resets it.
     */
    private static String mData = null;
    private static int mLoadCnt = 0;
    private static final int mLoadMaxCnt = 2;

    /**
     * Entry point for a show. Resetting mLoadSuccess first means preload(true) always sends a new
     * request, and the ad is shown from onInterstitialAdLoad.
     */
    public static void onCreate() {
        mData = null;
        mActivity = Manager.getActivity();
        mLoadSuccess = false;
        mLoadCnt = 0;
        preload(true);
    }

    private static void RealPreload() {
        // The counter is raised before the check, so without an onCreate in between the third call
        // finds 3 > 2 and loads nothing.
        if (++mLoadCnt > mLoadMaxCnt) {
            return;
        }
        mActivity = Manager.getActivity();
        mLoadSuccess = false;
        preload(false);
    }

    /**
     * With isLoadedAndShow true and an ad already loaded, the ad is shown at once; otherwise a
     * load request is sent, and its callback decides by mIsLoadedAndShow.
     */
    public static void preload(boolean isLoadedAndShow) {
        mIsLoadedAndShow = isLoadedAndShow;
        if (isLoadedAndShow && mLoadSuccess && mTapInterstitialAd != null ){
            Log.i(TAG, "激励广告准备好了，可以直接播放，无需加载");
            showInterFullAd(); // 显示广告
        } else {
            // 新建一个AdRequest广告请求类，其中需要传入给广告位ID
            AdRequest request = new AdRequest.Builder()
                    .withSpaceId(mAdUnitId)
                    .build();
            TapSDK.tapAdNative.loadInterstitialAd(request, mInterstitialAdListener);
            Log.i(TAG, "预加载");
        }
    }
    /**
     * Must run before onCreate or preload, since those hand mInterstitialAdListener to the SDK; it
     * ends by starting the first background preload.
     */
    public static void init(final int adID) {
        mAdUnitId = adID;
        mInterstitialAdListener = new TapAdNative.InterstitialAdListener() {
            // 广告加载回调
            @Override
            public void onInterstitialAdLoad(TapInterstitialAd ad) {
                mLoadSuccess = true;
                mTapInterstitialAd = ad;
                Log.d(TAG, "onInterstitialAdLoad....缓存成功！");
                if (mIsLoadedAndShow) {
                    showInterFullAd(); // 显示广告
                }
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onError");
                // Only a load that is to be shown reports a finish; a failed background preload
                // does not.
                if (mIsLoadedAndShow) {
                    jumpToMainActivity();
                }
            }
        };

          mInterstitialAdInteractionListener = new TapInterstitialAd.InterstitialAdInteractionListener() {
              @Override
              public void onAdShow() {
                  Log.d(TAG, "onAdShow");
              }

              @Override
              public void onAdClose() {
                  Log.d(TAG, "onAdClose");
                  // A close always yields a result string with publisher_revenue 0, so the report
                  // carries status true and hideAd then starts a background preload.
                  try {
                      JSONObject json = new JSONObject();
                      json.put("publisher_revenue", 0);
                      mData = json.toString();
                  } catch (Exception e) {
                      Log.d(TAG, e.toString());
                  }
                  jumpToMainActivity();

              }

              @Override
              public void onAdError() {
                  Log.d(TAG, "onAdError");
                  // mData is left as it is, so a show error after onCreate reports status false
                  // and no preload follows.
                  jumpToMainActivity();
              }
          };
        RealPreload();
    }

    private static void showInterFullAd() { // 显示广告
        if (mLoadSuccess && mTapInterstitialAd != null) {
            // The interaction listener is attached just before show so that close and error
            // callbacks lead into jumpToMainActivity.
            mTapInterstitialAd.setInteractionListener(mInterstitialAdInteractionListener);
            mTapInterstitialAd.show(Manager.getActivity());
        } else {
            Log.e(TAG, "请先加载广告");
            // With nothing loaded, the caller still gets a finish report, with status false unless
            // mData was already set.
            jumpToMainActivity();
        }
    }

    /**
     * Waits 500 ms on a Handler bound to the calling thread's Looper, then on the UI thread sends
     * Manager a JSON report and calls hideAd. For example, after a close it sends
     * {"status":true,"adInfo":"{\"publisher_revenue\":0}"}, and with no result it sends
     * {"status":false}.
     */
    public static void jumpToMainActivity() {
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                Manager.getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        boolean isClosed = false;
                        try {
                            JSONObject json = new JSONObject();
                            json.put("status", mData != null);
                            if (mData != null) {
                                isClosed = true;
                                json.put("adInfo", mData);
                            }

                            Manager.getInstance().OnInterstitialAdShowFinished(json.toString());
                        }catch (JSONException e)
                        {
                            Log.e(TAG, e.getMessage());
                        }
                        hideAd(isClosed);
                    }
                });
            }
        };
        handler.postDelayed(r, 500);
    }

    /**
     * Disposes the shown ad and, only after a close, starts one background preload through
     * RealPreload.
     */
    private static void hideAd(boolean isClosed) {
        if (mActivity != null) {
            mActivity = null;
            Log.i(TAG, "hideAd");

            if (mTapInterstitialAd != null) {
                mTapInterstitialAd.dispose();
                mTapInterstitialAd = null;
            }
            if (isClosed) {
                RealPreload();
            }
        }
    }

}
