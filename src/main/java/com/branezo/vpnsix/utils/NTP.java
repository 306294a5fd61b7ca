/*
 * Stores a token in default shared preferences under "NTPlus", first Base64-encoded and then
 * encrypted through ENSH, and reverses both steps when reading it back. Two native methods
 * transform strings, and decode delegates to one of them.
 */
package com.branezo.vpnsix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class NTP {

    public static void setToken(Context context, String token) {
        // Base64-encodes first so the encrypted text is always plain ASCII; getToken undoes the
        // steps in reverse order.
        String encodedValue = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
        String encryptedValue = ENSH.write(context, encodedValue);
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString("NTPlus", encryptedValue).apply();
    }

    public static String getToken(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing is stored, the empty string is returned directly.
        String ntpString = sp.getString("NTPlus","");
        if (!ntpString.equals("")) {
            // If decryption fails, ENSH.read gives "", which decodes to "" as well.
            return new String(Base64.decode(ENSH.read(context, ntpString).getBytes(), Base64.NO_WRAP), StandardCharsets.UTF_8);
        }
        return ntpString;
    }
    /**
     * The Context argument is unused; the result comes from the native decoderString.
     */
    public static String decode(Context context, String str) {
        return decoderString(str);
    }
    public static native String decoderString(String str);
    public static native String encoderString(String str);
}
