/*
 * Checks the Tunnel singleton end to end under Robolectric. ssh and stunnel tunnels are configured
 * through PreferencesUtil as colon-separated strings, started, fed one byte through localPort and
 * stopped. The stunnel tests share fields that stunnel() fills and that forwards, staysClosed and
 * open read; stopServer tears them down after each test. Ports come from binding a ServerSocket to
 * port 0 and reading the number it got.
 */
package com.branezo.tunnellib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.branezo.tunnellib.utils.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TunnelTest {
    @Test
    public void sshTunnelForwardsTheLocalPortAndStops() throws Exception {
        SshServer sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the OS pick, and sshd.getPort() gives the real port once start has run.
        sshd.setPort(0);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(File.createTempFile("host", ".key").toPath()));
        // Accepts only the credentials that the tunnel data below carries.
        sshd.setPasswordAuthenticator((user, password, session) -> user.equals("user") && password.equals("secret"));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
        try (ServerSocket target = new ServerSocket(0); ServerSocket free = new ServerSocket(0)) {
            int localPort = free.getLocalPort();
            // Closing frees the port for the tunnel to bind, while target stays open to receive
            // the forwarded connection.
            free.close();
            Tunnel tunnel = Tunnel.getInstance(RuntimeEnvironment.getApplication());
            PreferencesUtil.setTunnelType("ssh");
            // The ssh data reads host:port:user:password:localPort:targetHost:targetPort.
            PreferencesUtil.setTunnelData("127.0.0.1:" + sshd.getPort() + ":user:secret:" + localPort + ":127.0.0.1:" + target.getLocalPort());
            tunnel.startTunnel();
            assertTrue(tunnel.isRunning());
            try (Socket client = new Socket("127.0.0.1", localPort); Socket far = target.accept()) {
                client.getOutputStream().write(7);
                // The byte written locally must come out of the connection that target accepted.
                assertEquals(7, far.getInputStream().read());
            }
            tunnel.stopTunnel();
            assertFalse(tunnel.isRunning());
        } finally {
            sshd.stop();
        }
    }

    File dir;
    Process server;
    ServerSocket target;
    int localPort;

    /**
     * Debian's stunnel4 stands in for the libstunnel.so that the app ships in its native library dir:
     * a PSK server in front of target, and the app's stunnel tunnel set to reach it from localPort.
     */
    Tunnel stunnel() throws Exception {
        dir = Files.createTempDirectory("tunnel").toFile();
        Files.createSymbolicLink(new File(dir, "libstunnel.so").toPath(), Paths.get("/usr/bin/stunnel4"));
        File psk = new File(dir, "server-psk.txt");
        Files.writeString(psk.toPath(), "user:pskpskpskpskpskpsk\n");
        target = new ServerSocket(0);
        int serverPort;
        // Both ports are closed again at the end of the block so stunnel and the tunnel can bind
        // them.
        try (ServerSocket free = new ServerSocket(0); ServerSocket free2 = new ServerSocket(0)) {
            serverPort = free.getLocalPort();
            localPort = free2.getLocalPort();
        }
        File conf = new File(dir, "server.conf");
        // The server accepts on serverPort and connects to target, using the PSK file and PSK
        // ciphers.
        Files.writeString(conf.toPath(), "foreground = yes\n[server]\naccept = 127.0.0.1:" + serverPort
                + "\nconnect = 127.0.0.1:" + target.getLocalPort() + "\nPSKsecrets = " + psk + "\nciphers = PSK\n");
        server = new ProcessBuilder("/usr/bin/stunnel4", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(dir, "server.log")).start();
        // Clearing the cached instance makes getInstance build a new Tunnel that reads the changed
        // nativeLibraryDir.
        ReflectionHelpers.setStaticField(Tunnel.class, "instance", null);
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = dir.getPath();
        Tunnel tunnel = Tunnel.getInstance(RuntimeEnvironment.getApplication());
        PreferencesUtil.setTunnelType("stunnel");
        // Same leading layout as the ssh data, with the PSK secret in the password place; after
        // localPort comes "|sni=vpn.example" in place of a target.
        PreferencesUtil.setTunnelData("127.0.0.1:" + serverPort + ":user:pskpskpskpskpskpsk:" + localPort + ":|sni=vpn.example");
        return tunnel;
    }

    @After
    public void stopServer() throws IOException {
        // Only the stunnel tests set server; the ssh test cleans up in its own finally block.
        if (server != null) {
            server.destroy();
            target.close();
        }
    }

    /** A byte sent to localPort reaches the target. */
    void forwards() throws Exception {
        Socket client = null;
        // Retries for up to 100 × 50 ms, about 5 s, while stunnel starts listening.
        for (int i = 0; i < 100 && client == null; i++) {
            try {
                client = new Socket("127.0.0.1", localPort);
            } catch (IOException notYet) {
                Thread.sleep(50);
            }
        }
        try (Socket c = client; Socket far = target.accept()) {
            c.getOutputStream().write(7);
            assertEquals(7, far.getInputStream().read());
        }
    }

    /** Nothing listens on localPort any more, nor does 1.5 s later, past the helper's restart pause. */
    void staysClosed() throws Exception {
        // First waits up to about 5 s for the port to close.
        for (int i = 0; i < 100 && open(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(1500);
        assertFalse(open());
    }

    boolean open() {
        try (Socket s = new Socket("127.0.0.1", localPort)) {
            return true;
        } catch (IOException refused) {
            return false;
        }
    }

    @Test
    public void stunnelTunnelForwardsTheLocalPortThroughAPskServerAndStops() throws Exception {
        Tunnel tunnel = stunnel();
        tunnel.startTunnel();
        forwards();
        assertTrue(tunnel.isRunning());
        tunnel.stopTunnel();
        // Stopping may lag, so isRunning is polled for up to about 5 s.
        for (int i = 0; i < 100 && tunnel.isRunning(); i++) {
            Thread.sleep(50);
        }
        assertFalse(tunnel.isRunning());
    }

    @Test
    public void stunnelStartedTwiceOrStoppedInItsRestartPauseStopsForGood() throws Exception {
        Tunnel tunnel = stunnel();
        tunnel.startTunnel();
        // A second start must not leave a second stunnel behind, since one stop below has to close
        // the port.
        tunnel.startTunnel();
        forwards();
        tunnel.stopTunnel();
        staysClosed();

        tunnel.startTunnel();
        forwards();
        // stunnel ends on its own; the helper restarts it after a one-second pause
        Process process = ReflectionHelpers.getField(ReflectionHelpers.getField(tunnel, "stunnelHelper"), "process");
        process.destroy();
        // Polls for up to about 1 s after the kill, so stopTunnel lands in the helper's pause
        // before any restart.
        for (int i = 0; i < 100 && tunnel.isRunning(); i++) {
            Thread.sleep(10);
        }
        tunnel.stopTunnel();
        staysClosed();
    }
}
