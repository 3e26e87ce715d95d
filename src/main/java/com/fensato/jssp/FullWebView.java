/*
 * Shows a page in a fullscreen WebView. The page address comes from the "url" intent extra, and
 * anything that is not http or https is treated as a route inside the bundled index.html. Three
 * JavaScript bridges let the page close the screen, save user data to private SharedPreferences,
 * and open a further instance of this activity. Links with other schemes go to the system, and
 * this screen then closes.
 */
package com.fensato.jssp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

public class FullWebView extends AppCompatActivity {
    private WebView webView;
    String pageUrl;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageUrl = getIntent().getStringExtra("url");
        Log.d("URLS", "onCreate: " + pageUrl);
        // The "url" extra is required, because startsWith is called on it directly.
        if (pageUrl.startsWith("http://") || pageUrl.startsWith("https://")) {

        } else {
            pageUrl = "file:///android_asset/index.html#" + pageUrl;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        webView = findViewById(R.id.webview);
//禁用WebView长按事件

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no text selection or context menu
                // appears.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs after every finished page load, so the page script can read
                // window.appid and window.appSecret whichever page is showing.
                webView.evaluateJavascript("javascript:window.appid='YOUR_APP_ID';" +
                        "window.appSecret='YOUR_APP_SECRET';", null);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // 返回true表示由应用程序接管加载，返回false表示交给WebView加载；
                // 非http/https链接交给系统打开
                String url = request.getUrl().toString();
                // A scheme such as tel: is handed to ACTION_VIEW, and this screen finishes after
                // the launch. If no app handles it, the exception is swallowed and the screen
                // stays open. Either way true is returned, so the WebView never tries to load the
                // link itself.
                if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(intent);
                        finish();
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                return false;
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);

        // JavaScript must be on for the bridges below and for the evaluateJavascript injection to
        // work.
        webSettings.setJavaScriptEnabled(true);//开启Javascript


        // Each object is exposed to the page as window.runAndroid, window.runAndroid2 or
        // window.runAndroid3. Their @JavascriptInterface methods are called off the UI thread,
        // which is why UI work is posted with runOnUiThread.
        webView.addJavascriptInterface(new CloseViewInterface(), "runAndroid");
        webView.addJavascriptInterface(new UserDataInterface(), "runAndroid2");
        webView.addJavascriptInterface(new FullWebViewInterface(), "runAndroid3");

        Log.d("11111", "onCreate: " + pageUrl);

        webView.loadUrl(pageUrl);
    }

    public void onResume() {
        super.onResume();
        Log.d("onResume", "onResume: ");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls the page's loadingPay function each time the screen is paused.
        webView.loadUrl("javascript:loadingPay()");
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and only leaves the activity once there is
        // no earlier page.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();  //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private final class CloseViewInterface {
        @JavascriptInterface
        public void closeView() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();  //goBack()表示返回WebView的上一页面
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    private final class UserDataInterface {
        @JavascriptInterface
        public void userdata(final String userInfo) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("userInfo", "setUserInfo: " + userInfo);
                    preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("userInfo", userInfo);
                    editor.commit();
                }
            });
        }
    }

    private final class FullWebViewInterface {
        @JavascriptInterface
        public void goFullWebView(String url) {
            Log.d("goFullWebView", "goFullWebView: " + url);
            Intent intent = new Intent(FullWebView.this, FullWebView.class);
            intent.putExtra("url", url);
            startActivity(intent);

        }
    }
}
