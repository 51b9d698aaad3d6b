// Stand-in for the TapAd SDK (an ad service, not rebuilt here): only what the ad classes call.
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A banner: the word "AD" in white, to read on a dark background, and a Close button. */
public class TapBannerAd {
    private LinearLayout mView;
    private BannerInteractionListener mListener;

    public interface BannerInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdClick();

        void onDownloadClick();
    }

    TapBannerAd(Context context) {
        mView = new LinearLayout(context);
        TextView word = new TextView(context);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        mView.addView(word);
        Button close = new Button(context);
        close.setText("Close");
        mView.addView(close);

        mView.setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClick();
        });
        close.setOnClickListener(v -> {
            if (mListener != null) mListener.onAdClose();
        });
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mListener != null) mListener.onAdShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setBannerInteractionListener(BannerInteractionListener listener) {
        mListener = listener;
    }

    public View getBannerView() {
        return mView;
    }

    public void dispose() {
        mView = null;
        mListener = null;
    }
}
