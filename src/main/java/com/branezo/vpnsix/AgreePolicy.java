/*
 * Shows the policy screen; tapping agree stores "isAgree" = "YES", opens MainActivity in a cleared
 * task and finishes.
 */
package com.branezo.vpnsix;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Asks the user to agree to the policy once; then goes on to MainActivity as Splash does.
 */
public class AgreePolicy extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agree_policy);
        findViewById(R.id.agree_btn).setOnClickListener(v -> {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("isAgree", "YES").apply();
            Intent i = new Intent(this, MainActivity.class);
            // Clears activities above an existing MainActivity instead of stacking another one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passes "nama_info" on unchanged so MainActivity can still show its Nama1 popup; when
            // it is absent, no extra is added.
            if (getIntent().getStringExtra("nama_info") != null) {
                i.putExtra("nama_info", getIntent().getStringExtra("nama_info"));
            }
            startActivity(i);
            finish();
        });
    }
}
