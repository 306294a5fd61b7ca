/*
 * Shows a cancelable success dialog built from the report_success layout, six sevenths of the
 * screen wide, with its OK button given a rounded green background and white edge. Each show()
 * builds a new Dialog and stores it and the button in static fields. The static hide() and any
 * outside code therefore act on whichever dialog was shown last.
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

import com.branezo.vpnsix.R;

public class ReportSuccessPop {

    /**
     * Null until show() runs, so calling hide() before that throws.
     */
    static Dialog dialog;
    public static Button submitBtn;

    public void show(Context context){

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        dialog = new Dialog(context,R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.report_success);

        submitBtn = dialog.findViewById(R.id.report_pop_ok_btn);
        submitBtn.setBackground(curveColorFulButtons(R.color.color_green,10,context));


        // On a 1080 px wide screen this gives 1080 * 6 / 7 = 925 px, since integer division drops
        // the fraction.
        dialog.getWindow().setLayout(width * 6 / 7, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    public static void hide(){
        dialog.dismiss();
    }


    private Drawable curveColorFulButtons(int color, int corner, Context context){

        //set bg color and corners
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Eight values give an x and a y radius for each of the four corners. They are all equal
        // here and taken as pixels.
        gradientDrawable.setCornerRadii(new float[]{corner,corner,corner,corner,corner,corner,corner,corner});
        gradientDrawable.setColor(context.getResources().getColor(color));
        gradientDrawable.setStroke(3,Color.WHITE);
        return gradientDrawable;
    }
}
