// Stand-in (stubs/): the V2Ray core is not part of this build. runLoop only marks the point running and asks the
// service to set up; no traffic is proxied.
package libv2ray;

public class V2RayPoint {
    private final V2RayVPNServiceSupportsSet callbacks;
    private volatile boolean running;
    private String config;
    private String domainName;

    V2RayPoint(V2RayVPNServiceSupportsSet callbacks) {
        this.callbacks = callbacks;
    }

    public void setConfigureFileContent(String config) {
        this.config = config;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void runLoop(boolean preferIpv6) throws Exception {
        running = true;
        callbacks.setup(config);
    }

    public boolean getIsRunning() {
        return running;
    }

    public void stopLoop() throws Exception {
        running = false;
        callbacks.shutdown();
    }
}
