/*
 * Contract for running a native command with optional extra environment variables.
 */
package com.branezo.tunnellib.helpers;

import java.util.Map;

public interface NativeHelper {
    void start(String[] command, Map<String, String> environment, NativeListener listener);

    boolean isRunning();

    void stop();
}
