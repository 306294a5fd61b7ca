/*
 * Callbacks for when an SSH forwarding session comes up and goes down.
 */
package com.branezo.tunnellib.helpers;

public interface JcraftListener {
    void onStarted();

    void onStopped();
}
