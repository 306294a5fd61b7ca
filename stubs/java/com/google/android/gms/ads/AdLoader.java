// Stand-in (stubs/): AdMob is not served; declared by Locations only.
package com.google.android.gms.ads;

public class AdLoader {
}
