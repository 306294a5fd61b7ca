/*
 * Asks for the notification permission, then leads to MainActivity. The request is made only on
 * Android versions above S_V2, which are the ones that treat POST_NOTIFICATIONS as a runtime
 * permission. On an older device the show button does nothing, and only skip moves on. The
 * "allownotif" preference records the result: it is set to 10 on a grant and goes up by one on
 * each denial. A grant moves on to MainActivity at once; a denial stays on this screen.
 */
package com.branezo.vpnsix;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationPermission extends AppCompatActivity {

    /**
     * Matched against requestCode in onRequestPermissionsResult, so other results are ignored.
     */
    final int PERMISSION_REQUEST_CODE = 112;
    /**
     * Optional data for MainActivity. Only its first object is ever passed on.
     */
    JSONArray namaItems = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_permission);

        Button btn_show_notification = findViewById(R.id.btn_show_notification);

        btn_show_notification.setBackground(curveColorFulButtons(R.color.colorLightPrimary, 10));

        btn_show_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    // The request is made only when shouldShowRequestPermissionRationale returns
                    // false for the given argument.
                    if (!shouldShowRequestPermissionRationale("112")) {
                        getNotificationPermission();
                    }
                }

            }
        });


        TextView btn_skip_now = findViewById(R.id.btn_skip_now);

        btn_skip_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomainactivity();
            }
        });

    }


    public void getNotificationPermission() {
        try {
            // The version check is repeated here. Any exception from the request is swallowed, and
            // the user simply stays on this screen.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
            }
        } catch (Exception e) {
        }
    }

    public void gotomainactivity() {

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes this screen and any earlier ones, so back from
        // MainActivity does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The "nama_info" extra is added only when namaItems holds at least one element.
        if (!(namaItems.length() == 0)) {
            try {
                intent.putExtra("nama_info", namaItems.getJSONObject(0).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array, as happens when the request is interrupted, is
                // treated like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    // A grant overwrites any denial count with 10.
                    preferences.edit().putInt("allownotif", 10).apply();

                    gotomainactivity();
                } else {
                    // Counts how often the user has denied the permission
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                    // Starting from 0, two denials leave the value at 2. Unlike a grant, a denial
                    // does not leave this screen.
                    int allowNotif = preferences.getInt("allownotif", 0);
                    allowNotif++;
                    preferences.edit().putInt("allownotif", allowNotif).apply();
                }
                break;
        }
    }


    private Drawable curveColorFulButtons(int color, int f) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(new float[]{f, f, f, f, f, f, f, f});
        gd.setColor(getResources().getColor(color));
        // The 3 px transparent stroke draws nothing visible.
        gd.setStroke(3, Color.TRANSPARENT);
        return gd;
    }

}
