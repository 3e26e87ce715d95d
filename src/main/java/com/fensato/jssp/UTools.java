/*
 * Static helpers for screen size and density conversion, package and device info, a locally stored
 * JSON config and user record, and ad-display decisions. saveConfig stores the config text whole
 * under the "Configs" key of the "Configs" preferences file. getConfig reads it back and parses it
 * with fastjson, and getMessage and getConfigString build on getConfig. isVIP reads the user
 * record from the "userInfo" preferences file and compares its stored expiry, in seconds, with the
 * current time. canShowAD gates ad display on a fixed cutoff time, and adProbability adds a random
 * draw on top of that gate.
 */
package com.fensato.jssp;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

public class UTools {
    public static final String Configs = "Configs";
    public static final String TAG = "UTools";
 public static int getScreenWidthInPx(Context context) {
        // Width and height come from the application context's display metrics, in pixels.
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 得到设备屏幕的高度
     */
    public static int getScreenHeightInPx(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds positive values to the nearest integer. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so the result is 28.
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Returns "" when no config is saved or when title, msg or is_show is missing. Otherwise it
     * returns JSON object text with the keys title, msg, time and is_show, each value escaped by
     * JSON.toJSONString.
     */
    public static String getMessage(Context context) {
        JSONObject wrapper = getConfig(context, "configs");
        if (wrapper == null) {
            return "";
        }
        String title = wrapper.getString("title");
        String msg = wrapper.getString("msg");
        String addTime = wrapper.getString("add_time");
        String isShow = wrapper.getString("is_show");

        String message = "";
        if (title != null && msg != null && isShow != null) {
            // add_time may be absent. String.valueOf turns a null into the text "null", so time
            // becomes the JSON string "null" rather than the message being dropped.
            message = "{\"title\":" + JSON.toJSONString(title) + ",\"msg\":" + JSON.toJSONString(msg) + ",\"time\":" + JSON.toJSONString(String.valueOf(addTime)) + ",\"is_show\":" + JSON.toJSONString(isShow) + "}";
        }
        return message;
    }
    public static String getConfigString(Context context, String key) {
        JSONObject wrapper = getConfig(context, "configs");
        if (wrapper == null) {
            return "";
        }
        // Returns null when the key isn't in the saved object, and "" when nothing is saved at
        // all.
        return wrapper.getString(key);
    }


    public static String getAppMetaDataString(Context context, String key) {
        String resultData = "";
        try {
            // Falls back to "" both when the key is absent and when the package lookup throws.
            resultData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key, "");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }


    public static String getLocalVersionName(Context ctx) {
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            Log.d("getLocalVersionName", localVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * synchronized locks on the UTools class. The method returns null when any exception occurs
     * during the lookup.
     */
    public synchronized static String getPackageName(Context c) {
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds "35" plus eleven digits, one per Build field, each digit being that field's length
     * mod 10: a MODEL of "Pixel 7" has length 7, giving the digit 7. The UUID takes that string's
     * hashCode as its high bits and the serial's hashCode as its low bits, so the same inputs
     * always give the same id.
     */
    public static String getUniquePseudoID() {
        // 由设备信息拼出的伪唯一标识，不需要电话权限
        String devIDShort = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10; //13 digits

        String serial;
        try {
            // SERIAL is read through reflection. Success returns immediately, so the code after
            // the catch runs only when the read throws, and it then uses the fixed text "serial".
            serial = Build.class.getField("SERIAL").get(null).toString();
            return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // 读取序列号失败时使用固定值
            serial = "serial";
        }

        return new UUID(devIDShort.hashCode(), serial.hashCode()).toString();
    }

    public static JSONObject getConfig(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Configs, Context.MODE_PRIVATE);
        // The key argument is not used; this always parses the whole string saved by saveConfig.
        String configString = sharedPreferences.getString(Configs, null);
        // When nothing has been saved, configString is null, and the callers treat a null result
        // as "no config".
        return JSONObject.parseObject(configString);
    }

    public static void saveConfig(Context context, String msg) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(Configs, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Replaces the entire stored config text; commit writes it synchronously.
        editor.putString(Configs, msg);
        editor.commit();
    }

    /**
     * Collects version, appName, channel (the metadata value under key) and App (the package name)
     * into an org.json object. Any failed lookup leaves its field as "".
     */
    public static org.json.JSONObject getAppInfo(Context mContext, String key) {
        org.json.JSONObject info = new org.json.JSONObject();

        String resultData = "";
        String localVersion = "";
        String appName = "";
        String packageName = "";
        //获取渠道
        try {
            resultData = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(key, "");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //获取版本号、应用名和包名
        try {
            PackageInfo packageInfo = mContext.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0);
            localVersion = packageInfo.versionName;
            int labelRes = packageInfo.applicationInfo.labelRes;
            // labelRes is 0 when the label is a literal string rather than a resource, and in that
            // case loadLabel supplies it.
            appName = labelRes != 0 ? mContext.getResources().getString(labelRes) : packageInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
            packageName = packageInfo.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            info.put("version", localVersion + "");//版本号
            info.put("appName", appName);//应用名
            info.put("channel", resultData + "");//渠道
            info.put("App", packageName + "");//包名
        } catch (Exception e) {

        }
        return info;
    }

    public static int getSecondTimestamp(long time) {

        if (time == 0) {
            return 0;
        } else {
            // Converts to whole seconds by integer division, then goes through a string into
            // Integer: 12345 ms gives 12. Values beyond Integer.MAX_VALUE seconds make
            // Integer.valueOf throw NumberFormatException.
            return Integer.valueOf(String.valueOf(time / 1000));
        }
    }

    public static Boolean isUpload(String earliest) {
        long nowInt = UTools.getSecondTimestamp(System.currentTimeMillis());
        // earliest is a decimal seconds value, and the result is true only when earliest + 6220800
        // is strictly below the current time in seconds. For earliest 100, now must be at least
        // 6220901. Non-numeric text makes parseLong throw.
        if ((Long.parseLong(earliest) + 6220800) < nowInt) {
            return true;
        }
        return false;
    }

    public static JSONObject getADConfig(Context context ) {
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // Reads the asset "appConfig" fully in 4096-byte chunks. The bytes are decoded with
            // the platform default charset before parsing.
            inputStream = context.getAssets().open("appConfig");
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            return JSONObject.parseObject(new String(outputStream.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
        }


    }

    /**
     * randomNum is uniform in 0..9. An empty argument always gives "tx"; otherwise the result is
     * "tt" when randomNum is at most the parsed value. "3" yields "tt" for 0–3, which is 4 of 10
     * draws, "9" or higher always yields "tt", and a negative value never does. Non-numeric text
     * throws NumberFormatException.
     */
    public static String ttORtx(String random) {

        Random rand = new Random();
        int randomNum = rand.nextInt(10);
        String result = "";
        if (random.isEmpty()) {
            result = "tx";
        } else {
            if (randomNum <= Integer.parseInt(random)) {
                result = "tt";
            } else {
                result = "tx";
            }
        }
        return result;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Uses the same rounding as dp2px in reverse: 28 px at density 2.75 is 10.18 + 0.5, which
        // truncates to 10.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int dip2px(Context context, float dpValue) {
        // Zero returns early without touching resources; otherwise the method matches dp2px.
        if (dpValue == 0) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getUserInfo(Context context, String key) {

        JSONObject result;
        SharedPreferences config = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String savedUserInfo = config.getString("userInfo", "");
        // Empty or "undefined" stored text yields an empty object, so getString returns null for
        // any key.
        if (savedUserInfo.isEmpty() || savedUserInfo == null || "undefined".equals(savedUserInfo)) {
            result = new JSONObject();
        } else {
            // JSON.parse followed by toString accepts both stored object text and a JSON string
            // whose content is object text. In either case that object text is what gets parsed.
            result = JSON.parseObject(JSON.parse(savedUserInfo).toString());
        }


        return result.getString(key);
    }

    public static Boolean isVIP(Context context) {
        Boolean result = false;
        // The current time in whole seconds, the unit that vip_date is compared in.
        Integer time = Integer.parseInt(String.valueOf(System.currentTimeMillis() / 1000));
        // A missing vip_date is treated as "0", which is never greater than now, so such a user is
        // not VIP.
        Integer vip = Integer.parseInt(getUserInfo(context, "vip_date") != null ? getUserInfo(context, "vip_date") : "0");
        if (vip > time) {
            result = true;
        }
        // -1 also counts as VIP, regardless of the time comparison.
        if (vip == -1) {
            result = true;
        }
        return result;
    }


    public static Boolean canShowAD() {
        Boolean result = true;
        Calendar nowTime = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        startTime.set(2023, 6, 23, 23, 59, 59);
        // The result is false at or before the fixed cutoff in startTime, and true only once the
        // current time has passed it.
        if (nowTime.before(startTime) || nowTime.equals(startTime)) {
            result = false;
        }
        return result;
    }

    public static Boolean adProbability(Context context) {
        boolean result = false;
        if (UTools.canShowAD()) {
            int adPriority = 3;
            // random is an integer in 1..10, and only 1 and 2 are below adPriority 3, so the
            // chance is 2 in 10. The result is always false when canShowAD is false.
            int random = (int) ((Math.random() * 10) + 1);
            if (random < adPriority) {
                result = true;
            }
            Log.d(TAG, "adProbability: " + adPriority);
            Log.d(TAG, "adProbability: " + random);
        }


        return result;
    }


    public static String getAndroidId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Returns the ANDROID_ID value from Settings.Secure through the context's ContentResolver.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

}
