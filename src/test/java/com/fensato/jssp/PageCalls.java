package com.fensato.jssp;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A WebView shadow that keeps every script and URL the app sends to the page, and what the page
 * and the WebView do in turn: finish loading, follow a link, call a bridge.
 */
@Implements(WebView.class)
public class PageCalls extends ShadowWebView {
    final List<String> sent = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        sent.add(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        sent.add(script);
        super.evaluateJavascript(script, resultCallback);
    }

    /** Clears what was sent so far, then tells the app that the page has loaded. */
    static List<String> finishLoading(WebView webView) {
        PageCalls calls = Shadow.extract(webView);
        String url = calls.getLastLoadedUrl();
        calls.sent.clear();
        calls.getWebViewClient().onPageFinished(webView, url);
        return calls.sent;
    }

    /** The page follows a link: true when the app takes it over. */
    static boolean follow(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        });
    }

    /** The page calls window.bridge.method(args). */
    static void call(WebView webView, String bridge, String method, String... args) throws Exception {
        Object target = shadowOf(webView).getJavascriptInterface(bridge);
        Class<?>[] types = new Class<?>[args.length];
        Arrays.fill(types, String.class);
        Method m = target.getClass().getMethod(method, types);
        m.setAccessible(true);
        m.invoke(target, (Object[]) args);
    }
}
