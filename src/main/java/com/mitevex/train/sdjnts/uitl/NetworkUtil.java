/*
 * Reports the active network's type as one of four string constants. It finds the device's IPv4
 * address either from the Wi-Fi connection info or by scanning the network interfaces.
 */
package com.mitevex.train.sdjnts.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 网络类型及ip
 */
public class NetworkUtil {

    // 调用方用 == 比较，返回这些常量本身
    public static final String NETWORK_WIFI = "wifi";
    public static final String NETWORK_MOBILE = "mobile";
    public static final String NETWORK_OTHER = "other";
    public static final String NETWORK_NONE = "none";

    /**
     * 当前网络类型：wifi、mobile、other，无网络时为none
     */
    public static String getNetworkType(Context context) {
        // Reading the active network needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that exists but is not connected, such as one still connecting, is reported as
        // none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        // Any other connected type, such as Ethernet, ends up here.
        return NETWORK_OTHER;
    }

    /**
     * wifi下的ip
     */
    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getIpAddress gives the IPv4 address as an int with the first octet in the lowest byte,
        // and 0 when not connected.
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // Each shift brings the next byte down; for example, 0x0101A8C0 prints as 192.168.1.1. The
        // 24-bit shift keeps the sign, but the mask still limits each part to 0 to 255.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * 本机网卡上的第一个非回环IPv4地址，没有时返回""
     */
    public static String getHostIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, so the null
            // check ends the loop.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Interface order decides the result: the first non-loopback IPv4 address
                    // found is returned, and IPv6 addresses are skipped.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }
}
