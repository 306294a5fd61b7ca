/*
 * Shows a disconnect confirmation dialog with an optional medium-rectangle banner ad and, when
 * asked, a five-second countdown before the disconnect button is enabled. The dialog and both
 * buttons sit in static fields, so each call to show replaces what the previous one stored, and
 * the static hide acts on the latest dialog. The countdown runs on a Timer thread and hands every
 * text change to the UI thread, which needs the context to be a MainActivity.
 */
package com.branezo.vpnsix.pops;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.branezo.vpnsix.AdsManager.AdinManager;
import com.branezo.vpnsix.AdsManager.Chocolate;
import com.branezo.vpnsix.MainActivity;
import com.branezo.vpnsix.R;

import java.util.Timer;
import java.util.TimerTask;

public class DisconnectPop {

    static Dialog dialog;
    public static Button cancelBtn;
    /**
     * Public and static so other classes can reach the button; show sets no click listener on it.
     */
    public static Button disconnectOk;

    /**
     * Seconds left in the countdown; it is an instance field, so it starts at 5 only for a fresh
     * DisconnectPop and show does not reset it.
     */
    Integer count = 5;

    public void show(final Context context, Boolean Isdisconnect) {
        int width;
        int height;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.disconnect_pop);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LinearLayout bannerLayout = dialog.findViewById(R.id.bloglayoutpop);

        String bannerId = Chocolate.bannerId2(context);

        // The ad is built and loaded only when AdinManager allows it; otherwise the banner
        // container is set to GONE so it takes no space in the layout.
        if (AdinManager.isAdmobEnabled(context)) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(bannerId);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            bannerLayout.addView(adView, params);
        } else
            bannerLayout.setVisibility(View.GONE);
        LinearLayout layout = dialog.findViewById(R.id.disconnect_layout);
        layout.setBackground(curveColorFulButtons(R.color.color_white, 10, context));
        TextView title = dialog.findViewById(R.id.disconnect_pop_title);
        disconnectOk = dialog.findViewById(R.id.disconnect_pop_ok_btn);
        disconnectOk.setBackground(curveColorFulButtons(R.color.color_lightgray, 10, context));
        cancelBtn = dialog.findViewById(R.id.disconnect_pop_cancel);
        cancelBtn.setBackground(curveColorFulButtons(R.color.color_lightgray, 10, context));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // With a zero delay and a one-second period, the first tick drops count to 4 at once;
        // ticks show 4, 3, 2, 1, 0, and the sixth tick, about five seconds in, finds count at 0,
        // cancels the timer and enables the button.
        if(Isdisconnect){
            disconnectOk.setTextColor(Color.BLACK);
            disconnectOk.setEnabled(false);
            Timer timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (count > 0) {
                        progressNumber(context);
                    } else {
                        // Stops the timer, and with it its thread.
                        timer.cancel();
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                disconnectOk.setBackground(curveColorFulButtons(R.color.color_blue, 10, context));
                                disconnectOk.setTextColor(Color.WHITE);
                                disconnectOk.setEnabled(true);
                                disconnectOk.setText("Disconnect");
                            }
                        });
                    }
                }
            }, 0, 1000); // 1000, one second

        }else{
            disconnectOk.setBackground(curveColorFulButtons(R.color.color_blue, 10, context));
            disconnectOk.setTextColor(Color.WHITE);
            disconnectOk.setEnabled(true);
            disconnectOk.setText("Disconnect");
        }
        // Width is six sevenths of the screen in pixels with integer division, e.g. 1080 gives
        // 925; height follows the content.
        dialog.getWindow().setLayout(6 * width / 7, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void progressNumber(Context context) {
        count--;
        ((MainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                disconnectOk.setText("Disconnect in " + count + " Seconds");
            }
        });
    }

    public static void hide() {
        if (dialog != null)
            dialog.cancel();
    }

    /**
     * Builds a rounded rectangle: the eight radii are the x and y radius of each of the four
     * corners, all set to raduis pixels, filled with the given color resource and outlined by a
     * 3-pixel white stroke.
     */
    private Drawable curveColorFulButtons(int color, int raduis, Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{raduis, raduis, raduis, raduis, raduis, raduis, raduis, raduis});
        shape.setColor(context.getResources().getColor(color));
        shape.setStroke(3, Color.WHITE);

        return shape;
    }
}
