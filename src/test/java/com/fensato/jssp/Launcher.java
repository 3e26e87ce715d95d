package com.fensato.jssp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts screens as Android does: the launcher activity that the manifest names, or an intent. */
final class Launcher {
    /** A remote config that switches the page's ad on. */
    static final String AD_CONFIG = "{\"is_show\":\"1\",\"ad_img_url\":\"https://ads.example/a.png\",\"ad_url\":\"https://ads.example/\"}";

    private Launcher() {
    }

    static ActivityController<? extends Activity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> screen =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Points the manifest's config_url setting at a server on this machine. */
    static void pointConfigAt(String url) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("config_url", url);
    }

    /** Waits, a few seconds at most, until App.getAsyn() has saved the config it fetched. */
    static void awaitSavedConfig(Context context) throws InterruptedException {
        for (int i = 0; i < 50 && UTools.getConfig(context, "configs") == null; i++) {
            Thread.sleep(100);
        }
    }
}
