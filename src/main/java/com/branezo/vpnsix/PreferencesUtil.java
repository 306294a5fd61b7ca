/*
 * Wraps one MMKV store in multi-process mode, so strings and booleans written here, such as
 * Optimize's xray config, are shared between the app's processes. The instance is built when the
 * class is first used, which initializes MMKV with Appdelegate's context.
 */
package com.branezo.vpnsix;

import android.util.Log;

import com.tencent.mmkv.MMKV;

public class PreferencesUtil {
    public static final String KEY_CONFIG = "xray_simple_config";
    public static final String KEY_DOMAIN = "xray_simple_domain";
    public static final String KEY_isBlocking = "isBlocking";
    public static final String KEY_blockPackageNames = "blockPackageNames";

    private static final String TAG = "PreferencesUtil";

    /**
     * Created eagerly when the class loads, so Appdelegate.getContext must already return a
     * context by then.
     */
    private static final PreferencesUtil INSTANCE = new PreferencesUtil();

    private MMKV mmkv;

    private PreferencesUtil() {
        String dir = MMKV.initialize(Appdelegate.getContext());
        Log.d(TAG, "PreferencesUtil: root directory: " + dir);
        mmkv = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
    }

    public static PreferencesUtil getInstance() {
        return INSTANCE;
    }

    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    public String getString(String key) {
        // Returns null for a missing key; getBoolean returns false instead.
        return mmkv.decodeString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public boolean getBoolean(String key) {
        return mmkv.decodeBool(key, false);
    }
}
