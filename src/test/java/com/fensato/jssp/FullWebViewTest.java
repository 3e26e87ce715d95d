/*
 * Robolectric tests of the FullWebView screen, each opened through open() with the page address in
 * the "url" extra. They check four things. The start of that value decides between a hash route of
 * the local asset page and a direct load. The page receives scripts when it finishes loading and
 * when the screen pauses. Links outside http are handed to the system. The page's bridges can go
 * back, close the screen, save the user and start another FullWebView.
 */
package com.fensato.jssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FullWebViewTest {
    private static ActivityController<FullWebView> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullWebView.class).putExtra("url", url);
        // setup() runs create, start and resume, so the WebView has already been given its first
        // URL when the test reads it.
        return Robolectric.buildActivity(FullWebView.class, intent).setup();
    }

    @Test
    public void opensRoutesOfTheLocalPageAndHttpsAsItIs() {
        ActivityController<FullWebView> controller = open("/detail");
        WebView webView = controller.get().findViewById(R.id.webview);
        // A value starting with "/" is appended after "#" to the bundled index.html, so "/detail"
        // becomes that page's route.
        assertEquals("file:///android_asset/index.html#/detail", shadowOf(webView).getLastLoadedUrl());
        // finishLoading clears what was recorded, fires onPageFinished and returns only what the
        // app sent in reply, which here is a single script setting both window fields.
        assertEquals(List.of("javascript:window.appid='YOUR_APP_ID';window.appSecret='YOUR_APP_SECRET';"),
                PageCalls.finishLoading(webView));
        // Pausing the activity makes loadingPay() the last thing loaded into the page.
        controller.pause();
        assertEquals("javascript:loadingPay()", shadowOf(webView).getLastLoadedUrl());

        WebView web2 = open("https://pay.example/order").get().findViewById(R.id.webview);
        assertEquals("https://pay.example/order", shadowOf(web2).getLastLoadedUrl());
        // The value counts as a route because of how it starts, so an https address later in its
        // query string does not make it a direct load.
        WebView web3 = open("/search?from=https://pay.example/").get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/index.html#/search?from=https://pay.example/", shadowOf(web3).getLastLoadedUrl());
    }

    @Test
    public void linkOutsideHttpGoesToTheSystemAndClosesTheScreen() {
        FullWebView screen = open("/detail").get();
        WebView webView = screen.findViewById(R.id.webview);
        // For https the client returns false, which leaves the WebView to load the link itself, so
        // the screen stays open.
        assertFalse(PageCalls.follow(webView, "https://example.com/"));
        assertFalse(screen.isFinishing());

        // For a non-http scheme the client returns true, starts an ACTION_VIEW intent carrying the
        // same address and then finishes the screen.
        assertTrue(PageCalls.follow(webView, "weixin://dl/business"));
        Intent system = Launcher.nextStarted();
        assertEquals(Intent.ACTION_VIEW, system.getAction());
        assertEquals("weixin://dl/business", system.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pageBridgesGoBackOrCloseSaveTheUserAndOpenAnotherScreen() throws Exception {
        FullWebView screen = open("/detail").get();
        WebView webView = screen.findViewById(R.id.webview);
        // Three history entries leave room for exactly two goBack calls before canGoBack turns
        // false.
        shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html#/detail");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html#/pay");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/index.html#/paid");
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // closeView goes back while history remains. After the back key and this call, no earlier
        // entry is left, so the next closeView finishes the screen instead.
        PageCalls.call(webView, "runAndroid", "closeView");
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        PageCalls.call(webView, "runAndroid", "closeView");
        assertTrue(screen.isFinishing());

        // vip_date is in seconds since the epoch. This value is one day (86400 s) ahead.
        long tomorrow = System.currentTimeMillis() / 1000 + 86400;
        assertFalse(UTools.isVIP(screen));
        // Saving user data with a future vip_date makes UTools.isVIP read the user as VIP.
        PageCalls.call(webView, "runAndroid2", "userdata", "{\"vip_date\":" + tomorrow + "}");
        assertTrue(UTools.isVIP(screen));

        // goFullWebView starts a fresh FullWebView whose "url" extra carries the route unchanged.
        PageCalls.call(webView, "runAndroid3", "goFullWebView", "/pay");
        Intent next = Launcher.nextStarted();
        assertEquals(FullWebView.class.getName(), next.getComponent().getClassName());
        assertEquals("/pay", next.getStringExtra("url"));
    }
}
