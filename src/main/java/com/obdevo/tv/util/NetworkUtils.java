/*
 * Finds the device's local IP address and reports network state. getLocalIpAddress first asks
 * getWifiIpAddress, which answers only while isWifiConnected holds, then falls back to
 * getLocalIpv4Address, which scans every network interface, and returns an empty string when
 * neither finds an address. The Wi-Fi methods take their Context from ae.c() and throw
 * NullPointerException when it is null, while getApnName and isEthernetConnected use
 * GlobalApplication.appContext.
 */
package com.obdevo.tv.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.obdevo.tv.GlobalApplication;

import e.ae;
import e.ap;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {
    public static InetAddress getWifiIpAddress() {
        Context context = ae.c();

        if (context == null) {
            throw new NullPointerException("Global context is null");
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (isWifiConnected()) {
            WifiInfo conn = wifiManager.getConnectionInfo();

            int ipAddress = conn.getIpAddress();

            // WifiInfo reports 0 when no address is assigned, so that case returns null instead of
            // being passed to ap.a.
            if (ipAddress != 0) {
                return ap.a(ipAddress);
            }
        }

        return null;
    }

    public static InetAddress getLocalIpv4Address() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // Takes the first non-loopback IPv4 address in the order interfaces and
                    // addresses are enumerated, which need not be the Wi-Fi or Ethernet one; IPv6
                    // addresses are skipped, and a SocketException is logged and gives null.
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            ErrorLogger.log(ex);
        }

        return null;
    }

    public static String getLocalIpAddress() {
        InetAddress inetAddress = getWifiIpAddress();
        String localIp = "";

        if (inetAddress != null) {
            localIp = inetAddress.getHostAddress();
        } else {
            inetAddress = getLocalIpv4Address();

            if (inetAddress != null) {
                localIp = inetAddress.getHostAddress();
            }
        }
        return localIp;
    }


    // return APN NAME( ctwap/ctnet/cwunet/cmwap/cmnet/uniwap/uninet/)
    public static String getApnName() {
        String apn = "";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) GlobalApplication.appContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Only a non-empty extra-info string of the active network is used, with every double
            // quote removed; no active network or any exception leaves the result empty.
            if (networkInfo != null && !TextUtils.isEmpty(networkInfo.getExtraInfo())) {
                apn = networkInfo.getExtraInfo().replace("\"", "");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return apn;
    }

    // 是否有线网络连接上
    public static boolean isEthernetConnected() {
        NetworkInfo networkInfo = ((ConnectivityManager) GlobalApplication.appContext.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // getNetworkInfo returns null on a device without Ethernet support, which counts as not
        // connected here.
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }

        return false;
    }

    public static boolean isWifiConnected() {
        Context context = ae.c();

        if (context == null) {
            throw new NullPointerException("Global context is null");
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        // Both must hold: the Wi-Fi radio must be enabled and the Wi-Fi network must report
        // connected; otherwise the result is false.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }

        return false;
    }
}
