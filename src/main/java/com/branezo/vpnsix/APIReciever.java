/*
 * Turns the API's verify reply into stored settings and a verdict for Splash. CallAPI broadcasts
 * the reply, and VerifyApp removes itself on the first one. It then decodes "dataMain" natively
 * with the device's ANDROID_ID as key and writes the lists and info fields to the default
 * SharedPreferences. MainActivity later decodes the same stored "dataMain" with the same stored
 * id.
 */
package com.branezo.vpnsix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branezo.vpnsix.AdsManager.Chocolate;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class APIReciever {

    /**
     * Native decoder from the "vpnsix" library: it takes a key and the raw bytes and returns text
     * that is parsed as JSON.
     */
    public static native String decoderApi(String key, byte[] data);

    /**
     * Handles the verify reply: stores what the other screens read and hands the verdict to
     * Splash ("Good", "AccessFailed", "TokenExpired"; anything else leaves it unset).
     */
    public static BroadcastReceiver VerifyApp = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before anything else, so each registration handles exactly one reply.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(VerifyApp);
            String isSuccess = intent.getStringExtra("isSuccess");
            if (isSuccess.equals("YES")) {
                String dataMain = intent.getStringExtra("dataMain");
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                try {
                    // Any missing key below throws JSONException. A missing list or info field
                    // aborts the chain before apply, so nothing is saved. A missing "ads" object
                    // comes after apply, so the settings are kept but Splash never hears "Good".
                    JSONObject data = new JSONObject(decoderApi(androidId, dataMain.getBytes()));
                    JSONObject info = data.getJSONObject("info");
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    // The still-encoded "dataMain" and the id are kept so the payload can be
                    // decoded again later; "allow_connection" is stored under the key
                    // "allowconnection", and "CountFailed" goes back to 0.
                    editor.putString("dataMain", dataMain).putString("isVerified", "YES")
                            .putString("android_id", androidId)
                            .putString("region_list", data.getJSONArray("region_list").toString())
                            .putString("filter_app_list", data.getJSONArray("filter_app_list").toString())
                            .putString("bad_region_list", data.getJSONArray("bad_region_list").toString())
                            .putString("admod", info.getString("admod"))
                            .putString("download_url", info.getString("download_url"))
                            .putString("allowconnection", info.getString("allow_connection"))
                            .putInt("CountFailed", 0).apply();
                    VPNPermission.onAdModeChange(info.getString("admod"));
                    JSONObject ads = data.getJSONObject("ads");
                    for (Iterator<String> keys = ads.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Chocolate.write(context, key, ads.getString(key));
                    }
                    Splash.onAPIResponse("Good");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (isSuccess.equals("AccessFailed") || isSuccess.equals("TokenExpired")) {
                Splash.onAPIResponse(isSuccess);
            }
        }
    };
}
