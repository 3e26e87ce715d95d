/*
 * Holds log tag strings; TAG_PRE prefixes MainActivity's tag.
 */
package com.fensato.jssp;

public class AppConst {
    public static final String TAG = "TTMediationSDK";
    //log tag前缀
    public static final String TAG_PRE = "TMediationSDK_DEMO_";
}
