/*
 * Static wrapper around one SharedPreferences file named "custom", obtained through Harmony, that
 * holds string settings under fixed keys. init must run before any other method, or preferences is
 * still null; Tunnel's constructor calls it. Every setter saves with apply, and every getter
 * returns null when its key is unset.
 */
package com.branezo.tunnellib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.frybits.harmony.Harmony;

public class PreferencesUtil {
    public static final String KEY_SELECTED_IP = "selected_ip";
    public static final String KEY_SELECTED_CONFIG = "selected_config";
    /**
     * Tunnel reads this to choose a tunnel: "stunnel" or "ssh"; any other value only logs.
     */
    public static final String KEY_TUNNEL_TYPE = "tunnel_type";
    /**
     * Colon-separated connection string whose layout depends on the tunnel type, as parsed in
     * Tunnel.startTunnel.
     */
    public static final String KEY_TUNNEL_DATA = "tunnel_data";
    public static final String KEY_OVPN_USERNAME = "ovpn_username";
    public static final String KEY_OVPN_PASSWORD = "ovpn_password";
    public static final String KEY_CONFIG_NAME = "config_name";

    /**
     * Set by init, replaced on each call, and shared by every static accessor.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = Harmony.getSharedPreferences(context, "custom");
    }

    /**
     * Returns the underlying preferences object, or null before init.
     */
    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static void setSelectedIp(String selectedIp) {
        // apply updates the in-memory value at once and writes to storage in the background, so a
        // following getter already sees the new value.
        preferences.edit().putString(KEY_SELECTED_IP, selectedIp).apply();
    }

    public static String getSelectedIp() {
        return preferences.getString(KEY_SELECTED_IP, null);
    }

    public static void setSelectedConfig(String selectedConfig) {
        preferences.edit().putString(KEY_SELECTED_CONFIG, selectedConfig).apply();
    }

    public static String getSelectedConfig() {
        return preferences.getString(KEY_SELECTED_CONFIG, null);
    }

    public static void setTunnelType(String tunnelType) {
        preferences.edit().putString(KEY_TUNNEL_TYPE, tunnelType).apply();
    }

    public static String getTunnelType() {
        return preferences.getString(KEY_TUNNEL_TYPE, null);
    }

    public static void setTunnelData(String tunnelData) {
        preferences.edit().putString(KEY_TUNNEL_DATA, tunnelData).apply();
    }

    public static String getTunnelData() {
        return preferences.getString(KEY_TUNNEL_DATA, null);
    }

    public static void setOvpnUsername(String ovpnUsername) {
        preferences.edit().putString(KEY_OVPN_USERNAME, ovpnUsername).apply();
    }

    public static String getOvpnUsername() {
        return preferences.getString(KEY_OVPN_USERNAME, null);
    }

    public static void setOvpnPassword(String ovpnPassword) {
        preferences.edit().putString(KEY_OVPN_PASSWORD, ovpnPassword).apply();
    }

    public static String getOvpnPassword() {
        return preferences.getString(KEY_OVPN_PASSWORD, null);
    }

    public static void setConfigName(String configName) {
        preferences.edit().putString(KEY_CONFIG_NAME, configName).apply();
    }

    public static String getConfigName() {
        return preferences.getString(KEY_CONFIG_NAME, null);
    }
}
