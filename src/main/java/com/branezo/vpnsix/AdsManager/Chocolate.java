/*
 * Saves strings into the app's default shared preferences and reads them back under fixed keys,
 * one getter per key. write Base64-encodes the value and then passes it through ENSH.write before
 * storing; each getter undoes these steps in reverse order, ENSH.read first and Base64 decoding
 * second. Values must therefore be stored through write for the getters to read them. A missing
 * key and an empty stored string both come back as "", without calling ENSH.
 */
package com.branezo.vpnsix.AdsManager;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.branezo.vpnsix.utils.ENSH;

import java.nio.charset.StandardCharsets;

/**
 * Stores values in the default shared preferences, Base64-encoded and passed through ENSH.
 */
public class Chocolate
{
    /**
     * The key given here must match one of the getters' keys, such as "bad1" or "iad11", for the
     * value to be read back; other keys are stored but have no reader in this class.
     */
    public static void write(Context context, String key, String originString)
    {
        // NO_WRAP keeps the Base64 text on one line, and the getters decode with the same flag;
        // for example "ab" becomes "YWI=".
        String base64 = Base64.encodeToString(originString.getBytes(), Base64.NO_WRAP);
        // ENSH.write receives the Base64 text rather than the raw string, so the getters must call
        // ENSH.read before decoding.
        base64 = ENSH.write(context, base64);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // new value for any getter called right after.
        PreferenceManager.getDefaultSharedPreferences(context)
                         .edit().putString(key, base64).apply();
    }

    /**
     * Reads key "bad1" and reverses write: if ENSH.read turns the stored value into "YWI=", the
     * Base64 decode gives the bytes of "ab" and the method returns "ab".
     */
    public static String bannerId1(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context)
                                         .getString("bad1", "");
        // The default "" stands for both an absent key and an empty stored value; in either case
        // no decoding is attempted.
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            // Naming UTF-8 here means the decoding step does not depend on the device's default
            // charset.
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * Same steps as bannerId1, for key "bad2".
     */
    public static String bannerId2(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context)
                                         .getString("bad2", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * Same steps as bannerId1, for key "bad3".
     */
    public static String bannerId3(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context)
                                         .getString("bad3", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * The interstitialId methods follow bannerId1 step for step, reading "iad1" to "iad4" and "iad11",
     * "iad21", "iad31" and "iad41". Each returns "" for a missing or empty value.
     */
    public static String interstitialId1(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("iad1", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String interstitialId2(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("iad2", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String interstitialId3(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("iad3", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String interstitialId4(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("iad4", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * Keys "iad11" through "iad41" are separate preference entries from "iad1" through "iad4", so
     * writing one of a pair leaves the other unchanged.
     */
    public static String interstitialId11(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context)
                                         .getString("iad11", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String interstitialId21(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context)
                                         .getString("iad21", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String interstitialId31(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context)
                                         .getString("iad31", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String interstitialId41(Context context)
    {
        String stored = PreferenceManager.getDefaultSharedPreferences(context)
                                         .getString("iad41", "");
        if (!stored.equals(""))
        {
            stored = ENSH.read(context, stored);
            byte[] decoded = Base64.decode(stored.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }
}
