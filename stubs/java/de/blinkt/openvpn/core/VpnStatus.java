// Stand-in (stubs/): the OpenVPN core is not part of this build; no OpenVPN connection runs here.
package de.blinkt.openvpn.core;

import java.io.File;

public class VpnStatus {
    private static File logCacheDir;

    public static boolean isVPNActive() {
        return false;
    }

    public static void initLogCache(File cacheDir) {
        logCacheDir = cacheDir;
    }
}
