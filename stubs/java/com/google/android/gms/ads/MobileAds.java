// Stand-in (stubs/): AdMob is not served; ads are not rebuilt. Initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
