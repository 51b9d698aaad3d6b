/*
 * Loads and places one banner ad at a time through the Tap ad SDK (com.tapsdk.tapad), with all
 * state in static fields. init must run first to set the space ID and build the two listeners.
 * BannerAdShow then clears any old banner on the UI thread and requests a new one, and the load
 * callback shows it only while a show is still wanted. showBannerAd attaches the banner view to
 * adParent at the requested vertical position. BannerAdHide, also reached when the user closes the
 * banner, drops the flags and disposes the ad on the UI thread.
 */
package com.bravilio.xiuxian.ads;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.common.manager.Manager;
import com.common.sdk.TapSDK;
import com.tapsdk.tapad.AdRequest;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapBannerAd;

public class BannerAd {
    private static String TAG = "JJJ_BannerAd";
    /**
     * True from a BannerAdShow call until BannerAdHide; a load that finishes after a hide reads
     * false here and is not shown.
     */
    private static boolean needShow = false;
    /**
     * Vertical placement read by showBannerAd: "Top" or "Center" match exactly, and any other
     * value, including a different case, falls back to bottom.
     */
    private static String layoutType = "Bottom";

    private static boolean mIsLoaded = false; // 当广告数据已经加载时该变量为true，否则为false
    private static boolean mIsLoadedAndShow = false;  // BannerAd手动加载方式，所以手动指定，第一次是否加载后立即显示

    /**
     * The loaded banner; replaced on each load callback, and disposed and nulled by clearStatus
     * and BannerAdHide.
     */
    private static TapBannerAd mTapBannerAd;
    private static TapAdNative.BannerAdListener mBannerAdListener;
    private static TapBannerAd.BannerInteractionListener mBannerInteractionListener;

    /**
     * Container for the banner view; it must be assigned before any show, hide or load error,
     * since each of these calls removeAllViews on it.
     */
    public static RelativeLayout adParent;
    /**
     * Space ID sent with every load request; set by init.
     */
    private static int mAdUnitId;

    /**
     * Builds the load listener and the interaction listener. It must run before BannerAdShow,
     * which hands mBannerAdListener to the SDK.
     */
    public static void init(final int bannerId) {
        mAdUnitId = bannerId;

        mBannerAdListener = new TapAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onError");
                mIsLoaded = false;
                Log.e(TAG, "load banner ad error : " + code + ", " + message);
                // Clears any banner from the container so that a failed reload leaves nothing
                // stale on screen.
                adParent.removeAllViews();
            }

            @Override
            public void onBannerAdLoad(final TapBannerAd ad) {
                Log.d(TAG, "onBannerAdLoad");
                mIsLoaded = true;
                mTapBannerAd = ad;

                // mIsLoadedAndShow is set by BannerAdShow and never cleared in this class, so
                // every load started there is shown unless a hide has cleared needShow in between.
                if (mIsLoadedAndShow) {
                    // 如果变量needShow为true, 说明开启横幅广告显示
                    if (needShow) {
                        showBannerAd();
                    }
                }
            }
        };

        // bannerInteractionListener 在show时setBannerInteractionListener，用一个listener就行
        mBannerInteractionListener = new TapBannerAd.BannerInteractionListener() {
            // 展示回调
            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow");
                // Marks the loaded data as used, so a later showBannerAd call without a new load
                // only logs and adds nothing.
                mIsLoaded = false;
            }

            // 关闭回调
            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose");
                BannerAdHide(); // 调用接口隐藏广告和释放资源
            }

            // 广告点击回调
            @Override
            public void onAdClick() {
                Log.d(TAG, "onAdClick");
            }
            // 应用下载开始回调（仅在下载类广告中返回）
            @Override
            public void onDownloadClick() {
                Log.d(TAG, "onDownloadClick");
            }
        };
    }

    /**
     * Resets the banner before a new request by removing the view and disposing the old ad, so
     * that only one banner exists at a time; BannerAdShow calls it on the UI thread.
     */
    private static void clearStatus() {
        mIsLoaded = false;
        adParent.removeAllViews();
        if (mTapBannerAd != null) {
            mTapBannerAd.dispose();
            mTapBannerAd = null;
        }
    }

    // 显示方式：默认固定底部显示
    // Center: 水平 垂直居中
    // Top：水平居中，顶部显示
    public static void BannerAdShow(String type) {
        needShow = true;
        layoutType = type;
        mIsLoadedAndShow = true; // 广告状态设置为：第一次加载后立即显示广告
        // Clearing and requesting go through runOnUiThread because clearStatus removes views from
        // adParent.
        Manager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 横幅广告流程： 去请求一条广告，isLoadedAndShow为true则需要显示广告
                clearStatus();
                // The request carries only the space ID; the result arrives in onBannerAdLoad or
                // onError of mBannerAdListener.
                TapSDK.tapAdNative.loadBannerAd(new AdRequest.Builder().withSpaceId(mAdUnitId).build(),
                        mBannerAdListener);
            }
        });
    }

    // 展示已有的横幅广告数据
    private static void showBannerAd() {
        // Both checks are needed: mIsLoaded turns false after onAdShow or a hide even while
        // mTapBannerAd may still be set.
        if (mIsLoaded && mTapBannerAd != null) {
            // 绑定交互监听
            adParent.removeAllViews(); // 清理操作
            mTapBannerAd.setBannerInteractionListener(mBannerInteractionListener);
            if (mTapBannerAd.getBannerView() != null) {
                View bannerView = mTapBannerAd.getBannerView();
                if (bannerView != null) {
                    // 把Banner广告放到对应的adParent中
                    if (bannerView.getVisibility() != View.VISIBLE) {
                        bannerView.setVisibility(View.VISIBLE);
                    }

                    // Full width and the banner's own height. The vertical rule comes from
                    // layoutType: "Top" gives ALIGN_PARENT_TOP, while "bottom" in lower case
                    // matches neither branch and lands at ALIGN_PARENT_BOTTOM; CENTER_HORIZONTAL
                    // is added in every case.
                    RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (layoutType.equals("Top")) {
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    } else if (layoutType.equals("Center")) {
                        adParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        // 默认底部
                        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerView.setBackgroundColor(Color.BLACK);
                    adParent.addView(bannerView, adParams);

                } else {
                    Log.i(TAG, "请重新加载广告");
                }
            }
        } else {
            Log.i(TAG, "请先加载广告");
        }
    }

    // adParent隐藏，必须在UI线程中执行
    public static void BannerAdHide() {
        // The flags change at once on the calling thread, so a load that completes before the
        // posted removal runs sees needShow false and is not shown.
        needShow = false; // 关闭上一次开始广告的设置
        mIsLoaded = false; // 先把广告设置为未准备好加载
        Manager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removal and dispose run on the UI thread because they touch the view hierarchy.
                adParent.removeAllViews();
                if (mTapBannerAd != null) {
                    mTapBannerAd.dispose();
                    mTapBannerAd = null;
                }
            }
        });
    }
}
