package com.branezo.vpnsix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class ColorUtils {
    /**
     * Like the screens' helpers, but color is an ARGB value, not a resource id.
     */
    public static Drawable curveColorFulButtons(int color, int raduis, Context context) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{raduis, raduis, raduis, raduis, raduis, raduis, raduis, raduis});
        shape.setColor(color);
        shape.setStroke(3, Color.WHITE);
        return shape;
    }
}
