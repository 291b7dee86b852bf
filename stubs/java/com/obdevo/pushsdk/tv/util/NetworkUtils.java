// Stand-in for the push SDK's network check (absent): asks ConnectivityManager through PushCore's context.
package com.obdevo.pushsdk.tv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdevo.pushsdk.tv.PushCore;

public class NetworkUtils {
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) PushCore.appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
