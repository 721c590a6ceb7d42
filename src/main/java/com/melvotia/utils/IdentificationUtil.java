package com.melvotia.utils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HexFormat;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

/**
 * Describes the host this server runs on.
 */
@UtilityClass
public class IdentificationUtil {

    /**
     * Null when the local host name cannot be resolved.
     */
    public static String getHostname() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return null;
        }
    }

    /**
     * Name, version and architecture of the operating system, e.g. "Linux 6.1.0; amd64".
     */
    public static String getOperatingSystemDetails() {
        // A missing system property is concatenated as the text "null".
        return System.getProperty("os.name") + " " + System.getProperty("os.version") + "; " + System.getProperty("os.arch");
    }

    /**
     * The hardware addresses of the network interfaces, sorted and joined, or null when the host
     * shows none.
     */
    public static String getIdentificationBasedOnHardware() {
        try {
            // Sorting makes the result independent of the order interfaces are listed in;
            // interfaces with no address or an empty one are dropped.
            String addresses = NetworkInterface.networkInterfaces()
                    .map(IdentificationUtil::hardwareAddress)
                    .filter(address -> address != null && !address.isEmpty())
                    .sorted()
                    .collect(Collectors.joining(","));
            return addresses.isEmpty() ? null : addresses;
        } catch (SocketException e) {
            return null;
        }
    }

    private static String hardwareAddress(NetworkInterface networkInterface) {
        try {
            byte[] address = networkInterface.getHardwareAddress();
            // Bytes are written as lowercase hex pairs joined by colons, e.g. {0x0a, 0x1b} gives
            // "0a:1b".
            return address == null ? null : HexFormat.ofDelimiter(":").formatHex(address);
        } catch (SocketException e) {
            // A failing interface is skipped instead of failing the whole result.
            return null;
        }
    }
}
