// Stand-in for the ad SDK (not served; an ad service is not rebuilt): only what the app calls.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationFullScreenManager {
    /** The stand-in's ad is loaded and cached at once, so it is ready from then on. */
    public boolean isReady() {
        return true;
    }

    /** No bidding here, so there is no eCPM to report. */
    public MediationAdEcpmInfo getShowEcpm() {
        return null;
    }
}
