/*
 * Reads two lists kept in default shared preferences: a JSON array of region codes, which is
 * checked against a given code, and a filter string of app package names, which is returned as
 * stored.
 */
package com.branezo.vpnsix.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

public class Motivin {
    public static boolean isBad(String countryCode, Context context) {
        String blockList = PreferenceManager.getDefaultSharedPreferences(context).getString("bad_region_list", "");
        if (!blockList.equals("")) {
            try {
                // Each element must match exactly, case included: ["IR","CN"] with "CN" gives
                // true. A malformed stored value throws RuntimeException rather than returning
                // false.
                JSONArray badRegions = new JSONArray(blockList);
                for (int i = 0; i < badRegions.length(); i++) {
                    String regionName = badRegions.getString(i);
                    if (regionName.equals(countryCode)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }
    public static String blockPackageNames(Context context) {
        // Returns the stored string unchanged, or "" when the key is unset.
        String blockList = PreferenceManager.getDefaultSharedPreferences(context).getString("filter_app_list", "");
        if (!blockList.equals("")) {
            return blockList;
        }
        return "";
    }
}
