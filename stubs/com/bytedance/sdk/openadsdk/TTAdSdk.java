// Stand-in for the ad SDK (not served; an ad service is not rebuilt): only what the app calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static Context initialised;

    /** Marks the SDK ready for this application; until then every load answers onError. */
    public static void init(Context context, TTAdConfig config) {
        initialised = context.getApplicationContext();
    }

    static boolean isReady(Context context) {
        return initialised != null && initialised == context.getApplicationContext();
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
