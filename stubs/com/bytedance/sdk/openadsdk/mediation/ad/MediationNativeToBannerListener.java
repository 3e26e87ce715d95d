// Stand-in for the ad SDK (not served; an ad service is not rebuilt): only what the app calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationNativeToBannerListener {
    View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo nativeAdInfo);
}
