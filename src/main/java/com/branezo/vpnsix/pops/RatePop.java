/*
 * Shows a rating dialog with a star bar and reacts to the first rating change: four stars or more
 * send the user to this app's store page and record that in shared preferences, and any change
 * closes the dialog. The class is its own rating listener and keeps the context from show, since
 * the callback gets no context. Dialog and button are static, so hide closes the dialog from the
 * latest show.
 */
package com.branezo.vpnsix.pops;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.TextView;

import com.branezo.vpnsix.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class RatePop implements MaterialRatingBar.OnRatingChangeListener {

    static Dialog dialog;
    public static TextView submitBtn;
    /**
     * Set by show; onRatingChanged uses it, so show must run before any rating arrives.
     */
    Context innerContext;

    public void show(final Context context) {
        innerContext = context;
        int width;
        int height;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.rate_pop);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MaterialRatingBar ratingStars = dialog.findViewById(R.id.rating_stars);
        ratingStars.setOnRatingChangeListener(this);
        submitBtn = dialog.findViewById(R.id.rating_pop_ok_btn);
        submitBtn.setBackground(curveColorFulButtons(R.color.colorLightList, 10, context));

        dialog.getWindow().setLayout(6 * width / 7, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    public static void hide() {
        dialog.cancel();
    }

    private Drawable curveColorFulButtons(int color, int raduis, Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{raduis, raduis, raduis, raduis, raduis, raduis, raduis, raduis});
        shape.setColor(context.getResources().getColor(color));
        shape.setStroke(3, Color.WHITE);
        return shape;
    }

    @Override
    public void onRatingChanged(MaterialRatingBar ratingBar, float rating) {
        // The threshold is 4 on the float rating, so 4.0 and 4.5 open the store while 3.5 only
        // closes the dialog.
        if (rating >= 4) {
            // Tries the store app's market: link first and falls back to the web store page when
            // no activity can handle it.
            try {
                String applicationPackageName = innerContext.getPackageName();
                innerContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + applicationPackageName)));
            } catch (ActivityNotFoundException anfe) {
                String applicationPackageName = innerContext.getPackageName();
                innerContext.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                        + applicationPackageName)));
            }
            // Stored as the string YES under isUserRated in the default preferences; apply writes
            // it asynchronously.
            PreferenceManager.getDefaultSharedPreferences(innerContext).edit()
                    .putString("isUserRated", "YES").apply();
        }
        hide();
    }
}
