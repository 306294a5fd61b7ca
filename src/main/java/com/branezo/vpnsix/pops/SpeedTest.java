/*
 * Shows a speed-test sheet pinned to the bottom of the screen at full width, with a white rounded
 * background and a styled title. Back presses and outside taps can't dismiss it, so only the close
 * icon ends it, through the static hide(). Each show() replaces the static dialog and view fields,
 * so hide() dismisses the most recent one.
 */
package com.branezo.vpnsix.pops;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.vpnsix.R;
import com.branezo.vpnsix.utils.MyTypeFace;

public class SpeedTest {

    static Dialog dialog;
    Context innerContext;
    public static TextView submitBtn,speedtest_pop_title;
    public static ImageView closeBtn;
   

    public void show(Context context){

        innerContext = context;
        
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;


        dialog = new Dialog(context);
        dialog.requestWindowFeature(-1); // Window.FEATURE_NONE, which the SDK hides
        // With both cancel paths off, the close button's listener is the only way this dialog gets
        // dismissed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.speedtest);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        // Gravity.BOTTOM pins the window to the lower edge of the screen. The width is set later
        // by setLayout.
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        //set dialog background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        LinearLayout layout = dialog.findViewById(R.id.speedtest_layout);
       
        // The window background is transparent, so this drawable, white with 35 px corners, gives
        // the sheet its visible rounded shape.
        layout.setBackground(curveColorFulButtons(R.color.white,35,context));


        closeBtn = dialog.findViewById(R.id.speedtest_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide() dismisses the dialog. The next show() builds a new one.
				SpeedTest.hide();
			}
		});



        speedtest_pop_title = dialog.findViewById(R.id.speedtest_pop_title);
        // The title uses the typeface returned by MyTypeFace.tf1 for this context.
        speedtest_pop_title.setTypeface(MyTypeFace.tf1(context));

      
        


        // MATCH_PARENT fills the screen width, unlike the six-sevenths width of the other pops.
        // The height follows the content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

    }

    public static void hide(){
        dialog.dismiss();
    }


    private Drawable curveColorFulButtons(int color, int corner, Context context){

        //set bg color and corners
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadii(new float[]{corner,corner,corner,corner,corner,corner,corner,corner});
        gradientDrawable.setColor(context.getResources().getColor(color));
        return gradientDrawable;
    }

}
