/*
 * Sends form-encoded POST requests with Volley and reports every outcome as a local broadcast.
 * GetDataWithParam first recovers the plain url from the stored "appurl"; both paths then build
 * the body and queue the request. Replies go through broadcast, which maps the reply's status to
 * the verdict passed to send. Network errors and unparsable replies both end as "NO" with status
 * "0".
 */
package com.branezo.vpnsix;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.branezo.vpnsix.utils.ENSH;
import com.branezo.vpnsix.utils.NTP;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a request to the app's API and broadcasts the reply under the given action with
 * "isSuccess" (YES, AccessFailed, TokenExpired or NO), "status" and "dataMain".
 */
public class CallAPI {

    /**
     * Posts to the url that Splash stores under "appurl" (ENSH and Base64 over the plain url).
     */
    public static void GetDataWithParam(HashMap<String, String> params, Context context, String method, String action, String idKey) {
        String stored = PreferenceManager.getDefaultSharedPreferences(context).getString("appurl", "");
        String url = new String(Base64.decode(ENSH.read(context, stored), Base64.NO_WRAP), StandardCharsets.UTF_8);
        GetDataWithParamEmergency(url, params, context, method, action, idKey);
    }

    /**
     * Posts to the given url, for requests that must not go through the stored one.
     */
    public static void GetDataWithParamEmergency(String url, HashMap<String, String> params, Context context, String method, String action, String idKey) {
        // Copies params so the caller's map is not changed; the fixed keys added next replace any
        // caller entry with the same name.
        Map<String, String> body = new HashMap<>(params);
        body.put("method", method);
        body.put(idKey, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        body.put("token", NTP.getToken(context));
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> broadcast(context, action, response),
                error -> send(context, action, "NO", "0", ""))
        {
            // Volley calls this to build the form body of the POST.
            @Override
            protected Map<String, String> getParams() {
                return body;
            }
        };
        // A new request queue is created for each call.
        Volley.newRequestQueue(context).add(request);
    }

    private static void broadcast(Context context, String action, String response) {
        try {
            JSONObject reply = new JSONObject(response);
            String status = reply.getString("status");
            // Example: {"status":"800","data":"x"} gives isSuccess "TokenExpired", status "800"
            // and dataMain "x". A reply without "data" sends an empty dataMain, and one without
            // "status" fails parsing and is sent as "NO", "0".
            String isSuccess = status.equals("1") ? "YES" : status.equals("700") ? "AccessFailed"
                    : status.equals("800") ? "TokenExpired" : "NO";
            send(context, action, isSuccess, status, reply.optString("data", ""));
        } catch (JSONException e) {
            send(context, action, "NO", "0", "");
        }
    }

    private static void send(Context context, String action, String isSuccess, String status, String dataMain) {
        Intent intent = new Intent(action);
        intent.putExtra("isSuccess", isSuccess);
        intent.putExtra("status", status);
        intent.putExtra("dataMain", dataMain);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
