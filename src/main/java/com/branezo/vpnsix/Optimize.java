/*
 * Works as the start-up screen that decides whether to open Splash at once or to first bring up an
 * xray tunnel to a "first server" and probe it. onCreate runs checkIn, which picks
 * newUserBehavior, oldUserBehavior or a retry popup. The old-user path can run makeMeGood, which
 * may ask the API for a server through the GetFirstServer broadcast, then after 5 s chooses
 * connectMe or goSplash. connectMe starts MainService and polls it, and ReadytoGo probes the
 * download URL through isReachable. Steps are chained by fixed Handler delays rather than
 * callbacks, so fields such as fso, isReachableHost and lasttagID are read only after those waits,
 * and canContinue stops late callbacks from acting once the screen has stopped.
 */
package com.branezo.vpnsix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.branezo.vpnsix.pops.FailurePop;
import com.branezo.vpnsix.socks.MainService;
import com.branezo.vpnsix.socks.MainUtils;
import com.branezo.vpnsix.utils.InternetState;
import com.branezo.vpnsix.utils.Motivin;
import com.branezo.vpnsix.utils.MyTypeFace;
import com.branezo.vpnsix.utils.NTP;

import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Optimize extends AppCompatActivity {

    /**
     * Raised once per poll in checkV2rayConnected; when it reaches 10 the wait for MainService
     * ends.
     */
    Integer v2rayCheckCount = 0;
    Integer leafCheckCount = 0;
    /**
     * Set true only by isReachable's success listener when the reply echoes lasttagID; read by
     * callbacks that run 5 or 6 s after the probe was sent.
     */
    Boolean  isReachableHost = false;
    /**
     * True only once the broadcast reply parsed both "firstserver" and "info"; while false,
     * onHandleAfterFiveSec falls back to the server list cached in preferences.
     */
    Boolean  isFirstServerRecieved = false;
    /**
     * Server entry to connect to; its "protocol" selects the connectMe branch and is saved by
     * goSplash.
     */
    JSONObject fso = null;
    /**
     * Millisecond timestamp appended to the probe URL; the reply must return it as "uniqueid", so
     * an answer to an older probe does not count.
     */
    String lasttagID="";
    /**
     * Value of "allow_connection"; an empty string means unknown and onHandleAfterFiveSec treats
     * it like "1".
     */
    String permission_connection="";

    /**
     * Cleared in onStop, so delayed runnables that fire later do not open Splash or start a
     * connection.
     */
    Boolean canContinue = true;
    Boolean canContinueManager = true;      // this is set to dismiss he servermanager alert
    Boolean isErrorPhase = false;           //  this phase is the one that comes after the first reachability error
                                            //  in this phase we dont retry the reachability check
    //  recevie here for the v2ray creds
    private BroadcastReceiver GetFirstServer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters itself first, so each registration handles exactly one reply;
            // ApiGetFirstServer registers it again for the next request.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(GetFirstServer);
            String isSuccess = intent.getStringExtra("isSuccess");
            if (isSuccess.equals("YES")) {
                String data_main = intent.getStringExtra("dataMain");
                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The payload is passed to native decoderApi keyed with this device's ANDROID_ID,
                // and the returned text is parsed as JSON.
                String data_enc = decoderApi(android_id, data_main.getBytes());
                try {
                    JSONObject data = new JSONObject(data_enc);
                    fso = data.getJSONObject("firstserver");

                    //  here for set server ads in the next app usage
                    JSONObject info = data.getJSONObject("info");
                    // Persisted so onHandleAfterFiveSec can still read the permission from
                    // preferences on a launch where this reply has not arrived.
                    if(info.has("allow_connection")){
                        permission_connection = info.getString("allow_connection");
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("allowconnection",permission_connection).apply();
                    }

                    // Reached only if both objects parsed; a JSONException leaves the flag false
                    // and fso may already hold "firstserver".
                    isFirstServerRecieved = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(isSuccess.equals("AccessFailed")){
                // Clears the cached server data, verification flag and ad mode, then shows a popup
                // whose OK button closes every activity of the task.
                PreferenceManager.getDefaultSharedPreferences(Optimize.this).edit().putString("dataMain", "").apply();
                PreferenceManager.getDefaultSharedPreferences(Optimize.this).edit().putString("isVerified", "").apply();
                PreferenceManager.getDefaultSharedPreferences(Optimize.this).edit().putString("admod","0").apply();
                VPNPermission.onAdModeChange("0");
                FailurePop failPop=new FailurePop();
                failPop.show("Welcome to VPNSix App","Sorry , Our Servers are Updating!!! . \n Please Try Again Later",Optimize.this);
                failPop.submitBtn.setText("OK");
                failPop.submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        failPop.hide();
                        finishAffinity();
                    }
                });
            }
        }
    };

    /**
     * Implemented in native code: returns text decoded from the given bytes with the key; initJni
     * is called in onCreate before checkIn can reach it.
     */
    public native String  decoderApi(String key, byte[] data);
    public native void initJni();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optimize);
        initJni();
        // Both run on every create; checkIn starts the whole routing sequence.
        setupView();
        checkIn();
    }

    private void setupView() {
        //  set for full view screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //  set textview font and size
        TextView tv = findViewById(R.id.optimize_title);
        tv.setTypeface(MyTypeFace.tf1(this));
        tv = findViewById(R.id.optimize_desc);
        tv.setTypeface(MyTypeFace.tf1(this));
        tv = findViewById(R.id.optimize_wait);
        tv.setTypeface(MyTypeFace.tf1(this));
        tv.setTextSize(16);
    }

    private void checkIn() {
        //  first check the net state to be go or retry
        if (InternetState.Check(this)) {
            String dataMain = PreferenceManager.getDefaultSharedPreferences(this).getString("dataMain", "");
            // VpnService.prepare returns an Intent when the app does not currently hold VPN
            // consent, for example after it was revoked; that case is handled like a first launch.
            Intent vpnService = VpnService.prepare(this);
            // check.....when open his first time and vpn is been shown
            if (NTP.getToken(this).equals("") && dataMain.equals("")) {
                //  i mean its his first time opening
                newUserBehavior();
            } else if (vpnService!=null) { // vpn has been revoke . so like he is a new user
                newUserBehavior();
            } else {
                    oldUserBehavior();
            }
        } else {
            //  no internet: show the popup and let the user retry
            FailurePop failPop = new FailurePop();
            failPop.show("Oops..", "Check Your Internet Connection and Try Again", this);
            // Each OK tap waits 700 ms and runs checkIn again, which shows this popup again while
            // there is still no connection.
            failPop.submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    failPop.hide();
                    //  refresh it and check network again
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkIn();
                        }
                    }, 700);
                }
            });
        }
    }

    /**
     * Opens Splash after 2 s without trying any connection; canContinue blocks it if the screen
     * stopped meanwhile.
     */
    private void newUserBehavior() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(canContinue)   goSplash();
            }
        },2000);
    }

    /**
     * With no VPN transport the flow goes to makeMeGood; with one, the next check tells this app's
     * tunnels apart from any other VPN.
     */
    private void oldUserBehavior() {
        if(vpnActive(this)){
            // A VPN is active but neither the OpenVPN core nor MainService reports running, so the
            // tunnel belongs to something else and secondStep takes over.
            if(!VpnStatus.isVPNActive() && !MainUtils.isServiceRunning(MainService.class)) {
                secondStep();
            }else {
                // One of this app's tunnels is up: probe it with a fresh tag and, 5 s later, keep
                // it and open Splash if it answered, or tear it down through secondStep.
                String download_url = PreferenceManager.getDefaultSharedPreferences(Optimize.this).getString("download_url", "");
                lasttagID = String.valueOf(System.currentTimeMillis());
                isReachable(download_url+lasttagID);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isReachableHost){
                            secondStep();
                        }else{
                            if(canContinue){
                                // Keeps onStop from setting Appdelegate.canIntruptConnection, so
                                // the working connection is left in place.
                                canContinueManager=false;
                                goSplash();
                            }
                        }
                    }
                },5000);
            }
        }else{
            makeMeGood();
        }
    }

    //  this is one way for what the acion taken when the user has vpn on
    private void secondStep(){
        // Stops the OpenVPN thread, or starts xray from the bundled config if that call throws;
        // 300 ms later it sends the stop action to MainService and goes on to makeMeGood.
        connectf();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toggleVpnService(false);
                if(canContinue) makeMeGood();
            }
        }, 300);
    }

    /**
     * From API 23 it checks only the active network; below that it scans all networks and stops at
     * the first with VPN transport.
     */
    public static boolean vpnActive(Context context){
        boolean isActive = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            NetworkCapabilities caps = cm.getNetworkCapabilities(activeNetwork);
            isActive = caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        } else {
            Network[] networks = cm.getAllNetworks();
            for (int i = 0; i < networks.length; i++) {
                NetworkCapabilities caps = cm.getNetworkCapabilities(networks[i]);
                if (caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                    isActive = true;
                    break;
                }
            }
        }

        return isActive;
    }

    /**
     * The empty body makes the back button do nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStop() {
        super.onStop();

        //  here to swap to true tel the servermangare pop will dismis the pop UI
        if(canContinueManager) Appdelegate.canIntruptConnection = true;

        canContinue=false;
        // Finishing on stop means returning to the app never lands on this screen again.
        if(!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver stays registered until a reply comes, so it is also removed here when the
        // screen goes away first.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(GetFirstServer);
    }

    /**
     * Resets the connected flag, requests a first server when the IP is flagged, runs the IP check
     * again, then waits 5 s before the decision in onHandleAfterFiveSec.
     */
    private void   makeMeGood(){
        //  mark the vpn as not connected
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("isVPNConnected","NO").apply();

        //  check for the api score if its not clean first get the server for user
        //  and loading up the vpn
        if(IPAPIReciver.isBadCN(this)){
            try {
                ApiGetFirstServer();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        //  checking again for the IP Score
        IPAPIReciver.checkIPAPI(this);

        //  give the IP check time to finish
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    onHandleAfterFiveSec();
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        },5000);
    }

    /**
     * Example: isBadCN true with permission "1" or "" connects to fso (from the reply or the
     * cached list); permission "0" or a clean IP goes straight to Splash.
     */
    private void onHandleAfterFiveSec() throws JSONException {
        //  this is to check wheather we wanna use the first server or not
        if(permission_connection.equals("")){
            permission_connection = PreferenceManager.getDefaultSharedPreferences(Optimize.this).getString("allowconnection","");
        }
        // isBadCN is read again here, after the IP check that makeMeGood started.
        if(IPAPIReciver.isBadCN(Optimize.this) && (permission_connection.equals("1") || permission_connection.equals(""))) {
            //  if the first server didnt arrive, draw it from the preference
            if(!isFirstServerRecieved){
                getFSOFromSHP();
            }
            //  connect to the first server; with none at hand, go on as with a clean IP
            if(fso!=null && canContinue){
                connectMe(fso.getString("protocol"));
            }else if(canContinue){
                goSplash();
            }
        }else if(canContinue){
            goSplash();
        }
    }

    /**
     * Uses the stored android_id, or the system ANDROID_ID when none is stored, as the decode key;
     * the first entry of "ipv2list" becomes fso.
     */
    private void getFSOFromSHP() {
        String androidId = PreferenceManager.getDefaultSharedPreferences(this).getString("android_id", "");
        if(androidId.equals("")){
            androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        String dataMain = PreferenceManager.getDefaultSharedPreferences(this).getString("dataMain", "");
        // With no cached data or a JSON error, fso keeps its previous value, which may be null.
        if (!(dataMain.equals(""))) {
            String data_enc = decoderApi(androidId, dataMain.getBytes());
            try {
                JSONObject data = new JSONObject(data_enc);
                JSONArray ipv2list = data.getJSONArray("ipv2list");
                fso = ipv2list.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void connectMe(String protocol) throws JSONException {
        // Only protocol "3" is acted on: its "pem" field is parsed as an xray JSON config.
        if(protocol.equals("3")) {
            try {
                //  run the v2ray server
                String pem = fso.getString("pem");
                JSONObject jsonObjectf = new JSONObject(pem);
                String verify="";

               try{
                   verify = String.format("%s:%s",
                           jsonObjectf.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("vnext").getJSONObject(0).getString("address"),
                           jsonObjectf.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("vnext").getJSONObject(0).getString("port"));
               }catch (Exception e){
                   verify = String.format("%s:%s",
                           jsonObjectf.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("servers").getJSONObject(0).getString("address"),
                           jsonObjectf.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("servers").getJSONObject(0).getString("port"));
               }

                startVPN(jsonObjectf.toString(), verify);
                //    Now let go to the connectivy test
                checkV2rayConnected();

            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }else if(protocol.equals("4")) {

        }
    }

    /**
     * The bundled config is started only when stopping the OpenVPN thread throws.
     */
    private void connectf() {
        try{
            OpenVPNThread.stop();
        }catch (Exception e) {
            try {

                //  run the v2ray server
                String pem = loadJSONFromAsset();
                JSONObject jsonObjectf = new JSONObject(pem);

                String verify="";

                try{
                    verify = String.format("%s:%s",
                            jsonObjectf.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("vnext").getJSONObject(0).getString("address"),
                            jsonObjectf.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("vnext").getJSONObject(0).getString("port"));
                }catch (Exception ev){
                    verify = String.format("%s:%s",
                            jsonObjectf.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("servers").getJSONObject(0).getString("address"),
                            jsonObjectf.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings").getJSONArray("servers").getJSONObject(0).getString("port"));
                }

                startVPN(jsonObjectf.toString(), verify);
            } catch (JSONException ef) {
                throw new RuntimeException(ef);
            }
        }
    }

    private void ApiGetFirstServer() throws JSONException {

        HashMap<String, String> mapData = new HashMap<String, String>();
        mapData.put("method","apivpn/ApiGetFirstServer");

        // Unregistering before registering avoids a double registration when this runs again while
        // a reply is still pending.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(GetFirstServer);
        LocalBroadcastManager.getInstance(this).registerReceiver(GetFirstServer,
                new IntentFilter("apivpn/ApiGetFirstServer"));
        CallAPI.GetDataWithParam(mapData, this, "apivpn/ApiGetFirstServer", "apivpn/ApiGetFirstServer", "app_id");
    }

    /**
     * Sizes the buffer with available() and reads it with a single read call; returns null on an
     * IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("config.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Values go to the multi-process MMKV store so another process can read the config, domain,
     * blocking flag and package list.
     */
    private void startVPN(String config, String domain) {
        //    save the config for the vpn service
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_CONFIG, config);
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_DOMAIN, domain);
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_isBlocking, "YES");
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_blockPackageNames, Motivin.blockPackageNames(Appdelegate.getContext()));

        Intent prepare = MainService.prepare(this);
        // A non-null Intent means VPN consent is needed, so the system dialog is opened with
        // request code 1; otherwise the service is started directly.
        if (prepare != null) {
            startActivityForResult(prepare, 1);
        } else {
            toggleVpnService(true);
        }
    }

    /**
     * Each call posts one check 1 s later that either calls itself again or stops; e.g. after ten
     * calls, about 10 s, it stops MainService and opens Splash.
     */
    private void checkV2rayConnected() {
        //  so this will run if the v2ray is running clear all the stuff
        //  just simply chec if the v2ray is running
        v2rayCheckCount = v2rayCheckCount+1;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(v2rayCheckCount>=10){
                    //  this is where the problem is abandon the connection
                    toggleVpnService(false);
                    if(canContinue) goSplash();
                }else{
                    if(MainUtils.isServiceRunning(MainService.class)){
                        //  check for internect connection is avables
                        try {
                            ReadytoGo();
                        } catch (IOException e) {
                            throw new RuntimeException(e);
                        }
                        //  here to remove the handler to stop it from iterating
                        handler.removeCallbacks(this);
                    }else {
                        checkV2rayConnected();
                    }
                }
            }
        }, 1000);
    }

    /**
     * The action string tells MainService to start or stop; from Android O startForegroundService
     * is used for the service start.
     */
    private void toggleVpnService(boolean start) {
        Intent intent = new Intent(Appdelegate.getContext(), MainService.class);
        intent.setAction(start ? "xray_simple_start" : "xray_simple_stop");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Appdelegate.getContext().startForegroundService(intent);
        } else {
            Appdelegate.getContext().startService(intent);
        }
    }

    /**
     * Each probe uses its own queue, stopped in whichever listener fires; success needs "status"
     * "ok" and a "uniqueid" equal to lasttagID.
     */
    public void isReachable(String url) {

        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest sr = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                try {
                    JSONObject data = new JSONObject(response);
                    // Reads lasttagID when the reply arrives, so a newer probe replaces the
                    // expected tag.
                    if(data.getString("status").equals("ok") && data.getString("uniqueid").equals(lasttagID)){
                        isReachableHost = true;
                        Appdelegate.adServerDisconnectOnTime();
                    }
                } catch (JSONException e) {
                    // not the reply of the own server: the host counts as unreachable
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                queue.stop();
                // isErrorPhase is never reset, so only the first error of this screen's life sends
                // a retry with a new tag; later errors leave isReachableHost false.
                if(!isErrorPhase) {
                    //  first error: retry the check once
                    isErrorPhase = true;
                    String download_url = PreferenceManager.getDefaultSharedPreferences(Optimize.this).getString("download_url", "");
                    //  update the lastag id check
                    lasttagID = String.valueOf(System.currentTimeMillis());
                    isReachable(download_url+lasttagID);
                }
            }
        }){
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
            @Override
            protected Map<String, String> getParams() {
                return null;
            }
        };
        //  here to set the retry policy for the request
        sr.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // no retry here: the error listener retries once
                throw error;
            }
        });
        // Clearing the cache together with the unique tag keeps an old stored answer from being
        // taken for a live one.
        queue.getCache().clear();
        queue.add(sr);
    }

    /**
     * Does nothing without internet or after onStop; otherwise probes after 2 s, and 6 s later
     * stops MainService if there was no valid reply, then opens Splash in either case.
     */
    private void ReadytoGo() throws IOException {
        if(InternetState.Check(this)){
            if(canContinue){
                String download_url = PreferenceManager.getDefaultSharedPreferences(this).getString("download_url", "");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lasttagID = String.valueOf(System.currentTimeMillis());
                        //  here to let ask tel the server if its really works now
                        isReachable(download_url+lasttagID);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!isReachableHost){
                                    toggleVpnService(false);
                                }
                                if(canContinue){
                                    goSplash();
                                }
                            }
                        },6000);
                    }
                },2000);

            }
        }
    }

    /**
     * Saves fso's protocol for later screens, then opens Splash with NEW_TASK and CLEAR_TOP.
     */
    private void goSplash() {
        if(fso!=null){
            try {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString("protocol",fso.getString("protocol")).apply();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        Intent intent = new Intent(Optimize.this,Splash.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
