package com.branezo.vpnsix;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.branezo.vpnsix.utils.Motivin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks an IP API where the device appears to be, and judges that place by the bad region list.
 * The url is the "ip_api_url" setting.
 */
public class IPAPIReciver {

    public static void checkIPAPI(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("ip_api_url", "http://ip-api.com/json");
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ip_api_results", response).apply(),
                error -> { });
        Volley.newRequestQueue(context).add(request);
    }

    /**
     * True when the stored result's country code is on the bad region list.
     */
    public static boolean isBadCN(Context context) {
        String results = PreferenceManager.getDefaultSharedPreferences(context).getString("ip_api_results", "");
        try {
            return Motivin.isBad(new JSONObject(results).getString("countryCode"), context);
        } catch (JSONException e) {
            return false;
        }
    }
}
