/*
 * Contract for an SSH session that forwards a local port to a remote host.
 */
package com.branezo.tunnellib.helpers;

public interface JcraftHelper {
    void start(String host, int port, String username, String password, String localAddress, int localPort, String remoteAddress, int remotePort, JcraftListener listener);
    boolean isRunning();
    void stop();
}
