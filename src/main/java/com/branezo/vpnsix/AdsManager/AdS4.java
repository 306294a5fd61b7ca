/*
 * Keeps one AdMob interstitial slot in static fields. AdS4req starts a load from one of two unit
 * IDs, checkS4loaded reports how many seconds the held ad stays usable, and AdS4show displays the
 * ad and empties the slot. A failed load or an expired ad switches the chosen ID to the other one
 * of the pair for the next request.
 */
package com.branezo.vpnsix.AdsManager;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdS4 {
    static Boolean isLoaded = false;
    /**
     * Set when a load starts and left true after it succeeds, so it also blocks a reload while an
     * ad is held; cleared only by a failure, an expiry or a show.
     */
    static Boolean isRequest = false;
    static InterstitialAd mInterstitialAd;
    private static Activity activity = null;
    static long LoadAdsTime = 0L;
    static String adinIDmain = "";
    static String adinID1 = "";
    static String adinID2 = "";


    public static void AdS4req(Activity activityargs){
        activity = activityargs;
        if (activity == null) {
            return;
        }
        // Both IDs are read again on every call; if either is empty, manageS4adinID clears
        // adinIDmain and no load starts.
        adinID1 = Chocolate.interstitialId4(activity);
        adinID2 = Chocolate.interstitialId41(activity);
        manageS4adinID("init");
        if(adinIDmain.equals("")){
            return;
        }
        if(!isRequest && !isLoaded){
            isRequest = true;
            MobileAds.initialize(activity);
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, adinIDmain, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    Log.i("Admob : ", "onAdLoaded");
                    isLoaded = true;
                    mInterstitialAd = interstitialAd;
                    // The ad counts as usable for 900 s: an ad loaded at 1,000,000 s expires at
                    // 1,000,900.
                    LoadAdsTime = ((System.currentTimeMillis()/1000) + 900);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.d("Admob : ", loadAdError.toString());
                    isRequest = false;
                    mInterstitialAd = null;
                    // isLoaded is left as it is here; the swap makes the next AdS4req try the
                    // other unit ID.
                    manageS4adinID("change");
                }
            });

        }

    }

    /**
     * init picks adinID1 only when no ID is chosen yet; change alternates ID1 → ID2 → ID1 and
     * leaves adinIDmain as it is if it matches neither.
     */
    public static void manageS4adinID(String mode){
        if(adinID1.equals("") || adinID2.equals("")){
            adinIDmain = "";
            return;
        }
        else{
            if(mode.equals("init")){
                if(adinIDmain.equals("")){
                    adinIDmain = adinID1;
                }
            }
            if(mode.equals("change")){
                if(adinIDmain.equals(adinID1)){
                    adinIDmain = adinID2;
                }
                else if(adinIDmain.equals(adinID2)){
                    adinIDmain = adinID1;
                }
            }
        }
    }


    /**
     * With LoadAdsTime 1,000,900 and the time now 1,000,300, this returns 600. At exactly
     * 1,000,900 it returns 0 but keeps the ad, because the test is strict. An expired ad also
     * empties the slot and swaps the ID.
     */
    public static long checkS4loaded(){
        if(!isLoaded){
            return 0L;
        }
        long current = (System.currentTimeMillis()/1000);
        if(LoadAdsTime < current){
            isLoaded = false;
            isRequest = false;
            mInterstitialAd = null;
            manageS4adinID("change");
            return 0L;
        }
        else{
            return (LoadAdsTime - current);
        }

    }





    public static void AdS4show(Activity activityargs){
        activity = activityargs;
        if (activity == null) {
            return;
        }
        // Clearing the fields after show lets the next AdS4req load a new ad; the ID is not
        // swapped.
        if(isLoaded){

            mInterstitialAd.show(activity);
            isLoaded = false;
            isRequest = false;
            mInterstitialAd = null;

        }

    }

}
