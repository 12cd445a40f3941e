/*
 * Walks every network interface, and each address on it, in the order the system lists them, and
 * stops at the first match.
 */
package isp.asimjunaid.ispmultanportal.Util;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Reads the device's own address from its network interfaces. No network request is made, so it
 * may run on the main thread.
 */
public class GetMyPublicIP {

    /**
     * Returns the first non-loopback IPv4 address in dotted form, or null when there is none.
     */
    public static String getPublicIPAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Skips loopback and every IPv6 address, so a device that has only IPv6 gets
                    // null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure while listing interfaces is logged and falls through to null, the same
            // result as finding no address.
            e.printStackTrace();
        }
        return null;
    }
}
