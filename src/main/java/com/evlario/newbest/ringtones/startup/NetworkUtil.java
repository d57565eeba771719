/*
 * Checks for an active or connecting network through ConnectivityManager and, when asked, posts a
 * NoInternetToast on a Handler of the calling thread.
 */
package com.evlario.newbest.ringtones.startup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;

public class NetworkUtil {
    /**
     * Counts the dialog launches made by NoInternetToast, which reads this value to cap the dialog
     * at five.
     */
    static int toastCount = 0;

    public static boolean isNetworkAvailable(Context context) {
        return checkNetwork(context, false);
    }

    /**
     * Any exception is logged and reported as no network, including one from creating the Handler
     * on a thread without a Looper.
     */
    public static boolean checkNetwork(Context context, boolean showToast) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean hasNetwork = cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
            if (!hasNetwork) {
                if (showToast) {
                    showNoInternetToast(context);
                }
                return false;
            }
            return true;
        } catch (Exception e) {
            RingtoneHelper.logThrowable(e);
            return false;
        }

    }

    private static void showNoInternetToast(Context context) {
        Handler handler = new Handler();
        handler.post(new NoInternetToast(context));
    }
}
