// Stand-in (stubs/): the V2Ray core is not part of this build; the callbacks it makes to the VPN service.
package libv2ray;

public interface V2RayVPNServiceSupportsSet {
    long onEmitStatus(long p0, String p1);

    long prepare();

    boolean protect(long l);

    long setup(String s);

    long shutdown();
}
