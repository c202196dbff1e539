/*
 * Each method reads the device afresh on every call: OS version and model from Build, addresses
 * from java.net.NetworkInterface. getIPVersion4 and getIPVersion6 share getIPAddress, which
 * differs only in the address family it accepts, and read errors are logged and become "".
 */
package com.dorviria.helper;

import android.os.Build;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Static device facts sent to the server. Every value is a String and never null: a value that
 * cannot be read is "".
 */
public class DeviceInfoHelper {

    private static final String TAG = DeviceInfoHelper.class.getSimpleName();

    /**
     * e.g. "Android 8.1.0 (API 27)".
     */
    public static String getOSVersion() {
        // Build.VERSION.RELEASE is the version name and SDK_INT the API level.
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * The first IPv4 address of an interface that is not the loopback.
     */
    public static String getIPVersion4() {
        return getIPAddress(true);
    }

    /**
     * The first IPv6 address of an interface that is not the loopback, without its zone suffix.
     */
    public static String getIPVersion6() {
        return getIPAddress(false);
    }

    /**
     * The hardware address of wlan0 as "aa:bb:cc:dd:ee:ff".
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0, matched without regard to case, is used; with no
            // such interface the loop ends and "" is returned.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                // An interface without a hardware address gives "" at once.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    if (buf.length() > 0) buf.append(':');
                    // %02x prints each byte as two lowercase hex digits, a negative byte included:
                    // bytes 0x0a and 0xff give "0a:ff".
                    buf.append(String.format("%02x", b));
                }
                return buf.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "error reading mac address: " + e.getMessage());
        }
        return "";
    }

    /**
     * Manufacturer and model, e.g. "samsung SM-G930F".
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    private static String getIPAddress(boolean useIPv4) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first non-loopback address of the wanted family wins, even one on an interface
            // other than wlan0.
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) continue;
                    if (useIPv4 && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                    if (!useIPv4 && addr instanceof Inet6Address) {
                        String ip = addr.getHostAddress();
                        int zone = ip.indexOf('%');
                        // The zone suffix is cut at '%': "fe80::1%wlan0" gives "fe80::1".
                        return zone < 0 ? ip : ip.substring(0, zone);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while listing interfaces is logged and ends the search with "".
            Log.e(TAG, "error reading ip address: " + e.getMessage());
        }
        return "";
    }
}
