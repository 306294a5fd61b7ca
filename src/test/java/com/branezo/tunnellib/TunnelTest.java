package com.branezo.tunnellib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branezo.tunnellib.utils.PreferencesUtil;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TunnelTest {
    @Test
    public void sshTunnelForwardsTheLocalPortAndStops() throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(File.createTempFile("host", ".key").toPath()));
        sshd.setPasswordAuthenticator((user, password, session) -> user.equals("user") && password.equals("secret"));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        try (ServerSocket target = new ServerSocket(0); ServerSocket free = new ServerSocket(0)) {
            int localPort = free.getLocalPort();
            free.close();
            Tunnel tunnel = Tunnel.getInstance(RuntimeEnvironment.getApplication());
            PreferencesUtil.setTunnelType("ssh");
            PreferencesUtil.setTunnelData("127.0.0.1:" + sshd.getPort() + ":user:secret:" + localPort + ":127.0.0.1:" + target.getLocalPort());
            tunnel.startTunnel();
            assertTrue(tunnel.isRunning());
            try (Socket client = new Socket("127.0.0.1", localPort); Socket far = target.accept()) {
                client.getOutputStream().write(7);
                assertEquals(7, far.getInputStream().read());
            }
            tunnel.stopTunnel();
            assertFalse(tunnel.isRunning());
        } finally {
            sshd.stop();
        }
    }
}
