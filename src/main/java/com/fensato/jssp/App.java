/*
 * Pre-initializes the analytics SDK at startup with the app key and channel read from manifest
 * meta-data, and keeps the application context in a static field for getAppContext. It can also
 * post device and app details to a URL taken from meta-data, then hands the reply body to
 * UTools.saveConfig.
 */
package com.fensato.jssp;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.commonsdk.UMConfigure;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class App extends Application {

    private static final String TAG = "Test";
    String loadTime;
    /**
     * Assigned in onCreate, so getAppContext returns null if it is called before the application
     * has been created.
     */
    private static Context mContext;
    static Boolean canShowAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // getAppKey returns null for either key when the meta-data entry is missing or is neither
        // an integer nor a string, and that null is passed straight to preInit.
        UMConfigure.preInit(this, getAppKey(this, "UMENG_APPKEY"), getAppKey(this, "UMENG_CHANNEL"));
        mContext = getApplicationContext();

    }



    /**
     * Builds a form with os, channel, version, package name and a pseudo device id, then posts it
     * asynchronously. The reply is saved on OkHttp's worker thread. On failure the stack trace is
     * only printed and no config is saved.
     */
    public void getAsyn() {
        String channel = UTools.getAppMetaDataString(this, "channel");
        String version = UTools.getLocalVersionName(this);

        OkHttpClient client = new OkHttpClient();

        FormBody body = new FormBody.Builder()
                .add("os", "android")
                .add("channel", channel)
                .add("version", version)
                .add("applicationId", getPackageName())
                .add("device", UTools.getUniquePseudoID())
                .build();
        final Request request = new Request.Builder()
                .url(UTools.getAppMetaDataString(this, "config_url"))
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as text and saved whatever the HTTP status, because the
                // response code is never checked.
                final String responseStr = response.body().string();
                UTools.saveConfig(App.this, responseStr);
            }

        });
    }


    public static Context getAppContext() {
        return mContext;
    }

    /**
     * Reads one entry from this package's manifest meta-data. Integer values come back as decimal
     * text, so a value stored as the integer 12345 returns "12345". Any other type, or a package
     * that cannot be found, returns null.
     */
    public static String getAppKey(Context context, String metaKey) {
        String appKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(metaKey);
            if (value instanceof Integer) {
                appKey = String.valueOf(((Integer) value).longValue());
            } else if (value instanceof String) {
                appKey = String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appKey;
    }


}
