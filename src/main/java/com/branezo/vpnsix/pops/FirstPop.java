/*
 * Shows a non-dismissable loading dialog that plays a GIF from the app's assets in a WebView and
 * reveals three text lines one after another. All delays are posted to the main looper, chained so
 * each step schedules the next. The dialog is kept in a static field so the static hide can close
 * it from elsewhere; hide needs show to have run first.
 */
package com.branezo.vpnsix.pops;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.vpnsix.R;

public class FirstPop {

    public static Dialog dialog;
    public static ImageView img;

    public void show(Context context) {
        int width;
        int height;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.first_pop);
        LinearLayout back = dialog.findViewById(R.id.first_pop_layout);
        back.setBackground(curveColorFulButtons(R.color.color_white, 10, context));

        TextView text1 = dialog.findViewById(R.id.first_pop_text1);
        TextView text2 = dialog.findViewById(R.id.first_pop_text2);
        TextView text3 = dialog.findViewById(R.id.first_pop_text3);

        WebView img = dialog.findViewById(R.id.first_pop_webview);
        // Overview mode with a wide viewport scales the GIF page to fit the WebView width instead
        // of showing it at full size.
        img.getSettings().setLoadWithOverviewMode(true);
        img.getSettings().setUseWideViewPort(true);
        img.loadUrl("file:///android_asset/loadinggif.gif");

        // Delays add up from the call: text1 appears at about 1 second, text2 at 2 seconds and
        // text3 at 5 seconds, each only after the previous step has run.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                text1.setVisibility(View.VISIBLE);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        text2.setVisibility(View.VISIBLE);
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                text3.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                    }
                }, 1000);
            }
        }, 1000);

        // Width is six sevenths of the screen width in pixels; height follows the content.
        dialog.getWindow().setLayout(6 * width / 7, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public static void hide() {
        dialog.cancel();
    }

    /**
     * Shape with each corner rounded by raduis pixels, filled from a color resource and edged with
     * a 3-pixel white stroke.
     */
    private Drawable curveColorFulButtons(int color, int raduis, Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{raduis, raduis, raduis, raduis, raduis, raduis, raduis, raduis});
        shape.setColor(context.getResources().getColor(color));
        shape.setStroke(3, Color.WHITE);
        return shape;
    }
}
