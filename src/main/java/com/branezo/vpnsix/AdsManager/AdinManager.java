/*
 * Coordinates the four interstitial slots AdS1 to AdS4. showOrRequest is the entry point: it
 * checks that ads are enabled and calls checkads, which fills the shared static fields countshow
 * and adshow. Only after that do showFunc and reqFunc act on those values. stopads raises
 * countblock, which makes a later showOrRequest return false once without touching any slot.
 */
package com.branezo.vpnsix.AdsManager;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.branezo.vpnsix.Terms;

public class AdinManager {
    public static Boolean isreqsplash = false;
    public static Boolean isinitialized = false;
    static int countshow, countblock;
    static String adshow = "";

    /**
     * True only when Terms.KockOut passes and the "admod" preference is neither empty nor "0".
     */
    public static boolean isAdmobEnabled(Context c) {
        if (Terms.KockOut()) {
            return !PreferenceManager.getDefaultSharedPreferences(c).getString("admod", "").equals("")
                    && !PreferenceManager.getDefaultSharedPreferences(c).getString("admod", "").equals("0");
        } else {
            return false;
        }
    }

    public static boolean showOrRequest(Activity activity, String mode) {

        if (isAdmobEnabled(activity)) {
            if (!isinitialized) {
                isinitialized = true;
                MobileAds.initialize(activity);
            }
            // stopads(2) makes countblock 2, so the next call returns false and resets it to 0; a
            // single stopads(1) leaves 1, which does not block.
            if (countblock > 1) {
                countblock = 0;
                return false;
            }

            checkads();


            // Mode 1 returns true without showing when at least two ads are ready, and otherwise
            // asks all four slots to load. Mode 2 shows an ad whenever one is ready. Any other
            // mode returns false.
            if (mode.equals("1")) {
                if (countshow > 1) {
                    return true;
                } else {
                    reqFunc(activity, "S5");
                    return false;
                }
            } else if (mode.equals("2")) {
                if (countshow > 0) {
                    showFunc(activity, adshow);
                    return true;
                } else {
                    return false;
                }
            } else if (mode.equals("0")) {
                // Mode 0: with none ready, all slots load and the call returns false. With one
                // ready, that ad is shown and the other three slots load. With two or more ready,
                // an ad is only shown.
                if (countshow == 0) {
                    reqFunc(activity, "S5");
                    return false;
                } else if (countshow == 1) {
                    showFunc(activity, adshow);
                    reqFunc(activity, adshow);
                    return true;
                } else {
                    showFunc(activity, adshow);
                    return true;
                }

            } else {
                return false;
            }

        } else {
            return false;
        }


    }


    public static void stopads(int numberpass) {
        countblock += numberpass;
    }

    /**
     * countshow counts the slots with more than 0 s left. getityme starts at 1000, above the 900 s
     * lifetime, so the first ready slot always takes the lead. Example: S1 at 700 s and S3 at 200
     * s give countshow 2 and adshow "S3", the ad nearest expiry. With nothing ready, adshow keeps
     * its earlier value, and callers use it only when countshow > 0.
     */
    public static void checkads() {
        countshow = 0;
        long getityme = 1000L;
        if (AdS1.checkS1loaded() > 0L) {
            countshow++;
            long loaded = AdS1.checkS1loaded();
            if (loaded < getityme) {
                getityme = loaded;
                adshow = "S1";
            }
        }
        if (AdS2.checkS2loaded() > 0L) {
            countshow++;
            long loaded = AdS2.checkS2loaded();
            if (loaded < getityme) {
                getityme = loaded;
                adshow = "S2";
            }
        }
        if (AdS3.checkS3loaded() > 0L) {
            countshow++;
            long loaded = AdS3.checkS3loaded();
            if (loaded < getityme) {
                getityme = loaded;
                adshow = "S3";
            }
        }
        if (AdS4.checkS4loaded() > 0L) {
            countshow++;
            if (AdS4.checkS4loaded() < getityme) {
                adshow = "S4";
            }
        }
    }

    /**
     * Names other than S1 to S4 are ignored.
     */
    public static void showFunc(Activity activity, String S) {
        switch (S) {
            case "S1":
                AdS1.AdS1show(activity);
                break;
            case "S2":
                AdS2.AdS2show(activity);
                break;
            case "S3":
                AdS3.AdS3show(activity);
                break;
            case "S4":
                AdS4.AdS4show(activity);
                break;
        }
    }

    /**
     * Requests every slot except the named one, so "S5" matches none and requests all four; each
     * AdSxreq ignores the call while its own slot is pending or loaded.
     */
    public static void reqFunc(Activity activity, String S) {
        if (!S.equals("S1")) {
            AdS1.AdS1req(activity);
        }
        if (!S.equals("S2")) {
            AdS2.AdS2req(activity);
        }
        if (!S.equals("S3")) {
            AdS3.AdS3req(activity);
        }
        if (!S.equals("S4")) {
            AdS4.AdS4req(activity);
        }
    }
}
