// Stand-in for the analytics SDK (not served; an analytics service is not rebuilt): it keeps what it is given.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    /** The page whose session is open, or null after its pause. */
    public static Context resumed;
    public static Context lastPaused;

    public static void onResume(Context context) {
        resumed = context;
    }

    public static void onPause(Context context) {
        resumed = null;
        lastPaused = context;
    }
}
