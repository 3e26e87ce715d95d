/*
 * Robolectric tests of the home screen, MainActivity, with the ad SDK initialised before each one.
 * They check that the local page loads at its home route and that Umeng sees its resume and pause.
 * They check which scripts the page gets on load, from the saved config and user info. They cover
 * the banner sizing against the WebView, the full-screen ad on the articles bridge, link and
 * back-key handling, and opening the second screen.
 */
package com.fensato.jssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fensato.jssp.config.TTAdManagerHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The log tag under which the activity writes its ad events; logged() and the full-screen test
     * search only this tag.
     */
    private static final String TAG = "TMediationSDK_DEMO_MainActivity";
    /**
     * The first script the page gets on every load: localStorage AppInfo holding version, app
     * name, channel and package.
     */
    private static final String APP_INFO = "javascript:localStorage.setItem(\"AppInfo\", "
            + "'{\"version\":\"1.0\",\"appName\":\"JSSP\",\"channel\":\"official\",\"App\":\"com.fensato.jssp\"}')";
    private Context app;

    @Before
    public void initAdSdkAsTheSplashDoes() {
        app = RuntimeEnvironment.getApplication();
        // TTAdNative as shown answers every load with onError until TTAdSdk.init has been called
        // with this application, so the banner and full-screen ads depend on this step.
        TTAdManagerHolder.init(app);
    }

    private static ActivityController<MainActivity> home() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void homeLoadsTheLocalPageAndReportsItsSessions() {
        // These are checked before any activity is built, so they do not come from MainActivity.
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.appKey);
        assertEquals("official", UMConfigure.channel);
        ActivityController<MainActivity> controller = home();
        MainActivity home = controller.get();
        WebView webView = home.findViewById(R.id.webview);
        assertEquals("file:///android_asset/index.html#/home", shadowOf(webView).getLastLoadedUrl());
        // onResume hands the activity to MobclickAgent. Pausing clears resumed and records the
        // activity as lastPaused.
        assertSame(home, MobclickAgent.resumed);

        controller.pause();
        assertNull(MobclickAgent.resumed);
        assertSame(home, MobclickAgent.lastPaused);
    }

    @Test
    public void withoutConfigThePageGetsOnlyTheAppInfo() {
        WebView webView = home().get().findViewById(R.id.webview);
        assertEquals(List.of(APP_INFO), PageCalls.finishLoading(webView));

        // A saved config without is_show still gives only AppInfo, the same as having no config.
        UTools.saveConfig(app, "{\"msg\":\"no config\"}");
        // This sets the application label directly to "JSSP" with no resource id; the page must
        // still get the same AppInfo.
        ApplicationInfo label = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        label.labelRes = 0;
        label.nonLocalizedLabel = "JSSP";
        WebView webView2 = home().get().findViewById(R.id.webview);
        assertEquals(List.of(APP_INFO), PageCalls.finishLoading(webView2));
    }

    @Test
    public void configWithIsShowSendsTheAdAndVipToThePage() {
        UTools.saveConfig(app, Launcher.AD_CONFIG);
        long now = System.currentTimeMillis() / 1000;
        // vip_date is a string of seconds. A future value and "-1" both count as VIP, while a past
        // value or a missing field do not.
        Object[][] cases = {
                {"{\"vip_date\":\"" + (now + 86400) + "\"}", true},
                {"{\"vip_date\":\"-1\"}", true},
                {"{\"vip_date\":\"" + (now - 86400) + "\"}", false},
                {"{\"name\":\"a\"}", false},
        };
        for (Object[] userCase : cases) {
            // commit() writes synchronously, so the home screen built next reads this user.
            app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("userInfo", (String) userCase[0]).commit();
            WebView webView = home().get().findViewById(R.id.webview);
            List<String> sent = PageCalls.finishLoading(webView);
            // With is_show "1" the first three scripts are fixed: AppInfo, setAD(1) and the ad
            // image and link. setVIP(1) may come later, and only for a VIP.
            assertEquals(List.of(APP_INFO, "javascript:setAD(1)",
                    "javascript:window.adImgUrl='https://ads.example/a.png';window.adUrl='https://ads.example/';"),
                    sent.subList(0, 3));
            assertEquals((String) userCase[0], userCase[1], sent.contains("javascript:setVIP(1)"));
        }
    }

    @Test
    public void bannerShortensTheWebViewUntilItIsClosed() {
        MainActivity home = home().get();
        WebView webView = home.findViewById(R.id.webview);
        ViewGroup banner = home.findViewById(R.id.banner_container);
        Rect frame = new Rect();
        home.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getLayoutParams().height > 0);
        // The WebView gets the visible frame height minus the banner height; for example, a frame
        // of 800 and a banner of 100 leave 700.
        assertEquals(frame.height() - banner.getLayoutParams().height, webView.getLayoutParams().height);

        // Clicking the banner's only child removes it, and the WebView takes back the full frame
        // height.
        banner.getChildAt(0).performClick();
        assertEquals(0, banner.getChildCount());
        assertEquals(frame.height(), webView.getLayoutParams().height);
    }

    @Test
    public void fullScreenAdIsShownByChanceOnArticlesAndLoadedAgain() throws Exception {
        WebView webView = home().get().findViewById(R.id.webview);
        // The full-screen ad is already loaded once the home screen has been created.
        assertTrue(logged("onRewardVideoAdLoad"));

        ShadowLog.clear();
        // Showing is left to chance, so the articles bridge is called up to 200 times and the loop
        // stops at the first close.
        for (int i = 0; i < 200 && !logged("InterstitialFullActivity onAdClose"); i++) {
            PageCalls.call(webView, "runAndroid2", "artciles");
        }
        assertTrue(logged("InterstitialFullActivity onAdShow"));
        List<String> logs = ShadowLog.getLogsForTag(TAG).stream().map(item -> item.msg).collect(Collectors.toList());
        // Everything logged after the last close must include a new load, so a shown ad is
        // replaced.
        int closed = logs.lastIndexOf("InterstitialFullActivity onAdClose");
        assertTrue(logs.subList(closed, logs.size()).contains("onRewardVideoAdLoad"));
    }

    @Test
    public void linksOutsideHttpGoToTheSystemAndBackGoesBackFirst() {
        MainActivity home = home().get();
        WebView webView = home.findViewById(R.id.webview);

        // A tel: link is taken over (true) and sent to the system as ACTION_VIEW with the same
        // address.
        assertTrue(PageCalls.follow(webView, "tel:10086"));
        Intent system = Launcher.nextStarted();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("tel:10086", system.getDataString());
        // An https link is left to the WebView and starts no intent.
        assertFalse(PageCalls.follow(webView, "https://example.com/"));
        assertNull(Launcher.nextStarted());

        shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html#/home");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html#/list");
        // With two history entries the back key is consumed and goes back once instead of leaving
        // the screen.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
    }

    @Test
    public void pageOpensTheSecondScreen() throws Exception {
        WebView webView = home().get().findViewById(R.id.webview);
        PageCalls.call(webView, "runAndroid3", "goFullWebView", "/detail");
        Intent second = Launcher.nextStarted();
        assertEquals(FullWebView.class.getName(), second.getComponent().getClassName());
        assertEquals("/detail", second.getStringExtra("url"));
    }

    /**
     * True when any log under TAG has exactly this message.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag(TAG).stream().anyMatch(item -> message.equals(item.msg));
    }
}
