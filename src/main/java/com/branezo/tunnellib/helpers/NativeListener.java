/*
 * Lifecycle and output-line callbacks for a supervised native process.
 */
package com.branezo.tunnellib.helpers;

public interface NativeListener {
    void onStarted();

    void onRestarted();

    void onStopped(int exitCode);

    void onOutput(String str);

    void onError(String str);
}
