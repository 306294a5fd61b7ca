/*
 * Loads the OpenSans font from the app's assets, creating a new Typeface on each call.
 */
package com.branezo.vpnsix.utils;

import android.content.Context;
import android.graphics.Typeface;

public class MyTypeFace {
    public static Typeface tf1(Context activity){
        return Typeface.createFromAsset(activity.getAssets(),"fonts/OpenSans.ttf");
    }
}
