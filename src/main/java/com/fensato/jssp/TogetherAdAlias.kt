/*
 * Holds string constants used as keys naming each ad placement kind, such as reward, native feed,
 * interstitial, splash and banner.
 */
package com.fensato.jssp

object TogetherAdAlias {
    const val AD_REWARD = "ad_reward"//激励广告
    const val AD_NATIVE_SIMPLE = "ad_native_simple"//信息流广告 1
    const val AD_NATIVE_RECYCLERVIEW = "ad_native_recyclerview"//信息流 布局2
    const val AD_INTER = "ad_inter"//插屏广告
    const val AD_SPLASH = "ad_splash"//开屏广告
    const val AD_BANNER = "ad_banner"//横幅广告
    const val AD_SPLASH_HYBRID = "ad_splash_and_native"

}
