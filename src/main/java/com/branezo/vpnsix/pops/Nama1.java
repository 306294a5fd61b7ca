/*
 * Builds a full-screen promotional dialog entirely from a JSONObject: the layout variant, colors,
 * texts, two images and up to two action buttons all come from its keys. show reads every key
 * while building, so a missing key throws JSONException and a bad color string makes
 * Color.parseColor throw before the dialog appears. The close button is hidden for three seconds,
 * and the store and direct buttons each either open a link and close the dialog or are removed,
 * the other then taking the row. The dialog lives in a static field so the static hide works from
 * any click handler.
 */
package com.branezo.vpnsix.pops;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branezo.vpnsix.ColorUtils;
import com.branezo.vpnsix.R;
import com.branezo.vpnsix.utils.NamaPermission;

import org.json.JSONException;
import org.json.JSONObject;

public class Nama1 {

    public static Dialog dialog;

    public void show(final Context context, final JSONObject info) throws JSONException {

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // layout_type picks the nama1, nama2 or nama3 layout; info.get returns the raw value, so
        // each check matches only when it is the string "1", "2" or "3", not a number.
        if (info.get("layout_type").equals("1")) {
            dialog.setContentView(R.layout.nama1);
        }
        if (info.get("layout_type").equals("2")) {
            dialog.setContentView(R.layout.nama2);
        }
        if (info.get("layout_type").equals("3")) {
            dialog.setContentView(R.layout.nama3);
        }

        final ImageView closeBtn = dialog.findViewById(R.id.nama_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // The close button starts INVISIBLE, keeping its space, and a main-thread handler shows it
        // after 3000 ms; since the dialog is not cancelable, it cannot be closed during that time.
        closeBtn.setVisibility(View.INVISIBLE);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                closeBtn.setVisibility(View.VISIBLE);
            }
        }, 3000); //3000 = 3 seconds
        NamaPermission.changePermision(false);
        LinearLayout mainBack = dialog.findViewById(R.id.nama_layout_main);
        mainBack.setBackgroundColor(Color.parseColor(info.getString("main_bg_color")));

        ImageView main_img = dialog.findViewById(R.id.nama_main_image);
        // Glide shows ph_nama while each image loads and also when loading fails.
        Glide.with(context).load(info.get("main_image_link")).apply(RequestOptions.placeholderOf(R.drawable.ph_nama).error(R.drawable.ph_nama)).into(main_img);

        ImageView icon = dialog.findViewById(R.id.nama_icn_image);
        Glide.with(context).load(info.get("logo_image_link")).apply(RequestOptions.placeholderOf(R.drawable.ph_nama).error(R.drawable.ph_nama)).into(icon);

        TextView nama_title = dialog.findViewById(R.id.name_app_title);
        nama_title.setText(info.getString("title_text"));

        nama_title.setTextColor(Color.parseColor(info.getString("title_text_color")));

        TextView nama_desc = dialog.findViewById(R.id.name_app_desc);
        nama_desc.setText(info.getString("desc_text"));
        nama_desc.setTextColor(Color.parseColor(info.getString("desc_text_color")));

        final Button r_btn_store = dialog.findViewById(R.id.nama_download_btn_store);
        final Button r_btn_direct = dialog.findViewById(R.id.nama_download_btn_direct);

        // Each button is shown only when its _status key is the string "1".
        if (info.get("download_btn_store_status").equals("1")) {
            r_btn_store.setVisibility(View.VISIBLE);
            r_btn_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String id = null;
                    try {
                        id = info.getString("action_link_store");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The market: scheme opens the store app; if no activity handles it,
                    // ActivityNotFoundException triggers the same request as a web store page.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + id)));
                    } catch (ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id="
                                        + id)));
                    }
                    // The dialog closes after either launch attempt.
                    hide();

                }
            });

            r_btn_store.setBackground(ColorUtils.curveColorFulButtons(Color.parseColor(info.getString("download_btn_store_bg_color")), 10, context));
            r_btn_store.setTextColor(Color.parseColor(info.getString("download_btn_store_text_color")));
            r_btn_store.setText(info.getString("download_btn_store_text"));
        } else {
            // With the store button gone, the direct button gets width 0, weight 2, height 130
            // pixels and 20-pixel side margins, so the weight alone sizes it across the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, 130);
            params.weight = 2.0f;
            params.leftMargin = 20;
            params.rightMargin = 20;
            r_btn_direct.setLayoutParams(params);

            r_btn_store.setVisibility(View.GONE);
        }

        if (info.get("download_btn_direct_status").equals("1")) {
            r_btn_direct.setVisibility(View.VISIBLE);
            r_btn_direct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The link from action_link_direct is opened with ACTION_VIEW, letting the
                    // system choose the handler, then the dialog closes.
                    Intent i = null;
                    try {
                        i = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getString("action_link_direct")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    context.startActivity(i);
                    hide();

                }
            });
            r_btn_direct.setBackground(ColorUtils.curveColorFulButtons(Color.parseColor(info.getString("download_btn_direct_bg_color")), 10, context));
            r_btn_direct.setTextColor(Color.parseColor(info.getString("download_btn_direct_text_color")));
            r_btn_direct.setText(info.getString("download_btn_direct_text"));
        } else {
            // Mirror of the store case: the store button takes the row alone when the direct
            // button is removed.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, 130);
            params.weight = 2.0f;
            params.leftMargin = 20;
            params.rightMargin = 20;
            r_btn_store.setLayoutParams(params);
            r_btn_direct.setVisibility(View.GONE);
        }

        // Full-screen flag, white background and match-parent size make the dialog cover the whole
        // screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Places the window at the top-left corner, offset 0,0, with its width set to the screen's
        // pixel width.
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        window.gravity = Gravity.TOP | Gravity.LEFT;
        window.x = 0;
        window.y = 0;
        window.width = width;
        dialog.getWindow().setAttributes(window);
        dialog.show();

    }

    public static void hide() {
        dialog.cancel();
    }

}
