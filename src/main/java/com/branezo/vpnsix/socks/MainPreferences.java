/*
 * Holds four boolean network options in a shared preferences store named "prefs", obtained through
 * Harmony. initialize() must run first, because until then both static fields are null and every
 * getter or toggle throws. Getters read the store and default to false. Toggles write through one
 * shared editor and persist with apply(), which runs asynchronously.
 */
package com.branezo.vpnsix.socks;

import android.content.SharedPreferences;

import com.frybits.harmony.Harmony;
import com.branezo.vpnsix.Appdelegate;

public class MainPreferences {
    private static SharedPreferences sharedPreferences;
    /**
     * Created once in initialize() and reused by every toggle. Each toggle puts only its own key
     * before applying.
     */
    private static SharedPreferences.Editor editor;

    private static final String KEY_USE_IPV6 = "use_ipv6";
    private static final String KEY_PREFER_IPV6 = "prefer_ipv6";
    private static final String KEY_BYPASS_LAN = "bypass_lan";
    private static final String KEY_BYPASS_LAN_IN_CORE = "bypass_lan_in_core";

    public static void initialize() {
        sharedPreferences = Harmony.getSharedPreferences(Appdelegate.getContext(), "prefs");
        editor = sharedPreferences.edit();
    }

    public static void toggleUseIpv6(boolean enable) {
        editor.putBoolean(KEY_USE_IPV6, enable).apply();
    }
    public static boolean useIpv6() {
        // Keys that were never set read as false, so all four options start off.
        return sharedPreferences.getBoolean(KEY_USE_IPV6, false);
    }

    public static void togglePreferIpv6(boolean enable) {
        editor.putBoolean(KEY_PREFER_IPV6, enable).apply();
    }
    public static boolean preferIpv6() {
        return sharedPreferences.getBoolean(KEY_PREFER_IPV6, false);
    }

    public static void toggleBypassLan(boolean enable) {
        editor.putBoolean(KEY_BYPASS_LAN, enable).apply();
    }
    public static boolean bypassLan() {
        return sharedPreferences.getBoolean(KEY_BYPASS_LAN, false);
    }

    public static void toggleBypassLanInCore(boolean enable) {
        editor.putBoolean(KEY_BYPASS_LAN_IN_CORE, enable).apply();
    }
    public static boolean bypassLanInCore() {
        return sharedPreferences.getBoolean(KEY_BYPASS_LAN_IN_CORE, false);
    }
}
