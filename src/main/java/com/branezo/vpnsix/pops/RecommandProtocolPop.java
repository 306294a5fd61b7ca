/*
 * Shows a dialog naming a recommended VPN protocol, with a matching image, a main button labelled
 * with the protocol and a retry button. The two buttons are public static fields with no listeners
 * set here, which exposes them to other classes, and hide cancels the dialog from the latest show.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.branezo.vpnsix.R;

public class RecommandProtocolPop {

    static Dialog dialog;
    public static Button main_btn;
    public static Button retryBtn;

    public void show(final Context context, String protocol) {
        int width;
        int height;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;

        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so a back press can dismiss it.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.protocol_pop);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView textView = dialog.findViewById(R.id.protocol_pop_protocolName);
        main_btn = dialog.findViewById(R.id.protocol_pop_main_btn);
        main_btn.setBackground(curveColorFulButtons(R.color.newdesign_main_color, 10, context));
        ImageView imageView = dialog.findViewById(R.id.protocol_image);
        // Only the exact string "1" selects IKEv2; every other value, including "2" or an empty
        // string, falls through to OpenVPN. protocol must not be null, as equals is called on it.
        if (protocol.equals("1")) {
            textView.setText("IKEv2");
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ikev2));
            main_btn.setText("IKEv2");
        } else {
            textView.setText("OpenVPN");
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.openvpn));
            main_btn.setText("OpenVPN");
        }
        TextView title = dialog.findViewById(R.id.protocol_pop_title);
        title.setText("Recommended Protocol for you is : ");
        retryBtn = dialog.findViewById(R.id.protocol_pop_retry);
        retryBtn.setBackground(curveColorFulButtons(R.color.color_lightgray, 10, context));
        // Six sevenths of the screen width in pixels, e.g. 720 gives 617.
        dialog.getWindow().setLayout(6 * width / 7, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }


    public static void hide() {
        dialog.cancel();
    }

    /**
     * Rounded rectangle with every corner at raduis pixels, filled from the color resource and
     * outlined by a 3-pixel white stroke.
     */
    private Drawable curveColorFulButtons(int color, int raduis, Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{raduis, raduis, raduis, raduis, raduis, raduis, raduis, raduis});
        shape.setColor(context.getResources().getColor(color));
        shape.setStroke(3, Color.WHITE);
        return shape;
    }

}
