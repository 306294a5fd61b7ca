/*
 * Shows a full-screen menu with a close icon and four rounded buttons. The rate button opens the
 * store listing and records the "isUserRated" preference as "YES". The share button sends a text
 * with the store link through a chooser. The other two buttons open the contact screen and the
 * terms screen. curveColorFulButtons builds the rounded background that all four buttons share.
 */
package com.branezo.vpnsix;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.branezo.vpnsix.AdsManager.AdinManager;

public class Menu extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        findViews();


        // AdinManager.stopads(2) is called only when showOrRequest returns true for the key "2".
        if (AdinManager.showOrRequest(this, "2")) {
            AdinManager.stopads(2);
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void findViews() {


        // Finishing returns to whatever screen opened the menu.
        ImageView Menu_close_btn = findViewById(R.id.Menu_close_btn);
        Menu_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        LinearLayout menu_rate_layout = findViewById(R.id.menu_rate_layout);

        menu_rate_layout.setBackground(curveColorFulButtons(R.color.connected_layout_color, 20));
        menu_rate_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Falls back to the web store page when no market app is installed
                try {
                    String myPackageName = getPackageName();
                    // The market: scheme needs an installed store app. Without one, startActivity
                    // throws ActivityNotFoundException.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    String myPackageName = getPackageName();
                    // Falls back to the https store page so that a browser can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + myPackageName)));
                }

                // Written after either launch attempt, so it does not confirm that a rating was
                // given. If the web fallback also throws, this line is never reached.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Menu.this);
                prefs.edit().putString("isUserRated", "YES").apply();


            }
        });


        LinearLayout menu_share_layout = findViewById(R.id.menu_share_layout);
        menu_share_layout.setBackground(curveColorFulButtons(R.color.connected_layout_color, 20));
        menu_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                // The store link is built from the package name at runtime, so a different
                // application id produces the right link.
                String shareText = "VPNSix (Fast and Secure VPN App for Android) \n\n\n Get the App on Google Play:\n\n" + shareBody + "\n\n\nShare it with your friends";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Share VPNSix with friends..");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                // The chooser lets the user pick a share target each time.
                startActivity(Intent.createChooser(sharingIntent, "Share VPNSix with friends.."));
            }
        });


        LinearLayout menu_contactus_layout = findViewById(R.id.menu_contactus_layout);

        menu_contactus_layout.setBackground(curveColorFulButtons(R.color.connected_layout_color, 20));
        menu_contactus_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(Menu.this, Contactus.class);
                startActivity(I);
            }
        });


        LinearLayout menu_terms_layout = findViewById(R.id.menu_terms_layout);

        menu_terms_layout.setBackground(curveColorFulButtons(R.color.connected_layout_color, 20));
        menu_terms_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent I = new Intent(Menu.this, Terms.class);
                startActivity(I);
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The eight values are x and y radius pairs for the four corners. With f = 20, every corner
     * gets a radius of 20 px. The colour comes from a resource id, not a colour value.
     */
    private Drawable curveColorFulButtons(int color, int f) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(new float[]{f, f, f, f, f, f, f, f});
        gd.setColor(getResources().getColor(color));
        return gd;
    }

}
