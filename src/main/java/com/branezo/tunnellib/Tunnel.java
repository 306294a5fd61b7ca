/*
 * Reads a stored tunnel type and connection string, parses the string, and starts one of two
 * tunnels: a native stunnel process run by NativeHelperImpl, or an SSH session with local port
 * forwarding run by JcraftHelperImpl. One Tunnel per process holds the latest helper of each kind,
 * and starting a tunnel stops the previous helper of that kind first. Listener callbacks from the
 * helpers set the volatile flags that isRunning combines. The constructor initialises
 * PreferencesUtil, so getInstance must run before startTunnel reads any setting.
 */
package com.branezo.tunnellib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.branezo.tunnellib.helpers.JcraftHelper;
import com.branezo.tunnellib.helpers.JcraftHelperImpl;
import com.branezo.tunnellib.helpers.JcraftListener;
import com.branezo.tunnellib.helpers.NativeHelper;
import com.branezo.tunnellib.helpers.NativeHelperImpl;
import com.branezo.tunnellib.helpers.NativeListener;
import com.branezo.tunnellib.utils.PreferencesUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tunnel {
    private static final String TAG = "Tunnel";
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    private static volatile Tunnel instance;

    private final Context context;
    private volatile boolean isStunnelRunning;
    /**
     * Replaced on every stunnel start; onStopped compares against it to tell current callbacks
     * from stale ones.
     */
    private NativeHelper stunnelHelper;
    private JcraftHelper jcraftHelper;
    private volatile boolean isJcraftRunning;

    private Tunnel(Context context) {
        this.context = context;
        PreferencesUtil.init(context);
    }

    /**
     * Only the first call builds the instance and keeps its context; contexts passed to later
     * calls are ignored.
     */
    public static Tunnel getInstance(Context context) {
        Tunnel localInstance = instance;
        if (localInstance == null) {
            synchronized (Tunnel.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new Tunnel(context);
                }
            }
        }
        return localInstance;
    }

    public void startTunnel() {
        // A null or empty type only logs, and nothing is started.
        String type = PreferencesUtil.getTunnelType();
        if (TextUtils.isEmpty(type)) {
            Log.d(TAG, "No tunnel type set.");
            return;
        }
        switch (type) {
            case "stunnel": {
                String data = PreferencesUtil.getTunnelData();
                // Fields in order are server IP, server port, username, password and local listen
                // port. A null string, fewer than five fields or a non-numeric port throws here,
                // uncaught.
                String[] parts = data.split(":");
                String ip = parts[0];
                int port = Integer.parseInt(parts[1]);
                String username = parts[2];
                String password = parts[3];
                int lpPort = Integer.parseInt(parts[4]);

                // The SNI is the text after "|sni=" up to the next colon, found anywhere in the
                // string; without that marker it is empty, and stunnel.conf gets an empty sni
                // line.
                Pattern pattern = Pattern.compile("\\|sni=([^:]+)");
                Matcher matcher = pattern.matcher(data);
                String sni = matcher.find() ? matcher.group(1) : "";
                startStunnel(username, password, "127.0.0.1", lpPort,
                        ip, port, sni);
                break;
            }
            case "ssh": {
                String data = PreferencesUtil.getTunnelData();
                // The whole string must match seven fields: dotted IPv4 SSH host, SSH port,
                // username and password of word characters only, local port, dotted IPv4 forward
                // host, forward port. A hostname, or a password with a symbol, only logs.
                Pattern pattern = Pattern.compile("^(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+):(\\w+):(\\w+):(\\d+):(\\d+\\.\\d+\\.\\d+\\.\\d+):(\\d+)$");
                Matcher matcher = pattern.matcher(data);
                if (matcher.matches()) {
                    String sshHost = matcher.group(1);
                    int sshPort = Integer.parseInt(matcher.group(2));
                    String sshUsername = matcher.group(3);
                    String sshPassword = matcher.group(4);
                    int sshLocalPort = Integer.parseInt(matcher.group(5));  // Local port the forwarding listens on
                    String forwardHost = matcher.group(6);
                    int forwardPort = Integer.parseInt(matcher.group(7));

                    // Establish the SSH session with local forwarding using JSch
                    startSshTunnelJcraft(sshHost, sshPort, sshUsername, sshPassword, "127.0.0.1", sshLocalPort, forwardHost, forwardPort);
                } else {
                    Log.d(TAG, "Input string does not match the expected pattern.");
                }
                break;
            }
            default: {
                Log.d(TAG, "Unknown tunnel type: " + type);
                break;
            }
        }
    }

    public boolean isRunning() {
        // True while either helper has reported onStarted and not yet onStopped.
        return isStunnelRunning || isJcraftRunning;
    }

    public void stopTunnel() {
        // The stunnel helper is stopped whenever one exists, since stop also blocks its restarts;
        // the SSH helper only while its flag is set.
        if (stunnelHelper != null) {
            stunnelHelper.stop();
        }
        if (isJcraftRunning) {
            jcraftHelper.stop();
        }
    }

    /**
     * Writes a PSK file and stunnel.conf into a Tunnel folder under the app's files dir,
     * overwriting earlier ones, and returns the config path, or null if any write fails.
     */
    private String writeStunnelConfig(String username, String password, String sni,
                                      String systemProxyIp, int systemProxyPort,
                                      String remoteServerIp, int remoteServerPort) {
        try {
            File tunnelDir = new File(context.getFilesDir(), "Tunnel");
            if (!tunnelDir.exists()) {
                tunnelDir.mkdirs();
            }

            File psk1File = new File(tunnelDir, "psk1.txt");
            FileWriter pskWriter = new FileWriter(psk1File);
            pskWriter.write(username + ":" + password);
            pskWriter.close();

            File configFile = new File(tunnelDir, "stunnel.conf");
            // Client mode: accept on systemProxyIp:systemProxyPort, connect to the remote server,
            // PSK ciphers only; foreground stops stunnel from detaching, so the watched process
            // stays alive while it runs.
            String configContent = "foreground = yes\n\n" +
                    "[openvpn-tunnel]\nclient = yes\naccept = " +
                    systemProxyIp + ":" + systemProxyPort +
                    "\nconnect = " + remoteServerIp + ":" + remoteServerPort +
                    "\nPSKsecrets = " + psk1File.getAbsolutePath() +
                    "\nciphers = PSK" + "\nsni = " + sni + "\n";
            FileWriter configWriter = new FileWriter(configFile);
            configWriter.write(configContent);
            configWriter.close();

            return configFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void startStunnel(String username, String password, String systemProxyIp, int systemProxyPort,
                              String remoteServerIp, int remoteServerPort, String sni) {
        Log.d(TAG, "startStunnel() called with: user = [" + username + "], password = [***], localAddress = [" + systemProxyIp + "], localPort = [" + systemProxyPort + "], remoteAddress = [" + remoteServerIp + "], remotePort = [" + remoteServerPort + "], sni = [" + sni + "]");
        // Only one stunnel runs at a time, so the old helper is stopped before its reference is
        // replaced.
        if (stunnelHelper != null) {
            stunnelHelper.stop();
        }
        // The listener captures this local copy so it can still tell itself apart after
        // stunnelHelper moves on.
        NativeHelper helper = stunnelHelper = new NativeHelperImpl();
        final String dir = context.getApplicationInfo().nativeLibraryDir;
        // argv is the stunnel binary from the app's native library dir, then the config path,
        // which is null if writing the config failed.
        String[] arguments = {
                dir + "/libstunnel.so",
                writeStunnelConfig(username, password, sni, systemProxyIp, systemProxyPort, remoteServerIp, remoteServerPort)
        };

        stunnelHelper.start(arguments, null, new NativeListener() {
            @Override
            public void onStarted() {
                Log.d(TAG, "onStarted() called");
                isStunnelRunning = true;
            }

            @Override
            public void onRestarted() {
                Log.d(TAG, "onRestarted() called");
            }

            @Override
            public void onStopped(int exitCode) {
                Log.d(TAG, "onStopped() called with: exitCode = [" + exitCode + "]");
                // A late stop from a replaced helper is ignored so it cannot clear the flag of the
                // current one.
                if (stunnelHelper == helper) {
                    isStunnelRunning = false;
                }
            }

            @Override
            public void onOutput(String line) {
                Log.d(TAG, "onOutput() called with: line = [" + line + "]");
            }

            @Override
            public void onError(String line) {
                Log.d(TAG, "onError() called with: line = [" + line + "]");
            }
        });
    }

    private void startSshTunnelJcraft(String sshHost, int sshPort, String sshUsername, String sshPassword,
                                      String localSshAddress, int localSshPort, String forwardHost, int forwardPort) {
        if (jcraftHelper != null) {
            jcraftHelper.stop();
        }
        jcraftHelper = new JcraftHelperImpl();
        // The flag follows this helper's callbacks; a failed connect reports neither, so the flag
        // stays false.
        jcraftHelper.start(sshHost, sshPort, sshUsername, sshPassword, localSshAddress, localSshPort, forwardHost, forwardPort, new JcraftListener() {
            @Override
            public void onStarted() {
                Log.d(TAG, "onStarted() called");
                isJcraftRunning = true;
            }

            @Override
            public void onStopped() {
                Log.d(TAG, "onStopped() called");
                isJcraftRunning = false;
            }
        });
    }
}
