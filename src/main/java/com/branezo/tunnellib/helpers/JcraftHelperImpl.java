/*
 * Opens a password-authenticated SSH session with JSch and forwards a local port through it to a
 * remote address, reporting start and stop to a JcraftListener. isRunning is whether the session
 * is connected, and start and stop both check it before acting.
 */
package com.branezo.tunnellib.helpers;

import android.util.Log;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.util.concurrent.atomic.AtomicBoolean;

public class JcraftHelperImpl implements JcraftHelper {
    private static final String TAG = "JcraftHelperImpl";


    private final JSch jsch;
    private final AtomicBoolean needStop = new AtomicBoolean();

    private Session session;
    private JcraftListener listener;
    private String localAddress;
    private int localPort;

    public JcraftHelperImpl() {
        jsch = new JSch();
    }

    @Override
    public void start(String host, int port, String username, String password, String localAddress, int localPort, String remoteAddress, int remotePort, JcraftListener listener) {
        if (isRunning()) {
            Log.d(TAG, "Already running");
            return;
        }
        try {
            session = jsch.getSession(username, host, port);
            session.setPassword(password);
            // JSch then accepts a host key it has no record of instead of failing the connect.
            session.setConfig("StrictHostKeyChecking", "no");
            session.connect();

            // Set up local port forwarding
            session.setPortForwardingL(localPort, remoteAddress, remotePort);

            // Reached only after connect and forwarding succeed; on a JSchException the session is
            // disconnected and the listener hears nothing.
            listener.onStarted();
            this.listener = listener;
            // localAddress is kept only so stop can remove the same forwarding.
            this.localAddress = localAddress;
            this.localPort = localPort;
        } catch (JSchException e) {
            e.printStackTrace();
            if (session != null) {
                session.disconnect();
            }
        }
    }

    @Override
    public boolean isRunning() {
        if (session != null) {
            return session.isConnected();
        }
        return false;
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            Log.d(TAG, "Already stopped");
            return;
        }
        try {
            // Removes the forward, then disconnects, then notifies; an exception from the removal
            // skips the other two steps.
            session.delPortForwardingL(localAddress, localPort);
            session.disconnect();
            listener.onStopped();
        } catch (JSchException e) {
            e.printStackTrace();
        }
    }
}
