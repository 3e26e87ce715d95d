/*
 * Robolectric tests of the splash screen, launched as the manifest's launcher activity. Before
 * each test, one config response is queued on a local server, config_url is pointed at it and the
 * Umeng flag is reset. On a first launch a privacy dialog is shown: agreeing saves consent, and
 * refusing exits without saving. After consent the main looper is advanced by hand. At 888 ms
 * Umeng starts, the config is requested by POST and the splash ad appears. After 5000 ms more the
 * home screen opens. A later launch skips the dialog, and clicking the ad or an ad timeout also
 * leads home.
 */
package com.fensato.jssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * As a JUnit rule the server is started before each test and shut down after it.
     */
    @Rule
    public final MockWebServer configServer = new MockWebServer();

    @Before
    public void serveConfig() {
        configServer.enqueue(new MockResponse().setBody(Launcher.AD_CONFIG));
        Launcher.pointConfigAt(configServer.url("/home/getconfig/").toString());
        // The flag is static and survives between tests, so it is reset here to watch it turn true
        // at 888 ms.
        UMConfigure.initialised = false;
    }

    @Test
    public void consentIsSavedAndTheSplashAdLeadsHome() {
        Activity splash = Launcher.launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(text(dialog, R.id.privacy_content).startsWith("感谢您使用"));
        assertEquals("不同意并退出", text(dialog, R.id.privacy_no));

        dialog.findViewById(R.id.privacy_yes).performClick();
        assertFalse(dialog.isShowing());
        // Consent is stored as false under "isFirstUse" in a preferences file of the same name. A
        // missing key reads as the default true, which means a first use.
        assertFalse(consent(splash).getBoolean("isFirstUse", true));

        ViewGroup container = splash.findViewById(R.id.splash_container);
        // At 887 ms neither Umeng nor the ad has started. The single extra millisecond below
        // triggers both.
        idle(887);
        assertFalse(UMConfigure.initialised);
        assertEquals(0, container.getChildCount());
        idle(1);
        assertTrue(UMConfigure.initialised);
        assertEquals(1, container.getChildCount());
        // Once the ad is shown the holder view is collapsed to zero width.
        assertEquals(0, splash.findViewById(R.id.splash_holder).getLayoutParams().width);
        // No intent yet: the ad is shown before going home.
        assertNull(Launcher.nextStarted());

        idle(5000);
        assertEquals(MainActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTheDialogAndAClickOnTheAdLeadsHome() {
        // With consent already saved no dialog appears, but the ad still comes at 888 ms.
        consent(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstUse", false).commit();
        Activity splash = Launcher.launch().get();
        assertNull(ShadowDialog.getLatestDialog());

        idle(888);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        // Clicking the ad goes home at once, without waiting the five seconds.
        container.getChildAt(0).performClick();
        assertEquals(MainActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * instrumentedPackages lets Robolectric apply a shadow to the ad SDK classes, which are not
     * Android framework classes.
     */
    @Test
    @Config(shadows = SplashAdTimesOut.class, instrumentedPackages = "com.bytedance.sdk.openadsdk")
    public void aSplashAdThatTimesOutLeadsHome() {
        consent(RuntimeEnvironment.getApplication()).edit().putBoolean("isFirstUse", false).commit();
        Activity splash = Launcher.launch().get();
        idle(888);
        assertEquals(MainActivity.class.getName(), Launcher.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Replaces loadSplashAd so that it reports onTimeout at once, before any ad loads.
     */
    @Implements(TTAdNative.class)
    public static class SplashAdTimesOut {
        @Implementation
        protected void loadSplashAd(AdSlot adSlot, TTAdNative.SplashAdListener listener) {
            listener.onTimeout();
        }
    }

    @Test
    public void refusalExitsWithoutSaving() {
        Activity splash = Launcher.launch().get();
        // The status is kept in an array so that the anonymous SecurityManager can write it.
        int[] exitStatus = {-1};
        SecurityManager previous = System.getSecurityManager();
        // This SecurityManager turns System.exit into an exception. Its empty checkPermission lets
        // every other action through, including restoring the previous manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                // Throwing stops the JVM from exiting, and the catch below expects it.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.privacy_no).performClick();
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            // The previous manager is restored in finally, so later tests run without the exit
            // hook.
            System.setSecurityManager(previous);
        }
        assertEquals(0, exitStatus[0]);
        // Refusing leaves no key, so the next launch shows the dialog again.
        assertFalse(consent(splash).contains("isFirstUse"));
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        Launcher.launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The spans are sorted by their start position, so links[0] is the first link in the text.
        Arrays.sort(links, Comparator.comparingInt(text::getSpanStart));
        // Both links open this page. The user agreement uses aid=1, and the privacy agreement uses
        // aid=0 with channel and app added.
        String page = "https://cdn.agreements.example/user/index.html#/artcile?aid=";

        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(content);
        Intent user = Launcher.nextStarted();
        assertEquals(FullWebView.class.getName(), user.getComponent().getClassName());
        assertEquals(page + "1", user.getStringExtra("url"));

        assertEquals("《隐私协议》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[1].onClick(content);
        assertEquals(page + "0&channel=official&app=com.fensato.jssp", Launcher.nextStarted().getStringExtra("url"));
    }

    @Test
    public void consentFetchesAndSavesTheRemoteConfig() throws Exception {
        Activity splash = Launcher.launch().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_yes).performClick();
        // Agreeing alone sends nothing; the request waits for the 888 ms step.
        assertEquals(0, configServer.getRequestCount());
        assertEquals("", UTools.getMessage(splash));
        idle(888);

        // Waits up to five seconds for the request rather than assuming it has already arrived.
        RecordedRequest request = configServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("/home/getconfig/", request.getPath());
        String body = request.getBody().readUtf8();
        // The form body keeps this field order, and the device value after it must not be empty.
        assertTrue(body, body.startsWith("os=android&channel=official&version=1.0&applicationId=com.fensato.jssp&device="));
        assertTrue(body, body.length() > body.indexOf("device=") + "device=".length());

        // The values are read only after the fetched config has been saved.
        Launcher.awaitSavedConfig(splash);
        assertEquals("1", UTools.getConfigString(splash, "is_show"));
        assertEquals("https://ads.example/a.png", UTools.getConfigString(splash, "ad_img_url"));
        assertEquals("https://ads.example/", UTools.getConfigString(splash, "ad_url"));
    }

    private static SharedPreferences consent(Context context) {
        return context.getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Moves the main looper's clock forward and runs each task that falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
