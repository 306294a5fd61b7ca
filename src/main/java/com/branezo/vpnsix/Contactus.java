/*
 * Collects an email and a message and posts them through CallAPI under the method and action
 * "apivpn/ApiSendReport". SendReport waits for that broadcast and removes itself on the first
 * reply. On "YES" it shows ReportSuccessPop, whose button closes both the popup and this screen;
 * other outcomes leave the screen as it is.
 */
package com.branezo.vpnsix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branezo.vpnsix.pops.ReportSuccessPop;

import java.util.HashMap;

/**
 * Sends the user's message to the app's API and confirms it with ReportSuccessPop.
 */
public class Contactus extends AppCompatActivity {

    private final BroadcastReceiver SendReport = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(SendReport);
            if ("YES".equals(intent.getStringExtra("isSuccess"))) {
                new ReportSuccessPop().show(Contactus.this);
                // The listener goes on ReportSuccessPop's static submitBtn once show has run.
                ReportSuccessPop.submitBtn.setOnClickListener(v -> {
                    ReportSuccessPop.hide();
                    finish();
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        findViewById(R.id.Contactus_close_btn).setOnClickListener(v -> finish());
        EditText email = findViewById(R.id.contactus_email);
        EditText message = findViewById(R.id.contactus_messageq);
        findViewById(R.id.send_btn).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            params.put("email", email.getText().toString());
            params.put("message", message.getText().toString());
            // Unregistering first keeps repeated taps from registering SendReport twice, which
            // would deliver one reply to it twice.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(SendReport);
            LocalBroadcastManager.getInstance(this).registerReceiver(SendReport, new IntentFilter("apivpn/ApiSendReport"));
            // "app_id" is the body key that carries the device's ANDROID_ID.
            CallAPI.GetDataWithParam(params, this, "apivpn/ApiSendReport", "apivpn/ApiSendReport", "app_id");
        });
    }

    /**
     * The version name of the installed package pkg, or "" when it is not installed.
     */
    public static String isme(Context c, String pkg) {
        try {
            // A package whose versionName is v returns v; a package that is not installed is
            // caught and gives "".
            return c.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
