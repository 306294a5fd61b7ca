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
     * Stores the value under key as Base64, then passed through ENSH.write. The getters undo this
     * in reverse order, so the two steps must keep this order.
     */
    public static void write(Context context, String key, String originString)
    {
        String base64 = Base64.encodeToString(originString.getBytes(), Base64.NO_WRAP);
        base64 = ENSH.write(context, base64);
        // apply() updates the in-memory preferences at once and writes to disk later, so a getter
        // called right after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context)
                         .edit().putString(key, base64).apply();
    }

    /**
     * Returns "" when "bad1" was never written or holds an empty string.
     */
    public static String blog1(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context)
                                       .getString("bad1", "");
        // An empty stored value counts as absent and never reaches ENSH.read or the decoder.
        if (!bada.equals(""))
        {
            // Reverse of write: ENSH first, then Base64 decoding.
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * Same steps as blog1, for key "bad2".
     */
    public static String blog2(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context)
                                       .getString("bad2", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * Same steps as blog1, for key "bad3".
     */
    public static String blog3(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context)
                                       .getString("bad3", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    /**
     * The long methods follow blog1 step for step, reading "iad1" to "iad4" and "iad11", "iad21",
     * "iad31" and "iad41". Each returns "" for a missing or empty value.
     */
    public static String long1(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context).getString("iad1", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String long2(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context).getString("iad2", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String long3(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context).getString("iad3", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String long4(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context).getString("iad4", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String long11(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context)
                                       .getString("iad11", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String long21(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context)
                                       .getString("iad21", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String long31(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context)
                                       .getString("iad31", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }

    public static String long41(Context context)
    {
        String bada = PreferenceManager.getDefaultSharedPreferences(context)
                                       .getString("iad41", "");
        if (!bada.equals(""))
        {
            bada = ENSH.read(context, bada);
            byte[] decoded = Base64.decode(bada.getBytes(), Base64.NO_WRAP);
            return new String(decoded, StandardCharsets.UTF_8);
        }
        return "";
    }
}
