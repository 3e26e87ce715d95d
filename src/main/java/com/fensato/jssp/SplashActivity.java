/*
 * Shows a launch screen that asks for consent in a privacy dialog on first launch and otherwise
 * goes straight to startup. Consent is kept as a boolean in SharedPreferences: confirming writes
 * it and continues, and declining exits the process. Startup, in jump, waits 888 ms, initializes
 * analytics and the app, then either requests a splash ad or opens MainActivity. Ad errors,
 * timeouts, clicks, skips and time-over events all lead to actionHome, which starts MainActivity
 * and finishes this activity. Clickable spans in the consent text open FullWebView with an
 * agreement address.
 */
package com.fensato.jssp;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;
import com.fensato.jssp.config.TTAdManagerHolder;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    public static final String EXTRA_FORCE_LOAD_BOTTOM = "extra_force_load_bottom";
    /**
     * Mirrors the "isFirstUse" boolean stored in the preferences file of the same name. It
     * defaults to true when nothing has been saved, so a fresh install shows the dialog.
     */
    private boolean isFirstUse;
    SharedPreferences preferences;
    private FrameLayout mSplashContainer;
    String TAG = "Splash";

    /**
     * Stays null until onSplashAdLoad hands an ad to showSplashAd, which keeps it here to attach
     * its listener and view.
     */
    private TTSplashAd mTTSplashAd = null;
    String adStatus;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        preferences = getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
        isFirstUse = preferences.getBoolean("isFirstUse", true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //判断程序第一个进入

        if (isFirstUse) {
            //隐私政策
            showPrivacyDialog(this);
        } else {
            // Returning users skip the dialog and take the same path that doConfirm takes after
            // consent.
            jump();

        }

    }

    private void showPrivacyDialog(Context context) {
        SpannableStringBuilder builderUser = new SpannableStringBuilder("感谢您使用我们提供的产品(包括其他服务)。我们非常重视您的个人信息和隐私保护，以下内容将帮助您了解我们收集、使用、存储和共享信息的情况，以及您所享有的相关权利。请您审慎阅读并选择是否接受协议。\r\n" +
                "我们将自行或通过第三方收集您在使用本服务时的手机设备信息和个人行为信息，进行必要的业务运营、评估和客户支持。您可在《用户协议》与《隐私协议》中全面了解个人信息收集、使用和共享的情况。\r\n" +
                "我们的产品集成友盟+SDK,友盟+SDK需要收集您的设备Mac地址、唯一设备识别码(IMEI/android ID/IDFA/OPENUDID/GUID、SIM卡IMSI信息)和加速传感器信息以提供统计分析服务,提供基础反作弊能力。\r\n" +
                "请务必认真阅读本协议中的各项条款（包括《用户协议》和《隐私政策》）。");
        // The span offsets are fixed character positions in the text above, counted in UTF-16
        // chars including the \r\n pairs. Editing the wording shifts them, and an end past the
        // text length makes setSpan throw IndexOutOfBoundsException.
        builderUser.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 155, 161, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Each clickable range gets a textClick tagged "User" or "Privacy", and that tag decides
        // which agreement address onClick builds.
        builderUser.setSpan(new textClick("User"), 155, 161, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builderUser.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 162, 168, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builderUser.setSpan(new textClick("Privacy"), 162, 168, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        SpannableStringBuilder builderNo = new SpannableStringBuilder("不同意并退出");
        // The range 0..6 covers the whole six-character label.
        builderNo.setSpan(new ForegroundColorSpan(Color.parseColor("#62839A")), 0, 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        PrivacyDialog privacyDialog = new PrivacyDialog(context, "使用须知", builderUser, "同意", builderNo);
        privacyDialog.show();
        privacyDialog.setCancelable(false);
        privacyDialog.setClickListener(new PrivacyDialog.ClickInterface() {
            @Override
            public void doConfirm() {
                privacyDialog.dismiss();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstUse", false);
                // commit writes synchronously, so the flag is stored before jump starts analytics
                // and ads. The next launch then goes straight to jump.
                editor.commit();
                jump();
            }

            @Override
            public void doCancel() {


                isFirstUse = preferences.getBoolean("isFirstUse", true);
                // Declining writes nothing, so the dialog shows again on the next launch.
                // System.exit ends the whole process instead of just finishing this activity.
                System.exit(0);
            }
        });

    }

    /**
     * Builds a mediated splash request sized to the full screen in pixels and loads it
     * asynchronously. Results arrive through the listener: an error or timeout falls back to
     * actionHome, and a loaded ad goes to showSplashAd.
     */
    private void loadSplashAd() {
        Log.d(TAG, "loadSplashAd: ");
        Log.d(TAG, UTools.getAndroidId(SplashActivity.this));
        // 声明聚合的广告请求对象 这个对象是对广告请求的一个参数的封装 跟后续的广告接口的调用无关
        MediationSplashRequestInfo requestInfo = new MediationSplashRequestInfo("pangle", "887951389",
                TTAdManagerHolder.APP_ID, "") {
            //requestInfo额外信息，无特殊情况，使用默认参数，传""
        };
        // jump calls TTAdManagerHolder.init immediately before this method, so the manager
        // obtained here comes after that setup.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        //创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("887633506") // 广告位 ID
                .setImageAcceptedSize(UTools.getScreenWidthInPx(SplashActivity.this), UTools.getScreenHeightInPx(SplashActivity.this))
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationSplashRequestInfo(requestInfo)  // 设置聚合的广告请求对象
                        .build()
                )
                .build();
        //请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(AppConst.TAG, "onError code = " + code + " msg = " + message);
                actionHome();
            }

            @Override
            public void onTimeout() {
                Log.i(AppConst.TAG, "onTimeout");
                actionHome();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.i(AppConst.TAG, "onSplashAdLoad");
                showSplashAd(ad);
            }
        });

    }

    /**
     * Registers the interaction listener first and only then attaches the ad's view. A null ad
     * leaves the screen unchanged.
     */
    private void showSplashAd(TTSplashAd ad) {
        mTTSplashAd = ad;
        if (mTTSplashAd != null) {
            //设置SplashView的交互监听器
            mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    Log.i(AppConst.TAG, "onAdClicked");

                    // A click, a skip and the end of the countdown all go to MainActivity;
                    // onAdShow only logs.
                    actionHome();
                }

                @Override
                public void onAdShow(View view, int type) {
                    Log.i(AppConst.TAG, "onAdShow");
                }

                @Override
                public void onAdSkip() {
                    Log.i(AppConst.TAG, "onAdSkip");
                    actionHome();
                }

                @Override
                public void onAdTimeOver() {
                    Log.i(AppConst.TAG, "onAdTimeOver1");
                    actionHome();
                }
            });
            //把SplashView 添加到ViewGroup中,注意开屏广告view：width >=70%屏幕宽；height >=50%屏幕高

            Log.i(AppConst.TAG, "onAdTimeOver2");

            // The placeholder image is collapsed to 0×0 so that the ad view added to
            // mSplashContainer fills the screen. The cast requires splash_holder to sit inside a
            // RelativeLayout, otherwise it throws ClassCastException.
            if (mTTSplashAd.getSplashView() != null) {
                Log.i(AppConst.TAG, "onAdTimeOver3");
                ImageView splashHolder = findViewById(R.id.splash_holder);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splashHolder.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                splashHolder.setLayoutParams(layoutParams);
                mSplashContainer.addView(mTTSplashAd.getSplashView());
            }
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    //跳转页面
    private void actionHome() {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        ActivityOptions transitionOptions = ActivityOptions.makeSceneTransitionAnimation(this);
        startActivity(intent, transitionOptions.toBundle());
        // finish() removes the splash from the back stack, so Back from MainActivity doesn't
        // return here.
        finish();

    }

    private void jump() {
        // The no-argument Handler binds to the looper of the calling thread. onCreate and
        // doConfirm run on the main thread, so run() executes on the UI thread 888 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Analytics is only initialized here, and jump is reached only after consent has
                // been confirmed, either now or on an earlier launch.
                UMConfigure.setLogEnabled(false);       //关闭友盟日志
                UMConfigure.init(SplashActivity.this, 1, null);
                ((App) getApplication()).getAsyn();
                // When canShowAD is false, both the ad SDK setup and the ad request are skipped
                // and MainActivity opens directly.
                if (UTools.canShowAD()) {
                    //初始化穿山甲广告
                    TTAdManagerHolder.init(SplashActivity.this);
                    loadSplashAd();
                } else {
                    actionHome();
                }

            }
        }, 888);


    }

    /**
     * A clickable span that records which agreement was tapped. It draws as a plain colored link
     * without an underline.
     */
    private class textClick extends ClickableSpan {
        private String agreement;

        public textClick(String agreement) {
            this.agreement = agreement;
            Log.d(TAG, "textClick: " + agreement);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#62839A"));
        }

        //点击之后执行的方法
        @Override
        public void onClick(View widget) {
            // getAppInfo fills the channel and App keys, using empty strings when its lookups
            // fail.
            JSONObject info = UTools.getAppInfo(SplashActivity.this, "channel");
            Log.d(TAG, "onClick: " + info);
            String url = "https://cdn.agreements.example/user/index.html#/artcile?aid=";
            //跳转到web界面
            if (agreement == "Privacy") {
                try {
                    url = url + "0" + "&channel=" + info.getString("channel") + "&app=" + info.getString("App");
                    Log.d(TAG, "onClick: " + url);
                } catch (JSONException e) {
                    url = url + "0";
                }
            } else {
                url = url + "1";
            }
            Intent intent = new Intent(SplashActivity.this, FullWebView.class);
            // FullWebView receives the built address under the "url" extra.
            intent.putExtra("url", url);
            startActivity(intent);

        }
    }

    /**
     * The empty override swallows Back, so the splash can only be left through the dialog buttons
     * or the startup and ad flow.
     */
    @Override
    public void onBackPressed() {
    }


}
