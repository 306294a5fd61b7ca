// Stand-in (stubs/): AdMob is not served; a native ad holds nothing.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
