/*
 * Static accessors that persist the app's settings, credentials, links and connection state as
 * key-value pairs, nearly all in the private preferences file named by PREF_FILE. Each setter
 * opens an editor, writes one key and calls apply(), so the matching getter sees the value at once
 * while the disk write happens in the background. Each getter supplies a default for a missing
 * key. The generic typed get/set methods back the login, logout and last-service helpers, and
 * getConnectionTime turns the stored connection timestamp into an elapsed HH:MM:SS string. Keys
 * are case-sensitive, so "username" and "USERNAME" are separate entries.
 */
package com.branezo.vpnsix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPreferenceHelper {

    /**
     * Every accessor except putArrayintoSP opens the file with this name, and Context hands back
     * one shared instance per name; renaming it would orphan values already saved under the old
     * file.
     */
    private static final String PREF_FILE = "PREF";

    /**
     * Passing a null value makes putString remove the key, which is how setLoggedOut clears
     * entries.
     */
    public static void setSharedPreferenceString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }



    public static void setCurrentCountery(Context c,String s){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CurrentCountery", s);
        editor.apply();
    }

    /**
     * Returns "" until setCurrentCountery has run; the misspelled key must stay identical in both
     * methods or reads miss the stored value.
     */
    public static String getCurrentCountery(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("CurrentCountery", "");
    }


    public static void setCurrentIP(Context c,String s){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("CurrentIP", s);
        editor.apply();
    }

    /**
     * Pairs with setCurrentIP on the "CurrentIP" key and returns "" when nothing was stored.
     */
    public static String getSetCurrentIP(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("CurrentIP", "");
    }

    public static void setCurrentLang(Context c,String s){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lng", s);
        editor.apply();
    }


    /**
     * Defaults to "en", so callers get a language code even before setCurrentLang is ever called.
     */
    public static String getCurrentLanf(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String ss = settings.getString("lng", "en");
        return ss;
    }

    /**
     * No dedicated setter here writes "counter"; it stays "" unless something stores it through
     * setSharedPreferenceString.
     */
    public static String getCurrentCounter(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String ss = settings.getString("counter", "");
        return ss;
    }

    public static void setForgetUrl(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("forget", f);
        editor.apply();
    }


    /**
     * Converts every element of the array to its string form and saves the whole list as one
     * string under KEY_NAME.
     */
    public static void putArrayintoSP(Context c,JSONArray jsonArray,String KEY_NAME){
        ArrayList strings = new ArrayList();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                strings.add(jsonArray.getString(i));
            } catch (JSONException e) {
                // Wrapping the checked exception aborts the method before anything is written, so
                // a bad element leaves the stored value unchanged.
                throw new RuntimeException(e);
            }
        }
        // This uses the default preferences file, not PREF_FILE, so getSharedPreferenceString with
        // the same key will not find the list.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = preferences.edit();
        // ArrayList.toString produces bracketed, comma-space text rather than JSON, e.g. ["x","y"]
        // becomes "[x, y]" and an empty array becomes "[]".
        editor.putString(KEY_NAME, strings.toString()).apply();

    }




    public static void setTestUrl(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("testurl", f);
        editor.apply();
    }

    public static String getTestUrl(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("testurl", "");
    }

    public static String getForgetUrl(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("forget", "");
    }


    public static void setInstagram(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("instagram", f);
        editor.apply();
    }

    public static String getInstagram(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("instagram", "");
    }




    /**
     * getConnectionTime passes this value to new Date(long), so it must be epoch milliseconds; 0
     * is read back as "not connected yet".
     */
    public static void setConnectionTime(Context c, long s){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("CONNECTION_TIME", s);
        editor.apply();
    }

    public static void setProfileTitle(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("ttl", f);
        editor.apply();
    }

    public static String getProfileTitle(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("ttl", "");
    }

    /**
     * Stored under lowercase "username"; isLoggedIn checks the uppercase "USERNAME" key written by
     * setLoggedIn, so this value does not affect it.
     */
    public static void setUsername(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("username", f);
        editor.apply();
    }

    /**
     * Stored under lowercase "password", separate from the "PASSWORD" entry that setLoggedIn,
     * setLoggedOut and isLoggedIn use.
     */
    public static void setPassword(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("password", f);
        editor.apply();
    }

    public static String getUsername(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("username", "");
    }

    public static String getPassword(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("password", "");
    }

    public static void setChargeUrl(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("churl", f);
        editor.apply();
    }

    public static String getChargeUrl(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("churl", "");
    }


    public static String getTelegramSupport(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("tsurl", "");
    }

    public static void setTelegramSupport(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("tsurl", f);
        editor.apply();
    }


    public static String getTelegramChannel(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("tcurl", "");
    }

    public static void setTelegramChannel(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("tcurl", f);
        editor.apply();
    }


    public static String getWebSiteUrl(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString("wurl", "");
    }

    public static void setWebSiteUrl(Context c,String f){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("wurl", f);
        editor.apply();
    }

    /**
     * The flag is read back by getIsServiceRunning, which reports false until it has been set.
     */
    public static void setIsServiceRunning(Context c,boolean data){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("serviced", data);
        editor.apply();
    }

    public static boolean getIsServiceRunning(Context c){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getBoolean("serviced", false);
    }

    /**
     * "connection_timer" is a separate key from "CONNECTION_TIME"; getConnectionTime does not read
     * it.
     */
    public static void setConnectionTimer(Context c, long data){
        SharedPreferences settings = c.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("connection_timer", data);
        editor.apply();
    }

    /**
     * Returns 0 when no timer value has been stored.
     */
    public static long getConnectionTimer(Context context){
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        long b = settings.getLong("connection_timer", 0);
        return b;
    }

    public static void setSharedPreferenceInt(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getSharedPreferenceString(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static int getSharedPreferenceInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    public static boolean getSharedPreferenceBoolean(Context context, String key, boolean defValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        return settings.getBoolean(key, defValue);
    }


    /**
     * Always returns true; apply() reports no write failure to the caller.
     */
    public static boolean setLoggedIn(Context context, String username, String password) {
        setSharedPreferenceString(context, "USERNAME", username);
        setSharedPreferenceString(context, "PASSWORD", password);
        return true;
    }

    /**
     * Each null removes its key, so afterwards isLoggedIn is false and getSelectedService falls
     * back to its default.
     */
    public static boolean setLoggedOut(Context context) {
        setSharedPreferenceString(context, "USERNAME", null);
        setSharedPreferenceString(context, "PASSWORD", null);
        setSharedPreferenceString(context, "LAST_SERVICE", null);
        return true;
    }

    /**
     * Both keys must be present; an empty string still counts as present, so "" credentials read
     * as logged in.
     */
    public static boolean isLoggedIn(Context context) {
        String username = getSharedPreferenceString(context, "USERNAME", null);
        String password = getSharedPreferenceString(context, "PASSWORD", null);
        return username != null && password != null;
    }

    /**
     * Written under "LAST_SERVICE", the key that setLoggedOut removes.
     */
    public static void setSelectedService(Context context, String service) {
        setSharedPreferenceString(context, "LAST_SERVICE", service);
    }

    public static String getSelectedService(Context context) {
        return getSharedPreferenceString(context, "LAST_SERVICE", "");
    }

    /**
     * Lets the caller choose the fallback instead of "", for example null to tell "never chosen"
     * apart from an empty name.
     */
    public static String getSelectedService(Context context, String defValue) {
        return getSharedPreferenceString(context, "LAST_SERVICE", defValue);
    }

    // The last four characters of data are the separator; each separated part is an index into the lookup table.
    public static String StringBuilder(String data) {
        // Valid indices run from 0 to the table length minus one; any other number throws
        // ArrayIndexOutOfBoundsException.
        String[] str = {"c", "g", "e", "12", "o", "G", "8", "m", "E", "t", "T", "r", "B", "b", "50", "-1", "A", "k", "p", "-13", "26", "y", "i", "M", "C", "32", "17", "21", "+", "@", "-12", "z", "X", "7", "P", "N", "57", "16", "3", "~", "`", "*", "$", "%", ")", ";", "?", ".", "a", "v", "9", "n", "l", "{", "q", "L", "s", "d", "52", "x", "u", "11", "89", "f", "-8", "-10", "25", "h", "-", "3", "94", "H", "89", "]", "2", "w1", "43"};
        // split treats the separator as a regular expression, so metacharacters in it change the
        // split. Input shorter than four characters throws StringIndexOutOfBoundsException.
        // Trailing empty parts are dropped, but a leading separator yields an empty first part
        // that fails to parse.
        List<String> integers = Arrays.asList(data.split(data.substring(data.length() - 4)));
        String dat = "";
        for (int i = 0; i < integers.size(); i++) {
            // Each part must parse as a decimal integer or Integer.valueOf throws
            // NumberFormatException; entries are appended in input order.
            dat = dat + str[Integer.valueOf(integers.get(i))];
        }
        return dat;
    }

    /**
     * Get the formatted time elapsed since the connection time stored in the PREF shared preference object
     *
     * @param context: used to read the stored connection time
     */
    public static String getConnectionTime(Context context) {

        // Current time truncated to whole seconds, used as the start time when no connection time
        // is stored.
        String formattedDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(
                new Date());

        // setConnectionTime stores the time as a long
        long connectionTime = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getLong("CONNECTION_TIME", 0);
        // Formatting to seconds and parsing back below discards the milliseconds of the stored
        // timestamp.
        String STime = connectionTime == 0 ? "0" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(connectionTime));

        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        // Kept as the fallback if parsing fails, which makes the elapsed time come out near zero.
        Date oldDate = new Date(); // oldDate == current time
        try {
            if (STime.equals("0")) {
                // With no stored time the start equals roughly now, so the result is "00:00:00".
                oldDate = formatter.parse(formattedDateTime);
            } else {

                oldDate = formatter.parse(STime);
            }
        } catch (ParseException e) {
            // On a parse failure oldDate still holds the current time, giving "00:00:00" instead
            // of an error.
            e.printStackTrace();

        }
        Date currentDate = new Date();

        // Example: a start 3,725,000 ms ago gives 1 hour, 62 − 60 = 2 minutes and 3725 − 3720 = 5
        // seconds, so "01:02:05".
        long diff = currentDate.getTime() - oldDate.getTime();
        // Hours are not wrapped at 24, so 25 hours prints as "25:00:00"; minutes and seconds are
        // remainders within their unit.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(diff),
                TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff)),
                TimeUnit.MILLISECONDS.toSeconds(diff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff)));
    }


    /**
     * "LAST_COUNTRY" is distinct from the "CurrentCountery" key, and setLoggedOut leaves it in
     * place.
     */
    public static void setSelectedCountry(Context context, String country) {
        setSharedPreferenceString(context, "LAST_COUNTRY", country);
    }

    /**
     * Returns "" when no country has been selected.
     */
    public static String getSelectedCountry(Context context) {
        return getSharedPreferenceString(context, "LAST_COUNTRY", "");
    }
}
