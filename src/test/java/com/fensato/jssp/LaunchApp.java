/*
 * Plays a whole first launch and prints what a user would see at each step. The steps are: the
 * splash with its privacy dialog, the tap on agree, the config request and saved config, the
 * splash ad, and the home page with the scripts it receives and its banner. The main looper is
 * advanced by hand, so each idleFor call stands for waiting time. The home screen is built from
 * the intent that the splash started.
 */
package com.fensato.jssp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The start command (see README): runs the app on Robolectric as a first-time user, with the
 * remote config served from this machine. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        // Only one response is queued, so the server answers exactly one config request.
        server.enqueue(new MockResponse().setBody(Launcher.AD_CONFIG));
        server.start();
        // Set before launch so that the app reads this server's address from the manifest
        // meta-data when it fetches the config.
        Launcher.pointConfigAt(server.url("/home/getconfig/").toString());

        Activity splash = Launcher.launch().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.privacy_content)).getText());
        System.out.println("Buttons: " + ((TextView) dialog.findViewById(R.id.privacy_no)).getText()
                + " | " + ((TextView) dialog.findViewById(R.id.privacy_yes)).getText());
        System.out.println("Tap: 同意");
        dialog.findViewById(R.id.privacy_yes).performClick();
        // 888 ms is when the splash acts after consent. SplashActivityTest shows nothing has
        // happened at 887 ms and that Umeng, the config request and the ad all come at 888 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(888));
        // takeRequest blocks until the server has recorded the request, then prints its form body.
        System.out.println("Config request: " + server.takeRequest().getBody().readUtf8());
        // Polls for up to five seconds so that the home screen built later can read the saved
        // config.
        Launcher.awaitSavedConfig(splash);
        ViewGroup container = splash.findViewById(R.id.splash_container);
        System.out.println("Splash shows: " + ((TextView) container.getChildAt(0)).getText());
        // Five more seconds let the splash ad run out, after which the splash finishes and starts
        // the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("Splash finished: " + splash.isFinishing());

        // Under Robolectric the started intent is only recorded, so Launcher.start builds the
        // activity it names.
        Activity home = Launcher.start(Launcher.nextStarted()).get();
        System.out.println("Screen: " + home.getClass().getSimpleName());
        WebView webView = home.findViewById(R.id.webview);
        System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
        for (String script : PageCalls.finishLoading(webView)) {
            System.out.println("Page got: " + script);
        }
        ViewGroup banner = home.findViewById(R.id.banner_container);
        System.out.println("Banner: " + ((TextView) banner.getChildAt(0)).getText()
                + ", WebView height " + webView.getLayoutParams().height);
        server.shutdown();
    }
}
