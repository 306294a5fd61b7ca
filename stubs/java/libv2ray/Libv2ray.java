// Stand-in (stubs/): the V2Ray core is not part of this build (an engine, not rebuilt).
package libv2ray;

public class Libv2ray {
    private static String envPath;

    public static V2RayPoint newV2RayPoint(V2RayVPNServiceSupportsSet callbacks, boolean isAndroid25) {
        return new V2RayPoint(callbacks);
    }

    public static void initV2Env(String path) {
        envPath = path;
    }
}
