// Stand-in (stubs/): the OpenVPN core is not part of this build; there is no OpenVPN thread to stop.
package de.blinkt.openvpn.core;

public class OpenVPNThread {
    public static boolean stop() {
        return true;
    }
}
