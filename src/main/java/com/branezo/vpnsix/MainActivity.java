/*
 * Runs the main screen: the power button starts or stops MainService, the location row opens
 * Locations with the plain API url, and the menu icon opens Menu. A local "changeLocation"
 * broadcast sets selectedServer. connect then reads it to build the V2Ray config, which it writes
 * to PreferencesUtil before starting the service. The connection state is also written to the
 * default SharedPreferences as "isVPNConnected".
 */
package com.branezo.vpnsix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branezo.vpnsix.models.ServersModel;
import com.branezo.vpnsix.pops.DisconnectPop;
import com.branezo.vpnsix.pops.Nama1;
import com.branezo.vpnsix.pops.RatePop;
import com.branezo.vpnsix.socks.MainService;
import com.branezo.vpnsix.socks.MainUtils;
import com.branezo.vpnsix.utils.ENSH;
import com.branezo.vpnsix.utils.Motivin;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hub: connects and disconnects through MainService, opens Locations and Menu, and follows
 * the location chosen there.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Null while "Automatic" is chosen; the first server of the verify data is used then.
     */
    ServersModel selectedServer;
    /**
     * connect_text shows "Connect" or "Connected"; loc_name shows the chosen country or
     * "Automatic".
     */
    TextView connect_text, loc_name;

    private final BroadcastReceiver changeLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only "isAutomatic" = "NO" picks the sent server; any other value, or none, returns
            // to Automatic.
            if ("NO".equals(intent.getStringExtra("isAutomatic"))) {
                selectedServer = (ServersModel) intent.getSerializableExtra("selected_server");
                loc_name.setText(selectedServer.getCountry());
            } else {
                selectedServer = null;
                loc_name.setText("Automatic");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        connect_text = findViewById(R.id.connect_text);
        loc_name = findViewById(R.id.loc_name);
        loc_name.setText("Automatic");
        // Registered for the activity's whole life and removed in onDestroy, so picks made while
        // Locations is on top still arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(changeLocation, new IntentFilter("changeLocation"));
        findViewById(R.id.connect_power_img).setOnClickListener(v -> {
            // Whether the service is running, not the stored "isVPNConnected", decides between
            // asking to disconnect and connecting.
            if (MainUtils.isServiceRunning(MainService.class)) {
                new DisconnectPop().show(this, true);
                // DisconnectPop's button is a static field, so its listener is attached after
                // show.
                DisconnectPop.disconnectOk.setOnClickListener(b -> {
                    DisconnectPop.hide();
                    disconnect();
                });
            } else {
                connect();
            }
        });
        findViewById(R.id.loc_layout).setOnClickListener(v -> {
            Intent i = new Intent(this, Locations.class);
            String appUrl = PreferenceManager.getDefaultSharedPreferences(this).getString("appurl", "");
            // Same decode as CallAPI.GetDataWithParam: ENSH.read on the stored "appurl", then
            // Base64, read as UTF-8 text.
            i.putExtra("url_p", new String(Base64.decode(ENSH.read(this, appUrl), Base64.NO_WRAP), StandardCharsets.UTF_8));
            startActivity(i);
        });
        findViewById(R.id.menu_icn).setOnClickListener(v -> startActivity(new Intent(this, Menu.class)));
        String nama = getIntent().getStringExtra("nama_info");
        if (nama != null) {
            // Malformed "nama_info" JSON is only logged, and no popup is shown.
            try {
                new Nama1().show(this, new JSONObject(nama));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(changeLocation);
        super.onDestroy();
    }

    /**
     * Starts MainService with the chosen server's V2Ray config, as Optimize.startVPN does.
     */
    private void connect() {
        try {
            String config;
            if (selectedServer != null) {
                config = selectedServer.getConfig();
            } else {
                // With no server chosen, the payload saved by APIReciever is decoded again with
                // the saved id. The "pem" of the first "ipv2list" entry becomes the config.
                String androidId = PreferenceManager.getDefaultSharedPreferences(this).getString("android_id", "");
                String dataMain = PreferenceManager.getDefaultSharedPreferences(this).getString("dataMain", "");
                config = new JSONObject(APIReciever.decoderApi(androidId, dataMain.getBytes()))
                        .getJSONArray("ipv2list").getJSONObject(0).getString("pem");
            }
            // Reads the first outbound's first vnext entry; for example, address "host" with port
            // "443" is stored as "host:443" under KEY_DOMAIN.
            JSONObject vnext = new JSONObject(config).getJSONArray("outbounds").getJSONObject(0)
                    .getJSONObject("settings").getJSONArray("vnext").getJSONObject(0);
            PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_CONFIG, config);
            PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_DOMAIN, vnext.getString("address") + ":" + vnext.getString("port"));
            PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_isBlocking, "YES");
            PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_blockPackageNames, Motivin.blockPackageNames(this));
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing config field stops here, before the service is touched or the state
            // changes.
            return;
        }
        Intent prepare = MainService.prepare(this);
        // A non-null intent means the system still needs the user's VPN consent, so that intent is
        // launched with request code 1 instead of starting the service.
        if (prepare != null) {
            startActivityForResult(prepare, 1);
        } else {
            toggleVpnService(true);
            // Marked connected as soon as the start is requested.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("isVPNConnected", "YES").apply();
            connect_text.setText("Connected");
        }
    }

    private void disconnect() {
        toggleVpnService(false);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("isVPNConnected", "NO").apply();
        connect_text.setText("Connect");
        // The rating popup follows every disconnect until "isUserRated" is "YES".
        if (!PreferenceManager.getDefaultSharedPreferences(this).getString("isUserRated", "").equals("YES")) {
            new RatePop().show(this);
        }
    }

    private void toggleVpnService(boolean start) {
        Intent intent = new Intent(this, MainService.class);
        intent.setAction(start ? MainService.ACTION_START : MainService.ACTION_STOP);
        // From Android O on, both start and stop go through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }
}
