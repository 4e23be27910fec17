/*
 * Gathers stateless Android helpers: density conversion, connectivity and airplane-mode checks,
 * toasts and dialogs, an ad request, a stopwatch, a signing-certificate hash, a frequency count,
 * raw-resource reading and a device label. Only the stopwatch keeps state, a static start time, so
 * elapsedTime means something only after startTimer, and every caller shares one timer.
 * readRawText passes its opened stream to UrlUtils.readStream and closes it itself.
 */
package lib.common.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUtils {

    private static long timerStart;

    /**
     * Uses the system display metrics rather than a context's, so the factor is the device
     * density; at density 2.0, 8 dp gives 16 px.
     */
    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float pxToDp(float px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static boolean isAirplaneModeOn(Context context) {
        // Any nonzero global setting counts as on, and a missing setting reads as 0, which is off.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void startTimer() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // difference stays monotonic.
        timerStart = SystemClock.elapsedRealtime();
    }

    // Milliseconds since the last startTimer()
    public static long elapsedTime() {
        return SystemClock.elapsedRealtime() - timerStart;
    }

    // SHA-1 of the package's signing certificate, upper-case hex; null when it cannot be read
    public static String getCertificateHash(PackageManager packageManager, String packageName) {
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // With no signatures the method returns null instead of failing on index 0.
            if (packageInfo.signatures == null || packageInfo.signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(packageInfo.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two upper-case hex digits, so the 20-byte SHA-1 digest gives
                // 40 characters; a byte of -1 prints as FF because %X formats a negative byte as
                // its unsigned value.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String getSignature(PackageManager packageManager, String packageName) {
        return getCertificateHash(packageManager, packageName);
    }

    // The element that occurs most often (on a tie, the one that got there first); null for an empty list
    public static <T> T mostFrequent(List<T> list) {
        Map<T, Integer> counts = new HashMap<>();
        T result = null;
        int max = 0;
        for (T item : list) {
            // counts.get runs only after containsKey is true, so unboxing never meets null; a null
            // element also works as a HashMap key.
            int count = counts.containsKey(item) ? counts.get(item) + 1 : 1;
            counts.put(item, count);
            // The strict comparison keeps the earlier element on a tie. For [a, b, b, a], b
            // reaches 2 first, and a's later 2 does not replace it, so b is returned.
            if (count > max) {
                max = count;
                result = item;
            }
        }
        return result;
    }

    public static String readRawText(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            return UrlUtils.readStream(in);
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers get the text or a RuntimeException,
            // never null.
            throw new RuntimeException(e);
        }
    }

    public static String getDeviceName(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
