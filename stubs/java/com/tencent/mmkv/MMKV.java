// Stand-in (stubs/): MMKV's native library is Android-only. This key-value store keeps the same values in a
// private SharedPreferences file named by the store id.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;
    private static Context appContext;
    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * The mode is ignored here, so MULTI_PROCESS_MODE gives no cross-process sync, unlike MMKV,
     * which supports it.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        return new MMKV(appContext.getSharedPreferences("mmkv_" + id, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, String value) {
        store.edit().putString(key, value).apply();
        return true;
    }

    public boolean encode(String key, boolean value) {
        store.edit().putBoolean(key, value).apply();
        return true;
    }

    public String decodeString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }
}
