/*
 * Initialises the ad SDK from a context, passing the fixed APP_ID and the app name read from
 * string resources through the SDK's config builder.
 */
package com.fensato.jssp.config;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fensato.jssp.R;

/**
 * 穿山甲广告SDK初始化
 */
public class TTAdManagerHolder {
    //与开屏聚合请求中的应用id一致
    public static final String APP_ID = "5090281";

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(context.getString(R.string.app_name))
                .build());
    }
}
