/*
 * Stores whether VPN permission was granted in a private "PermissionHelper" preferences file and
 * keeps an in-memory copy of the "admod" setting. init must run first: before it,
 * onPermissionGranted does nothing and isPermissionGranted returns false.
 */
package com.branezo.vpnsix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VPNPermission {

    private static final String KEY_IS_PERMISSION_GRANTED = "KEY_IS_PERMISSION_GRANTED";

    private static SharedPreferences sharedPreferences;
    /**
     * Read once in init from the same "admod" key that isAdmobEnabled checks; onAdModeChange
     * changes only this copy, not the stored preference.
     */
    public static String admode = "";

    public static void onPermissionGranted() {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(KEY_IS_PERMISSION_GRANTED, true);
            // apply writes to disk in the background, but the in-memory value is updated at once,
            // so isPermissionGranted sees true right away.
            editor.apply();
        }
    }


    public static boolean isPermissionGranted() {
        if (sharedPreferences == null) {
            return false;
        }

        return sharedPreferences.getBoolean(KEY_IS_PERMISSION_GRANTED, false);
    }

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences("PermissionHelper", Context.MODE_PRIVATE);
        admode = PreferenceManager.getDefaultSharedPreferences(context).getString("admod", "");
    }

    public static void onAdModeChange(String mode) {
        admode = mode;
    }

}
