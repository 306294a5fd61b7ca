/*
 * Shows a non-cancelable update prompt with a title and description passed in by the caller and
 * two rounded buttons, a light-gray later button and a green OK button. No click listeners are set
 * here. The buttons are public static fields, so listeners can be attached after show(), and the
 * static hide() dismisses the last dialog built.
 */
package com.branezo.vpnsix.pops;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.vpnsix.R;

public class UpdatePop {

    static Dialog dialog;
    public static Button update_pop_later_btn, submitBtn;

    /**
     * Must run before hide() or any use of the static buttons, which stay null until then.
     */
    public void show(String title,String Desc,Context context){

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        dialog = new Dialog(context,R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // Back presses and outside taps are both ignored, so the dialog closes only when code
        // calls hide().
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.update_pop);



        LinearLayout layout = dialog.findViewById(R.id.update_layout);
        layout.setBackground(curveColorFulButtons(R.color.color_white,10,context));


        ((TextView)(dialog.findViewById(R.id.update_pop_title))).setText(title);
        ((TextView)(dialog.findViewById(R.id.update_pop_Desc))).setText(Desc);

        update_pop_later_btn = dialog.findViewById(R.id.update_pop_later_btn);
        update_pop_later_btn.setBackground(curveColorFulButtons(R.color.color_lightgray,10,context));

        submitBtn = dialog.findViewById(R.id.update_pop_ok_btn);
        submitBtn.setBackground(curveColorFulButtons(R.color.color_green,10,context));



        // The width is six sevenths of the screen, so a 1260 px screen gives 1080 px. The height
        // follows the content.
        dialog.getWindow().setLayout(width * 6 / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    public static void hide(){
        dialog.dismiss();
    }

    private Drawable curveColorFulButtons(int color, int corner, Context context){

        //set bg color and corners
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The same radius is used for all eight values, an x and a y radius for each corner, in
        // pixels.
        gradientDrawable.setCornerRadii(new float[]{corner,corner,corner,corner,corner,corner,corner,corner});
        gradientDrawable.setColor(context.getResources().getColor(color));
        gradientDrawable.setStroke(3,Color.WHITE);
        return gradientDrawable;
    }
}
