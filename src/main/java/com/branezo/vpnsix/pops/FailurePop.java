/*
 * Shows a modal failure dialog with a caller-supplied title and description and a green button,
 * sized to six sevenths of the screen width. The dialog cannot be dismissed by back or an outside
 * tap, so it stays until hide is called; show stores it in a static field, and hide cancels
 * whatever dialog that field last held.
 */
package com.branezo.vpnsix.pops;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.vpnsix.R;

public class FailurePop {

    static Dialog dialog;
    /**
     * Public and static so other classes can attach the button's action; show sets no listener on
     * it.
     */
    public static Button submitBtn;

    public void show(String msg, String desc, final Context context) {
        int width;
        int height;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        dialog = new Dialog(context, R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.failure_pop);
        LinearLayout layout = dialog.findViewById(R.id.update_layout);
        layout.setBackground(curveColorFulButtons(R.color.color_white, 10, context));
        TextView title = dialog.findViewById(R.id.failure_pop_title);
        title.setText(msg);
        TextView description = dialog.findViewById(R.id.failure_pop_Desc);
        description.setText(desc);
        submitBtn = dialog.findViewById(R.id.failure_pop_ok_btn);
        submitBtn.setBackground(curveColorFulButtons(R.color.color_green, 10, context));

        dialog.getWindow().setLayout(6 * width / 7, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    public static void hide() {
        dialog.cancel();
    }

    /**
     * Same rounded, white-bordered shape as the other dialogs: raduis pixels on all four corners,
     * fill from a color resource.
     */
    private Drawable curveColorFulButtons(int color, int raduis, Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{raduis, raduis, raduis, raduis, raduis, raduis, raduis, raduis});
        shape.setColor(context.getResources().getColor(color));
        shape.setStroke(3, Color.WHITE);
        return shape;
    }
}
