// Stand-in for the ad SDK (not served; an ad service is not rebuilt): only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/** Every load answers at once: onError before TTAdSdk.init, else one plain ad. */
public class TTAdNative {
    private static final int NOT_INITIALISED = 4000;
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * Here the slot is ignored and an ad comes back at once, whereas the Pangle SDK requests one
     * for the slot's code id over the network and may fail or time out.
     */
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        if (!TTAdSdk.isReady(context)) {
            listener.onError(NOT_INITIALISED, "sdk not initialised");
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(context));
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        if (!TTAdSdk.isReady(context)) {
            listener.onError(NOT_INITIALISED, "sdk not initialised");
            return;
        }
        listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context)));
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        if (!TTAdSdk.isReady(context)) {
            listener.onError(NOT_INITIALISED, "sdk not initialised");
            return;
        }
        TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
        listener.onFullScreenVideoAdLoad(ad);
        listener.onFullScreenVideoCached(ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }
}
