/*
 * Static helpers read the active network from ConnectivityManager on every call and turn it into a
 * connected check that toasts on failure, a Wi-Fi test, or a display name for the connection type;
 * none keeps state between calls.
 */
package com.jaldatra.myip;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class UtilityClass {

    /**
     * Returns null when no network is active, so each caller here checks for null before using it.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * True when the active network is connected; otherwise the notice is shown as a toast.
     */
    public static boolean checkConnection(Context context, String notice) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo != null && networkInfo.isConnected())
            return true;
        Toast.makeText(context, notice, Toast.LENGTH_LONG).show();
        return false;
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getConnectioType(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        if (networkInfo == null)
            return "Not Available";
        // Unlike the two checks above, this does not ask isConnected, so a network that is active
        // but not connected still gets a type name.
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "Wi-Fi";
            case ConnectivityManager.TYPE_MOBILE:
                return "Mobile Data";
            default:
                // Any other type falls back to the platform's own type name.
                return networkInfo.getTypeName();
        }
    }
}
