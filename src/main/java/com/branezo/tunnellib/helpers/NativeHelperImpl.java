/*
 * Runs a command as a child process and keeps it alive. Each launch runs on a new thread, two
 * pooled threads relay stdout and stderr lines to the listener, and when the process exits it is
 * relaunched after one second from the same ProcessBuilder. The needStop flag, set by stop, ends
 * that loop and shuts the pool down; it is never cleared, so one instance serves one run.
 */
package com.branezo.tunnellib.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeHelperImpl implements NativeHelper {
    private static final String TAG = "NativeHelperImpl";

    /**
     * Set by stop; read by the launch thread right after launch and before each restart.
     */
    private final AtomicBoolean needStop = new AtomicBoolean();
    private final ExecutorService executorService;
    /**
     * Volatile because the launch thread writes it while isRunning and stop read it from others;
     * null between an exit and the next launch.
     */
    private volatile Process process;

    public NativeHelperImpl() {
        // Two threads, one per output stream of the current process; each relaunch submits two new
        // readers.
        executorService = Executors.newFixedThreadPool(2);
    }

    @Override
    public synchronized void start(String[] command, Map<String, String> environment, NativeListener listener) {
        // A call while the process is alive is ignored, so its command, environment and listener
        // stay as they were.
        if (isRunning()) {
            Log.d(TAG, "Already running");
            return;
        }

        ProcessBuilder builder = new ProcessBuilder(command);
        if (environment != null) {
            builder.environment().putAll(environment);
        }
        startProcess(builder, listener);
    }

    private void startProcess(ProcessBuilder builder, NativeListener listener) {
        // The thread blocks in waitFor until the process exits, then either ends or hands over to
        // a fresh thread through startProcess.
        new Thread(() -> {
            try {
                process = builder.start();
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError(e.toString());
                executorService.shutdown();
                return;
            }
            // A stop that came while it launched found no process to destroy
            if (needStop.get()) {
                process.destroy();
            }

            executorService.submit(() -> {
                try {
                    readOutput(process.getInputStream(), listener::onOutput);
                } catch (IOException ignored) {
                }
            });
            executorService.submit(() -> {
                try {
                    readOutput(process.getErrorStream(), listener::onError);
                } catch (IOException ignored) {
                }
            });

            // Fires once per launch, relaunches included, after both readers are queued.
            listener.onStarted();
            waitForProcessExit(builder, listener);
        }).start();
    }

    @FunctionalInterface
    interface OutputHandler {
        void handle(String line) throws IOException;
    }

    private void readOutput(InputStream inputStream, OutputHandler outputHandler) throws IOException {
        // Reads to end of stream and closes it; an IOException ends the loop and the caller drops
        // it.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                outputHandler.handle(line);
            }
        }
    }

    private void waitForProcessExit(ProcessBuilder builder, NativeListener listener) {
        try {
            // Example: the process exits with code 1 and no stop was asked; the listener gets
            // onStopped(1), then onRestarted, and about 1000 ms later a new launch with its own
            // onStarted.
            final int exitCode = process.waitFor();
            listener.onStopped(exitCode);
            process = null;
            if (needStop.get()) {
                executorService.shutdown();
                return;
            }
            listener.onRestarted();

            // Wait for a bit before restarting, unless a stop comes meanwhile
            //noinspection BusyWait
            Thread.sleep(1000);
            if (needStop.get()) {
                executorService.shutdown();
                return;
            }
            startProcess(builder, listener);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized boolean isRunning() {
        // Null before the first launch completes and after each exit until the next launch.
        if (process == null) {
            return false;
        }

        try {
            process.exitValue();
            // If exitValue is called without an exception, the process has exited
            return false;
        } catch (IllegalThreadStateException e) {
            // The process is still running
            return true;
        }
    }

    @Override
    public void stop() {
        // Set before the check so a launch or restart in progress sees it even when no process
        // exists at this moment.
        needStop.set(true);
        if (!isRunning()) {
            Log.d(TAG, "Not running");
            return;
        }
        process.destroy();
    }
}
