/*
 * Static helpers used across the SDK: a connectivity check, a timestamp, a JSON description of the
 * device for request URLs, exception text for logs, and ad unit id validation. showLog is gated by
 * Config.isDebugging, and getException routes its text through it.
 */
package ads.com.sdkads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static Context mContext;

    /**
     * check is internet available
     *
     * @return boolean
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the null check turns
        // that into false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * current time formatted as yyyy-MM-dd HH:mm:ss
     *
     * @return String
     */
    public static String getCurrentTimeStamp() {
        try {

            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            return dateFormat.format(new Date());

        } catch (Exception e) {
            e.printStackTrace();

            // Callers get null rather than an exception if formatting fails.
            return null;
        }
    }


    @SuppressLint("NewApi")
    public static String getInformationfOfMobile(Context context) {
        mContext = context;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        // These metrics values are kept as the fallback whenever the version checks below do not
        // apply or their reflective calls throw.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // On API 14 to 16, the raw width and height are fetched by reflection. On 17 and later,
        // getRealSize fills a Point instead. Exceptions are ignored so that the earlier values
        // survive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                width = (Integer) Display.class.getMethod("getRawWidth").invoke(d);
                height = (Integer) Display.class.getMethod("getRawHeight").invoke(d);

            } catch (Exception ignored) {
            }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(d, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception ignored) {
            }

        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("BRAND", "" + Build.BRAND);
            jsonObject.put("MODEL", "" + Build.MODEL);
            jsonObject.put("RELEASE", "" + Build.VERSION.RELEASE);
            jsonObject.put("SDK", "" + Build.VERSION.SDK_INT);
            jsonObject.put("MANUFACTURER", "" + Build.MANUFACTURER);
            // Written as width x height, for example 1080x1920.
            jsonObject.put("Display", width + "x" + height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // spaces are encoded so the object can be sent in a url
        return jsonObject.toString().replace(" ", "%20");
    }

    public static String getException(Exception ex) {
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        // getMessage may be null, which appears as Message:null in the text. The text is logged
        // only when debugging, but it is always returned.
        String exception = "Exception:" + errors.toString() + ":Message:" + ex.getMessage();
        showLog("", exception);
        return exception;
    }


    /**
     * Method to show Logs
     */
    public static void showLog(String log_tag, String message) {
        if (Config.isDebugging)
            Log.i(Config.TAG_JOLTA_AD, log_tag + ": " + message);
    }


    /* Validations*/

    public static boolean isAdUnitIdValid(String calledId, String adUnitId) {
        // Only the emptiness check trims; the split uses the untrimmed string.
        if (!adUnitId.trim().isEmpty()) {
            String splittedAdUnitID[] = adUnitId.split("-");
            // Exactly four dash-separated parts are required, and the third must equal calledId.
            // For example, a-b-123-c with 123 gives true, while a-b-123 has three parts and gives
            // false. Java's split drops trailing empty parts, so a-b-123- also has only three
            // parts.
            if (splittedAdUnitID.length == 4) {  // check if its size is 4
                return (splittedAdUnitID[2]).equals(calledId);
            }
        }
        return false;
    }

}
