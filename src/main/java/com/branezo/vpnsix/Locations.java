/*
 * Shows a full-screen list of VPN regions and turns the user's choice into a "changeLocation"
 * local broadcast for another part of the app. The region names come from the "region_list"
 * preference, and "Automatic" is put in front of them. Expanding "Automatic" sends the broadcast
 * at once. Expanding any other region starts an ApiGetLocation request; the GetLocation receiver
 * decodes the reply into a ServersModel and sends that in the broadcast. Several Timer threads run
 * countdowns and post their UI changes back with runOnUiThread. The close button stays locked for
 * about six seconds.
 */
package com.branezo.vpnsix;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.branezo.vpnsix.AdsManager.AdinManager;
import com.branezo.vpnsix.AdsManager.Chocolate;
import com.branezo.vpnsix.models.ServersModel;
import com.branezo.vpnsix.pops.FailurePop;
import com.branezo.vpnsix.utils.NTP;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Locations extends AppCompatActivity {


    LinearLayout connected_close_btn, NOT_connected_close_btn;
    TextView close_counter;
    ProgressDialog progressDialog;
    /**
     * Seconds left before the page may be closed. Starting at 6, the one-second timer brings it to
     * 0 on its sixth tick, and onBackPressed checks for exactly 0.
     */
    Integer count = 6;
    /**
     * Set to false between onStop and onStart. closeLocationActivity checks it when it is called,
     * not when the delayed finish runs.
     */
    Boolean canDismissPage = true;
    /**
     * -1 means no row is remembered. onStart uses these two values only when both are set.
     */
    int lastselectgroupPosition = -1;
    int lastselectchildPosition = -1;
    private ExpandableListView expandableListView;
    private ExpandableListViewAdapter expandableListViewAdapter;
    /**
     * Group titles for the list. Index 0 is always "Automatic" and the real region names follow
     * it.
     */
    private ArrayList<String> listDataGroup;
    /**
     * Maps a group title to its servers. onStart looks up the remembered row here.
     */
    private HashMap<String, ArrayList<ServersModel>> listDataChild;
    private AdLoader adLoader;
    /**
     * Server address passed on by the launching screen. It is used only by the emergency API call
     * made while a VPN is active.
     */
    String url_p = "";
    private LinearLayout location_progress_layout;
    private ProgressBar location_progressbar;
    private TextView location_progress_txt;
    /**
     * Native ads handed to the list adapter. insertNativeToListView refreshes the rows that use
     * them.
     */
    ArrayList<UnifiedNativeAd> nativeAdsArray = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locations);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        url_p = getIntent().getStringExtra("url_p");

        // Must exist before findViews, because initObjects clears and refills it.
        listDataGroup = new ArrayList<>();
        progressDialog = new ProgressDialog(this);

        // findViews creates the adapter through initObjects, so it has to run before the
        // notifyDataSetChanged call below.
        findViews();

        expandableListViewAdapter.notifyDataSetChanged();

        if (AdinManager.showOrRequest(this, "0")) {
            AdinManager.stopads(2);
        }

        if (AdinManager.isAdmobEnabled(this)) {
            loadBanner();
        }

        requestLocation();

        // Counts the close button down once per second, then swaps in the active close button
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The first tick runs at once (delay 0), so count goes 6→5 at 0 s, …, 1→0 at 5 s.
                // At 6 s the else branch runs and swaps the buttons.
                if (count > 0) {
                    closeBtnCounting(Locations.this);
                } else {
                    // cancel() stops only this timer. The view changes are posted to the main
                    // thread because TimerTask runs on a background thread.
                    cancel();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            connected_close_btn.setVisibility(View.VISIBLE);
                            NOT_connected_close_btn.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }, 0, 1000);

    }

    /**
     * Native routine that the GetLocation receiver uses to turn the raw response bytes into a JSON
     * string, keyed by the device id.
     */
    public native String decoderApi(String sKEY, byte[] encoderVAL);


    /**
     * Progress percentage, counted from 0 up to 100 by progressNumber.
     */
    Integer counter_loading = 0;
    /**
     * Milliseconds elapsed in progressProcessPartTwo, counted up in steps of 1000.
     */
    Integer count2 = 0;
    /**
     * When true, onResume closes the page.
     */
    Boolean isAdShowing = false;
    Boolean timeOutIsUp = false;

    private void loadBanner() {
        // The check is repeated here, so the method does nothing if it is called while AdMob is
        // off.
        if (AdinManager.isAdmobEnabled(this)) {
            LinearLayout adLayout = findViewById(R.id.banner_layout);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId(Chocolate.bannerId1(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            // The banner fills the width and takes its own height.
            adLayout.addView(adView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }


    private void requestLocation() {

    }


    private void closeBtnCounting(Context context) {

        // Runs on the timer thread. Only the text update is posted to the UI thread.
        count--;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                close_counter.setText(String.valueOf(count));
            }
        });
    }

    /**
     * Hides the list and fills a progress label instead. Ticks come every 30 ms, so 100 ticks take
     * about 3 s before the list comes back and part two starts.
     */
    private void progressLayoutProcess() {

        expandableListView.setVisibility(View.GONE);
        location_progress_layout.setVisibility(View.VISIBLE);

        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Counts 0→100 across 100 ticks. The 101st tick sees 100 and takes the else
                // branch.
                if (counter_loading < 100) {
                    progressNumber();
                } else {
                    cancel();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            expandableListView.setVisibility(View.VISIBLE);
                            location_progress_layout.setVisibility(View.GONE);
                            // The six-second timeout starts only once the progress bar has
                            // finished.
                            progressProcessPartTwo();
                        }
                    });
                }
            }
        }, 0, 30);

    }

    private void progressNumber() {
        counter_loading++;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                location_progress_txt.setText(counter_loading + "%\n\nOptimizing High Speed Server...");
            }
        });

    }

    private void progressProcessPartTwo() {
        new Timer().scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Ticks at 0 s through 5 s raise count2 to 1000, …, 6000. The tick at 6 s cancels
                // the timer and sets timeOutIsUp, giving about six seconds.
                if (count2 < 6000) {
                    count2 = count2 + 1000;
                } else {
                    cancel();


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timeOutIsUp = true;
                        }
                    });
                }
            }
        }, 0, 1000);
    }


    private void showProgessDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Wrapped in runOnUiThread so that it can be called from any thread.
                progressDialog.setMessage("Optimizing Server...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        });

    }

    private void hideProgressDialog() {

        // hide keeps the same dialog instance for the next request. onStop dismisses it for good.
        progressDialog.hide();
    }


    private void closeLocationActivity() {

        if (canDismissPage) {
            Handler handler = new Handler(Looper.getMainLooper());
            // finish() runs 500 ms later on the main looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        canDismissPage = true;
        if (lastselectgroupPosition != -1 && lastselectchildPosition != -1) {
            expandableListView.setEnabled(true);
            // Clears the selected flag on the remembered server. Both indexes must still be valid
            // in listDataGroup and listDataChild.
            ServersModel serversModel = listDataChild.get(listDataGroup.get(lastselectgroupPosition)).get(lastselectchildPosition);
            serversModel.setIsSelected(false);

        }

        super.onStart();
    }

    @Override
    protected void onStop() {
        // Stops new close requests while the page is not visible. The dialog is dismissed so it
        // does not outlive the stopped activity.
        canDismissPage = false;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // A page left open for an ad is closed when the user comes back.
        if (isAdShowing) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        // Back presses are ignored until the countdown reaches 0. The active close button also
        // goes through this gate.
        if (count == 0) {
            super.onBackPressed();
        }
    }


    private void initListeners() {
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // Returning false leaves the click unconsumed. Choosing a location is driven by
                // expanding a group, not by child clicks.
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                try {


                    // Group 0 is the "Automatic" entry that initObjects inserts at index 0.
                    if (groupPosition == 0) {

                        Intent A = new Intent("changeLocation");
                        A.putExtra("isAutomatic", "YES");
                        LocalBroadcastManager.getInstance(Locations.this).sendBroadcast(A);
                        closeLocationActivity();

                    } else {
                        // Any other group sends its region title as the get_region parameter.
                        ApiGetLocation(listDataGroup.get(groupPosition));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });
    }


    private void ApiGetLocation(String get_region) throws JSONException {

        showProgessDialog();

        HashMap<String, String> params = new HashMap<>();
        params.put("method", "apivpn/ApiGetLocation");
        params.put("get_region", get_region);


        // Unregistering first stops repeated expansions from registering GetLocation twice, which
        // would deliver one reply twice. LocalBroadcastManager ignores a receiver that is not
        // registered.
        LocalBroadcastManager.getInstance(Locations.this).unregisterReceiver(GetLocation);
        LocalBroadcastManager.getInstance(Locations.this).registerReceiver(GetLocation, new IntentFilter("apivpn/ApiGetLocation"));

        // While a VPN is active, the emergency call is used together with url_p. Otherwise the
        // normal call is used. Both reply on the same action name.
        if (VpnStatus.isVPNActive()) {
            CallAPI.GetDataWithParamEmergency(url_p, params, Locations.this, "apivpn/ApiGetLocation", "apivpn/ApiGetLocation", "app_id");

        } else {
            CallAPI.GetDataWithParam(params, Locations.this, "apivpn/ApiGetLocation", "apivpn/ApiGetLocation", "app_id");

        }
    }


    /**
     * Handles the reply to ApiGetLocation. It removes itself on receipt, so each request is
     * handled once.
     */
    private BroadcastReceiver GetLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            hideProgressDialog();
            LocalBroadcastManager.getInstance(context).unregisterReceiver(GetLocation);

            String status = intent.getStringExtra("status");

            // A missing status becomes "Nothing", which falls through to the "not available"
            // notice.
            if (status == null) {
                status = "Nothing";
            }

            if (status.equals("1")) {

                String response = intent.getStringExtra("dataMain");

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(Locations.this);
                String android_id_db = preferences.getString("android_id", "");
                String android_id = "";

                // Uses the stored "android_id" preference when it holds a value. Otherwise it
                // reads the system ANDROID_ID. The same id is the key for decoderApi.
                if (android_id_db.equals("")) {
                    android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                } else {
                    android_id = android_id_db;
                }

                String decodedString = decoderApi(android_id, response.getBytes());

                try {
                    JSONObject jsonObject = new JSONObject(decodedString);
                    JSONArray jsonArray = jsonObject.getJSONArray("region");

                    // Only the first entry of "region" is used. An empty array throws
                    // JSONException.
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    ServersModel serversModel = new ServersModel();
                    serversModel.setIsSelected(true);
                    serversModel.setCountry(jsonObject1.getString("country"));
                    serversModel.setConfig(jsonObject1.getString("pem"));
                    serversModel.setIP(jsonObject1.getString("ip"));
                    // "server_name" fills both setName and setServerName.
                    serversModel.setName(jsonObject1.getString("server_name"));
                    // The password is taken from "ENpass" through NTP.decode, not stored as it
                    // arrives.
                    serversModel.setPass(NTP.decode(Locations.this, jsonObject1.getString("ENpass")));
                    serversModel.setProtocol(jsonObject1.getString("protocol"));
                    serversModel.setServerName(jsonObject1.getString("server_name"));
                    serversModel.setUsername(jsonObject1.getString("username"));


                    Intent A = new Intent("changeLocation");
                    A.putExtra("isAutomatic", "NO");
                    A.putExtra("index_ip", jsonObject1.getString("ip"));
                    // The whole ServersModel travels in the broadcast, so it must be storable as
                    // an Intent extra.
                    A.putExtra("selected_server", serversModel);
                    LocalBroadcastManager.getInstance(Locations.this).sendBroadcast(A);

                    closeLocationActivity();


                } catch (JSONException e) {
                    // On a parse failure the dialog is already hidden. The page stays open and no
                    // popup is shown.
                    e.printStackTrace();
                }


            } else if (status.equals("800") || status.equals("700")) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FailurePop failPop = new FailurePop();
                        failPop.show("Attention!!", "Error happend , Please Reload..", Locations.this);
                        FailurePop.submitBtn.setText("Reload App");
                        FailurePop.submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FailurePop.hide();
                                Intent i = new Intent(Appdelegate.getContext(), Splash.class);
                                // NEW_TASK is needed because the intent is started from the
                                // application context, not from this activity.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Appdelegate.getContext().startActivity(i);
                            }
                        });
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FailurePop pop = new FailurePop();
                        pop.show("Notice!!!", "This Location is not available now, please try another one!", Locations.this);
                        FailurePop.submitBtn.setText("OK");
                        FailurePop.submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FailurePop.hide();
                            }
                        });
                    }
                });

            }
        }
    };


    private void initObjects() {

        // Clearing first keeps repeated calls from adding the regions again.
        listDataGroup.clear();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty preference makes new JSONArray("") throw. The exception is caught, and the list
        // ends up holding only "Automatic".
        String region_list = preferences.getString("region_list", "");

        try {

            JSONArray jsonArray = new JSONArray(region_list);

            for (int i = 0; i < jsonArray.length(); i++) {
                listDataGroup.add(jsonArray.getString(i));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Inserted after parsing, so every region shifts up by one index, e.g. ["A","B"] becomes
        // ["Automatic","A","B"].
        listDataGroup.add(0, "Automatic");

        expandableListViewAdapter = new ExpandableListViewAdapter(this, listDataGroup, nativeAdsArray, 0);
        expandableListView.setAdapter(expandableListViewAdapter);


    }

    public void findViews() {

        connected_close_btn = findViewById(R.id.lin_location_close_btn);
        // Goes through onBackPressed, so it closes the page only after the countdown has ended.
        connected_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        NOT_connected_close_btn = findViewById(R.id.lin_connected_not_close_btn);
        close_counter = findViewById(R.id.connected_close_counter);


        expandableListView = findViewById(R.id.location_listview);
        expandableListView.setGroupIndicator(null);
        // The listeners are attached before initObjects sets the adapter.
        initListeners();
        initObjects();

        location_progress_layout = findViewById(R.id.location_progress_layout);
        location_progressbar = findViewById(R.id.location_progressbar);
        location_progress_txt = findViewById(R.id.location_progress_txt);
    }


    private void insertNativeToListView() {
        // Makes the list rebuild its rows after nativeAdsArray changes.
        expandableListViewAdapter.notifyDataSetChanged();
    }



}
