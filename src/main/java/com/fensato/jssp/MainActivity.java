/*
 * Main screen. A fullscreen WebView loads the bundled index.html#/home route and receives app info
 * and ad settings after each page load. When UTools.canShowAD allows it, the screen loads a bottom
 * banner and a full-screen video ad. The WebView height is recomputed from the visible frame minus
 * the banner height whenever the banner appears or is removed. The full-screen ad is tried on
 * every resume and when the page asks through runAndroid2, gated by UTools.adProbability, and it
 * is reloaded after it closes or when it is not ready.
 */
package com.fensato.jssp;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationNativeAdInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeToBannerListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = AppConst.TAG_PRE + MainActivity.class.getSimpleName();
    /**
     * Banner height in dp, or 0 when no banner is shown. setWebViewHeight converts it back to
     * pixels.
     */
    private int bannerAdHeight;
    private WebView webView;

    /**
     * Null until the first full-screen ad loads. Later load or cache callbacks replace it.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd;

    //加载状态
    private boolean mIsLoaded;
    private boolean mLoadSuccess;
    private boolean mIsLoadedAndShow;
    //全屏
    private String mAdInterstitialUnitId;
    //横幅广告
    private FrameLayout mBannerContainer;
    /**
     * First ad of the latest banner load. onDestroy destroys it.
     */
    private TTNativeExpressAd bannerAd;
    /**
     * Text form of UTools.getAppInfo, written into the page's localStorage after each load.
     */
    String appInfo;
    String adUrl;
    String adImgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Ad image and link come from stored config and are injected into the page only when
        // "is_show" is "1".
        adImgUrl = UTools.getConfigString(this, "ad_img_url");
        adUrl = UTools.getConfigString(this, "ad_url");
        appInfo = UTools.getAppInfo(this,"channel").toString();
        super.onCreate(savedInstanceState);

        UMConfigure.setLogEnabled(false);//设置是否输出log
        // Full analytics initialization, following the preInit done in App.onCreate.
        UMConfigure.init(this,1,null);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webview);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 返回true表示由应用程序接管加载，返回false表示交给WebView加载；
                // 非http/https链接交给系统打开
                String url = request.getUrl().toString();
                // The same rule as in FullWebView: non-http links go to the system and are never
                // loaded here. Unlike FullWebView, this screen stays open afterwards.
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // appInfo is spliced between single quotes in the script, so a single quote inside
                // it would end the string early.
                webView.loadUrl("javascript:localStorage.setItem(\"AppInfo\", '"+appInfo+"')");
                // Ad markers reach the page only when the config value is exactly "1". The VIP
                // flag is then set as well if UTools.isVIP holds.
                if ("1".equals(UTools.getConfigString(MainActivity.this, "is_show"))){
                    webView.loadUrl("javascript:setAD(1)");
                    webView.evaluateJavascript("javascript:window.adImgUrl=" +
                            "'"+adImgUrl+"'" + ";" +
                            "window.adUrl="+
                            "'"+adUrl+"'"+
                            ";", null);
                    if (UTools.isVIP(MainActivity.this)){

                        webView.loadUrl("javascript:setVIP(1)");
                    }
                }
            }
        });
        //禁用WebView长按事件

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);//开启Javascript
        // The page reaches ShowCpInterface, which only logs, as runAndroid; ShowAdsInterface as
        // runAndroid2; and FullWebView launching as runAndroid3. FullWebView binds the same names
        // to different objects.
        webView.addJavascriptInterface(new ShowCpInterface(), "runAndroid");
        webView.addJavascriptInterface(new ShowAdsInterface(), "runAndroid2");
        webView.addJavascriptInterface(new FullWebViewInterface(), "runAndroid3");

        webView.loadUrl("file:///android_asset/index.html#/home");


        // mBannerContainer is assigned only in this branch, so it stays null when ads are off. The
        // banner code checks for that null before touching it.
        if (UTools.canShowAD()) {
            //设置广告容器
            mBannerContainer = this.findViewById(R.id.banner_container);
            loadBannerAd();

            loadInterstitialFullAd();

        }
    }

    /**
     * Drops the loaded flag, empties the banner container and gives the WebView its full height
     * again. mBannerContainer must already be set.
     */
    private void clearStatus() {
        mIsLoaded = false;
        mBannerContainer.removeAllViews();
        bannerAdHeight = 0;
        setWebViewHeight();
    }

    /**
     * Requests a full-screen video for the interstitial unit id held in resources. The load
     * callback and the cache callback both store the ad. Errors are only logged, so the field
     * keeps its previous ad or stays null.
     */
    private void loadInterstitialFullAd(){
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        mTTAdNative.loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(getResources().getString(R.string.interstitial_unit_id)) //广告位id
                .setOrientation(1)
                .setUserID("user123")//用户id
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onError code = " + code + " msg = " + message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                //成功加载
                Log.i(TAG, "onRewardVideoAdLoad");
                mTTFullScreenVideoAd = ad;
            }

            @Override
            public void onFullScreenVideoCached() {
                //获得本地视频文件
                Log.i(TAG,"onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                Log.i(TAG,"onFullScreenVideoCached");
                mTTFullScreenVideoAd = ad;
            }


        });
    }

    private void showBannerAd() {
        // Only resizes the WebView and logs the banner height. It never adds a view.
        setWebViewHeight();
        if (mIsLoaded && bannerAd != null) {
            Log.d(TAG, "loadBannerAd: " + bannerAd.getExpressAdView().getHeight());
        }
    }

    /**
     * Requests a banner as wide as the screen with a 7.2:1 shape; for example, a 1080 px wide
     * display asks for 1080 x 150 px. Any previous banner is removed first.
     */
    private void loadBannerAd() {
        setWebViewHeight();

        if (mBannerContainer != null) {//加载前清空广告
            mBannerContainer.removeAllViews();
        }
        Point outSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(outSize);
        // Width and height are joined with no separator, so 1080 and 150 log as "1080150".
        Log.d(TAG, "loadBannerAd: " + outSize.x + Math.round(outSize.x / 7.2f));
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getResources().getString(R.string.banner_unit_id)) //广告位id
                .setImageAcceptedSize(outSize.x, Math.round(outSize.x / 7.2f)) //px
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMediationNativeToBannerListener(new MediationNativeToBannerListener() {
                            @Override
                            public View getMediationBannerViewFromNativeAd(IMediationNativeAdInfo iMediationNativeAdInfo) {
                                return null;
                            }
                        })
                        .build())
                .build();
        //请求广告，对请求回调的广告作渲染处理
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        mTTAdNative.loadBannerExpressAd
                (adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d("TMe", "banner load fail: " + code + ", " + message);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        if (ads != null) {
                            Log.d("TMe", "banner load success: " + ads.size());
                        }
                        // A null or empty result leaves every banner field as it was.
                        if (ads == null || ads.size() == 0) {
                            return;
                        }
                        bannerAd = ads.get(0);
                        mIsLoaded = true;
                        setWebViewHeight();
                        if (mIsLoaded && bannerAd != null) {
                            //在banner中显示网盟提供的adview
                            View bannerView = bannerAd.getExpressAdView();
                            if (bannerView != null) {
                                Point outSize = new Point();
                                getWindowManager().getDefaultDisplay().getSize(outSize);
                                // The container is pinned to the bottom at the same full-width,
                                // width/7.2 size that was requested.
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(outSize.x, Math.round(outSize.x / 7.2f));
                                lp.gravity = Gravity.BOTTOM;
                                // Kept in dp because setWebViewHeight converts it back with
                                // dip2px.
                                bannerAdHeight = UTools.px2dip(MainActivity.this,Math.round(outSize.x/7.2f));
                                mBannerContainer.setLayoutParams(lp);
                                // The WebView is shrunk before the banner view is added, so the
                                // two do not overlap.
                                setWebViewHeight();
                                mBannerContainer.addView(bannerView);

                            } else {
                                Log.d(TAG, "请重新加载广告");
                            }
                        }
                        bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int i) {
                            }

                            @Override
                            public void onAdShow(View view, int i) {
                            }

                            @Override
                            public void onRenderFail(View view, String s, int i) {
                            }

                            @Override
                            public void onRenderSuccess(View view, float v, float v1) {
                            }
                        });
                        // Choosing a dislike reason or cancelling both remove the banner and
                        // return its space to the WebView.
                        bannerAd.setDislikeCallback(MainActivity.this, new TTAdDislike.DislikeInteractionCallback() {
                            @Override
                            public void onSelected(int position, String value, boolean enforce) {
                                if (mBannerContainer != null) {
                                    mBannerContainer.removeAllViews();
                                    bannerAdHeight = 0;
                                    setWebViewHeight();
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.d(TAG, "onCancel: banner");
                                if (mBannerContainer != null) {
                                    mBannerContainer.removeAllViews();
                                    bannerAdHeight = 0;
                                    setWebViewHeight();
                                }
                            }

                            @Override
                            public void onShow() {

                            }
                        });
                    }
                });
    }

    /**
     * Fits the WebView to the visible window frame minus the banner. For example, if dip2px turns
     * the banner height into 150 px, a 2340 px tall frame leaves 2190 px for the page.
     */
    private void setWebViewHeight() {
        Rect rect= new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        webView.setLayoutParams(new FrameLayout.LayoutParams(rect.width(), rect.height() - UTools.dip2px(MainActivity.this,bannerAdHeight)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The layout is reset before the banner ad is destroyed.
        if (bannerAdHeight!=0) {
            bannerAdHeight=0;
            setWebViewHeight();
            clearStatus();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause for session tracking.
        MobclickAgent.onResume(this);
        Log.d("showADs", "onResume: ");
        // Each return to this screen, including the first start, tries to show a full-screen ad.
        showADs();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();  //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When ads are no longer allowed, this removes any banner and tells the page it is VIP;
     * otherwise it tries a full-screen ad.
     */
    public void removeAllAD() {
        if (!UTools.canShowAD()) {
            if (bannerAdHeight>0) {
                clearStatus();
                bannerAdHeight = 0;
                setWebViewHeight();
            }
            webView.loadUrl("javascript:setVIP(1)");
        } else {
            showADs();
        }

    }


    /**
     * Does nothing when UTools.adProbability returns false. With no ad loaded yet, it starts a
     * load and shows nothing this time. A loaded ad that is not ready triggers a fresh load.
     * Otherwise the listener is attached and the ad is shown, and closing it loads the next one.
     */
    private void showADs() {
        if (UTools.adProbability(this)) {
            if (mTTFullScreenVideoAd == null) {
                Log.i(TAG, "请先加载广告或等待广告加载完毕后再调用show方法");
                loadInterstitialFullAd();
                return;
            }
            if (mTTFullScreenVideoAd.getMediationManager().isReady()) {
                mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        MediationFullScreenManager mediationManager = mTTFullScreenVideoAd.getMediationManager();
                        if (mediationManager != null && mediationManager.getShowEcpm() != null) {
                            Log.i(TAG, "InterstitialFullActivity onAdShow  ecpm:" + mediationManager.getShowEcpm().getEcpm() + "  sdkName:" + mediationManager.getShowEcpm().getSdkName() + "   slotId:" + mediationManager.getShowEcpm().getSlotId());
                        }
                        Log.e(TAG, "InterstitialFullActivity onAdShow");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.e(TAG, "InterstitialFullActivity onAdVideoBarClick");
                    }

                    @Override
                    public void onAdClose() {
                        Log.e(TAG, "InterstitialFullActivity onAdClose");
                        loadInterstitialFullAd();
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.e(TAG, "InterstitialFullActivity onVideoComplete");
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "InterstitialFullActivity onSkippedVideo");
                    }
                });
                mTTFullScreenVideoAd.showFullScreenVideoAd(this);

            } else {
                Log.i(TAG, "RewardVideo is not ready");
                loadInterstitialFullAd();
            }
        }
    }

    private void showInterstitialFullAd() {

    }

    /**
     * Opens the given url in a new FullWebView, using the same http or route rules.
     */
    private final class FullWebViewInterface {
        @JavascriptInterface
        public void goFullWebView(String url) {
            Intent intent = new Intent(MainActivity.this, FullWebView.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * artciles posts showADs to the UI thread, because bridge calls arrive on another thread.
     */
    private final class ShowAdsInterface {
        @JavascriptInterface
        public void artciles() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showADs();
                }
            });
        }
    }

    /**
     * Reached as runAndroid.artciles; it only logs on the UI thread.
     */
    private final class ShowCpInterface {
        @JavascriptInterface
        public void artciles() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: showCP");
                }
            });
        }
    }
}
