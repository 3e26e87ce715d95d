// Stand-in for the ad SDK (not served; an ad service is not rebuilt): only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** A plain solid view marked as an ad: shown once attached, a tap is a click, then time over. */
public class TTSplashAd {
    private static final long COUNTDOWN_MS = 3000;
    private final TextView view;
    private AdInteractionListener listener;

    TTSplashAd(Context context) {
        view = new TextView(context);
        view.setText("广告");
        view.setTextSize(32);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(0xFFE65100);
        final Runnable timeOver = () -> {
            if (listener != null) {
                listener.onAdTimeOver();
            }
        };
        view.setOnClickListener(v -> {
            v.removeCallbacks(timeOver);
            if (listener != null) {
                listener.onAdClicked(v, 0);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, 0);
                }
                v.postDelayed(timeOver, COUNTDOWN_MS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeCallbacks(timeOver);
            }
        });
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
