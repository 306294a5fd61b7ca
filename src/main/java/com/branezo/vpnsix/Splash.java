/*
 * Runs the launch screen: it checks connectivity, gets a session token if none is stored, asks the
 * server to verify the app, then opens the policy agreement, notification permission or main
 * screen. starting leads to SelfAPI, which goes either through showFirstPop and TokenAPI (the
 * Token receiver then reaches staffAfterToken) or straight to startHere. startHere runs
 * VerifyAppAPI beside a ten-second progress animation, and both the verdict timer and the
 * animation end call goIn. goIn enters goToMain only while canGoIn is true and no consent form is
 * on screen. Failure paths clear canGoIn and show a FailurePop whose button closes the whole task.
 */
package com.branezo.vpnsix;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.branezo.vpnsix.AdsManager.AdinManager;
import com.branezo.vpnsix.pops.FailurePop;
import com.branezo.vpnsix.pops.FirstPop;
import com.branezo.vpnsix.socks.MainService;
import com.branezo.vpnsix.socks.MainUtils;
import com.branezo.vpnsix.utils.ENSH;
import com.branezo.vpnsix.utils.InternetState;
import com.branezo.vpnsix.utils.MyTypeFace;
import com.branezo.vpnsix.utils.NTP;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {
    ProgressBar pb_circle;
    ProgressBar progress_line;
    ValueAnimator animator;
    TextView splash_progress_text;
    /**
     * Static so a verdict can be handed in through onAPIResponse without a reference to the
     * activity; VerifyAppAPI empties it before each request and reads it ten seconds later.
     */
    static String APIResponse = "";
    /**
     * True while a consent form is on screen, which makes goIn refuse; the dismiss callback clears
     * it only when the consent status has become OBTAINED.
     */
    Boolean isConsetShowed = false;
    private ConsentForm consentForm;

    private ConsentInformation consentInformation;

    /**
     * Set true by the "Good" verdict and by the cached-data fallback, just before each calls goIn.
     */
    Boolean ws = false;
    /**
     * Set when the progress animation ends; the consent dismiss handler enters only if this is
     * true, because otherwise the animation end still to come calls goIn itself.
     */
    Boolean timesUp = false;
    /**
     * Cleared by onStop, by every failure path and on entry, so late timers and callbacks that call
     * goIn do nothing.
     */
    Boolean canGoIn = true;
    Boolean canrunTokenEXP = true;
    /**
     * Sent as network_details by the token request; VerifyAppAPI sends the stored ip_api_results
     * instead.
     */
    String userNetDetails= "0";
    /**
     * Marks the token step as settled, either by a received token or by an AccessFailed answer; it
     * makes staffAfterToken act once and stops the timeout retry and its failure popup.
     */
    Boolean iscallstaffAfterToken = false;
    /**
     * Its first element, when present, goes as the nama_info extra to whichever screen goToMain
     * opens.
     */
    JSONArray namaItems = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Terms.KockOut();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String app_url = PreferenceManager.getDefaultSharedPreferences(this).getString("appurl", "");
        // A default endpoint is stored when nothing is saved yet or when ENSH.read of the saved
        // value comes back empty; the saved form is the ENSH.write result of its Base64 text.
        if(app_url.equals("") || ENSH.read(this, app_url).equals("")){
            app_url = ENSH.write(this, Base64.encodeToString("https://api.example/api.php".getBytes(), Base64.NO_WRAP));
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("appurl", app_url).apply();
        }
        // findViews must run before starting, because startHere drives progress_line and
        // splash_progress_text.
        findViews();
        starting();
        VpnStatus.initLogCache(getCacheDir());
    }

    @Override
    protected void onStop() {
        super.onStop();
        canGoIn = false;
        // The connection-interrupt flag is raised unless the stored state says a VPN is connected.
        if(!PreferenceManager.getDefaultSharedPreferences(Splash.this).getString("isVPNConnected","").equals("YES")){
            Appdelegate.canIntruptConnection = true;
        }
        // Leaving the splash always ends it; pending timers test isFinishing and then stop.
        if(!isFinishing()){
            finish();
        }
    }
    /**
     * One-shot receiver for the token reply; it unregisters itself first so a second broadcast is
     * not handled. YES decodes and stores the token, AccessFailed resets and fails, and any other
     * value does nothing, leaving the timeout path to retry.
     */
    private BroadcastReceiver Token = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(Token);
            String isSuccess = intent.getStringExtra("isSuccess");
            if(isSuccess.equals("YES")){
                String dataMain = intent.getStringExtra("dataMain");
                String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The native decoder gets the device's ANDROID_ID and the raw dataMain bytes; its
                // result is parsed as JSON holding tkstring.
                String dataJson = decoderApi(android_id, dataMain.getBytes());
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(dataJson);
                    NTP.setToken(Splash.this, jsonObject.getString("tkstring"));
                    // A JSON error is only logged, so the token step stays unsettled and the
                    // timeout path decides what happens.
                    managestatusToken("recieved");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else if(isSuccess.equals("AccessFailed")){
                // Settling first keeps the pending timeout from retrying or showing a second
                // popup.
                iscallstaffAfterToken = true;
                PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putString("dataMain", "").apply();
                PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putString("isVerified", "").apply();
                PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putString("admod", "0").apply();
                VPNPermission.onAdModeChange("0");
                canGoIn = false;
                FailurePop failPop = new FailurePop();
                failPop.show("Welcome to VPNSix App", "Sorry , Our Servers are Updating!!! . \n Please Try Again Later", Splash.this);
                failPop.submitBtn.setText("OK");
                failPop.submitBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FailurePop.hide();
                        finishAffinity();
                    }
                });
            }
        }
    };
    /**
     * Asks the User Messaging Platform for consent info with debug settings that place the device
     * in the EEA; when the update succeeds and a form is available, loadForm shows it. Update
     * failures are ignored.
     */
    private  void CheckGDPR(){
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .addTestDeviceHashedId("")
                .build();
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setConsentDebugSettings(debugSettings)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });
    }
    /**
     * Loads a consent form and shows it only while the status is REQUIRED, setting isConsetShowed
     * so goIn waits. On dismissal with consent OBTAINED, it enters if the animation has already
     * ended; otherwise it only clears the flag.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        Splash.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            isConsetShowed = true;
                            consentForm.show(Splash.this, new ConsentForm.OnConsentFormDismissedListener() {
                                @Override
                                public void onConsentFormDismissed(FormError formError) {
                                    if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                        if(isConsetShowed && timesUp){
                                            isConsetShowed = false;
                                            goIn();
                                        }else {
                                            isConsetShowed = false;
                                        }

                                    }
                                    // Reloading after every dismissal keeps a fresh form, which is
                                    // shown again only if consent is still REQUIRED.
                                    loadForm();
                                }
                            });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Sends the token request, then shows FirstPop and schedules the first timeout check ten
     * seconds later, unless the activity is already finishing.
     */
    private void showFirstPop(){
        try {
            TokenAPI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(!isFinishing()) {
            new FirstPop().show(this);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    managestatusToken("timeout");
                }
            }, 10000);
        }
    }
    /**
     * Stores the verdict that VerifyAppAPI's timer reads; only "Good", "AccessFailed" and
     * "TokenExpired" are acted on.
     */
    public static void onAPIResponse(String value){
        APIResponse = value;
    }
    /**
     * "timeout" resends the token request and allows eight more seconds, so with no reply error
     * 102 appears about 18 s after showFirstPop (10000 + 8000 ms). "recieved" continues to
     * verification, and other values are ignored.
     */
    private void managestatusToken(String status){
        if(status.equals("timeout")){
            if(iscallstaffAfterToken || isFinishing()){
                return;
            }
            try {
                TokenAPI();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because a token may have arrived, or the splash may have been
                    // left, during the eight seconds.
                    if(!iscallstaffAfterToken && !isFinishing()){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FirstPop.hide();
                            }
                        });
                        canGoIn = false;
                        FailurePop failPop = new FailurePop();
                        failPop.show("Welcome to VPNSix App", "Your Internet Connection has Problem(102) , \n Retry Later." , Splash.this);
                        failPop.submitBtn.setText("OK");
                        failPop.submitBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FailurePop.hide();
                                finishAffinity();
                            }
                        });
                    }
                }
            }, 8000);
        }else if(status.equals("recieved")){
            staffAfterToken();
        }
    }
    /**
     * The guard makes this act once even if a retried request also answers.
     */
    private void staffAfterToken(){
        if(!iscallstaffAfterToken){
            iscallstaffAfterToken = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FirstPop.hide();
                }
            });
            startHere();
        }
    }
    /**
     * Without a connection, the popup's button hides it and tries again after 700 ms, so this can
     * repeat until a connection exists.
     */
    private void starting(){
        if(InternetState.Check(this)){
            SelfAPI();
        }else{
            FailurePop failPop = new FailurePop();
            failPop.show("Oops..", "Check Your Internet Connection and Try Again" , Splash.this);
            failPop.submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    failPop.hide();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            starting();
                        }
                    }, 700);
                }
            });
        }
    }
    private void SelfAPI(){
        // An empty token means none is stored yet, so it is fetched first. Otherwise
        // verification starts at once.
        if(NTP.getToken(this).equals("")){
            showFirstPop();
        }else{
            // A splash ad is requested only on this path; the path that first fetches a token
            // skips it.
            if(AdinManager.isAdmobEnabled(this)) requestSplash();
            startHere();
        }
    }
    /**
     * Applies the custom font to the texts, tints the linear bar white and hides the circular one;
     * it must run before startHere uses these views.
     */
    public void findViews(){
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_background));
        TextView splash_app_title = findViewById(R.id.splash_app_title);
        splash_app_title.setTextSize(35);
        splash_app_title.setTypeface(MyTypeFace.tf1(this));
        TextView splash_app_desc = findViewById(R.id.splash_app_desc);
        splash_app_desc.setTypeface(MyTypeFace.tf1(this));
        TextView splash_app_version = findViewById(R.id.splash_app_version);
        splash_app_version.setTypeface(MyTypeFace.tf1(this));
        splash_progress_text = findViewById(R.id.splash_progress_text);
        splash_progress_text.setTypeface(MyTypeFace.tf1(this));
        progress_line = findViewById(R.id.splash_pb_linier);
        progress_line.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        pb_circle = findViewById(R.id.splash_pb_circulrar);
        pb_circle.setVisibility(View.GONE);

    }
    private void startHere(){
        // Re-armed here because failure paths and onStop may have cleared it.
        canGoIn = true;
        try {
            VerifyAppAPI();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs from 0 to the bar's maximum over 10,000 ms; the label shows the raw value with "
        // %", so it reads as a percentage when the maximum is 100.
        animator = ValueAnimator.ofInt(0, progress_line.getMax());
        animator.setDuration(10000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                splash_progress_text.setText(animation.getAnimatedValue()+" %");
                progress_line.setProgress((Integer)animation.getAnimatedValue());
            }

        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                timesUp = true;
                // This is the normal entry when nothing else has entered or blocked entry first.
                goIn();
            }
        });
        animator.start();
    }
    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * mapped to false.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Limits splash ad requests to one per 300 seconds: at a current time of 1000 s it requests
     * and stores 1300, and until the clock passes 1300 the check fails.
     */
    private void requestSplash(){
        long admobtime = PreferenceManager.getDefaultSharedPreferences(Splash.this).getLong("lastAdmobTimeSP",0);
        long currrenttime = System.currentTimeMillis() / 1000;
        if(admobtime< currrenttime){
            AdinManager.showOrRequest(Splash.this, "1");
            AdinManager.isreqsplash = true;
            PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putLong("lastAdmobTimeSP",currrenttime+300).apply();
        }
    }
    /**
     * Sends the verify request, reporting which tunnel is active and whether the stored package is
     * installed. Ten seconds later it judges APIResponse.
     */
    private void VerifyAppAPI() throws JSONException {
        HashMap<String,String> pars = new HashMap<>();
        pars.put("method", "apivpn/andApiAppSafeNew");
        pars.put("network_details", PreferenceManager.getDefaultSharedPreferences(this).getString("ip_api_results", ""));
        pars.put("is_toonel" , "0");
        String ad = "";
        // protocol_id is 3 when MainService is running, 2 when the VPN service reports active, and
        // 0 otherwise; the service check wins if both hold.
        if(MainUtils.isServiceRunning(MainService.class)){
            ad="3";
        }else if(VpnStatus.isVPNActive()){
            ad="2";
        }else{
            ad="0";
        }
        pars.put("protocol_id" , ad);
        String getMobPK = PreferenceManager.getDefaultSharedPreferences(this).getString("mobpk", "");
        // ad_exists is 1 only when a package name is stored and that package is installed.
        if(getMobPK.equals("")){
            pars.put("ad_exists", "0");
        }else{
            if(isPackageInstalled(getMobPK, getPackageManager())){
                pars.put("ad_exists", "1");
            }else{
                pars.put("ad_exists", "0");
            }
        }
        // Unregistering first keeps the receiver from being registered twice when verification
        // runs again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(APIReciever.VerifyApp);
        // A verdict left from an earlier splash is not this request's
        APIResponse = "";
        LocalBroadcastManager.getInstance(this).registerReceiver(APIReciever.VerifyApp, new IntentFilter("apivpn/andApiAppSafeNew"));
        CallAPI.GetDataWithParam(pars, Splash.this, "apivpn/andApiAppSafeNew", "apivpn/andApiAppSafeNew", "app_id");
        // The verdict is read on a fixed ten-second timer rather than when the reply arrives; this
        // matches the animation length, so both may call goIn around the same moment.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left meanwhile: onStop finished the splash, so nothing is judged or shown
                if(isFinishing()){
                    return;
                }
                if(APIResponse.equals("Good")){
                    ws = true;
                    goIn();
                }else if(APIResponse.equals("AccessFailed")){
                    canGoIn = false;
                    showErrorPopWhileLogin("Sorry , Our Servers are Updating(103) . \n Please Try Again Later");
                }else if(APIResponse.equals("TokenExpired")){
                    canGoIn = false;
                    showErrorPopWhileLogin("Your Session is expired \n Please Open Application Again!");
                } else{
                    // Any other value, including the empty string left when no reply came, goes to
                    // the cached-data fallback.
                    handleWhenDataNotRecieved("VerifyAppAPI");
                }
            }
        }, 10000);
    }
    /**
     * Shared error popup for the login verdicts; its OK button closes every activity in the task.
     */
    private void showErrorPopWhileLogin(String msg){
        FailurePop failPop = new FailurePop();
        failPop.show("Welcome to VPNSix App", msg, Splash.this);
        failPop.submitBtn.setText("OK");
        failPop.submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FailurePop.hide();
                finishAffinity();
            }
        });
    }
    /**
     * Uses the same server method as verification, but with fixed fields and a reply action ending
     * in Token, so the Token receiver gets the reply and not VerifyApp.
     */
    private void TokenAPI() throws JSONException {
        HashMap<String,String> pars = new HashMap<>();
        pars.put("method", "apivpn/andApiAppSafeNew");
        pars.put("network_details", userNetDetails);
        pars.put("is_toonel" , "0");
        pars.put("ad_exists", "0");
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Token);
        LocalBroadcastManager.getInstance(this).registerReceiver(Token, new IntentFilter("apivpn/andApiAppSafeNewToken"));
        CallAPI.GetDataWithParam(pars, Splash.this, "apivpn/andApiAppSafeNew", "apivpn/andApiAppSafeNewToken", "app_id");

    }
    /**
     * Makes the fallback act once per splash.
     */
    Boolean isHandleErrorCalled = false;
    private void handleWhenDataNotRecieved(String method){
        if(!isHandleErrorCalled) {
            isHandleErrorCalled = true;
            // With cached dataMain, a failed verification still enters, up to ten times in a row:
            // CountFailed 9 becomes 10 and enters, and the next failure finds 10, which is not
            // below 10. The counter is only incremented here.
            if(!PreferenceManager.getDefaultSharedPreferences(Splash.this).getString("dataMain","").equals("")) {
                int gtFailed = PreferenceManager.getDefaultSharedPreferences(Splash.this).getInt("CountFailed", 0);
                if (gtFailed < 10) {
                    PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putInt("CountFailed", gtFailed + 1).apply();
                    ws = true;
                    goIn();
                    return;
                }
            }
            // Without cache, or after ten failures, stored verification and ad state are cleared
            // before the error popup.
            PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putString("dataMain", "").apply();
            PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putString("isVerified", "").apply();
            PreferenceManager.getDefaultSharedPreferences(Splash.this).edit().putString("admod", "0").apply();
            VPNPermission.onAdModeChange("0");
            canGoIn = false;
            FailurePop failPop = new FailurePop();
            failPop.show("Welcome to VPNSix App", "Sorry , Our Servers are Updating!!!! . \n Please Try Again Later", Splash.this);
            failPop.submitBtn.setText("OK");
            failPop.submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FailurePop.hide();
                    finishAffinity();
                }
            });
        }
    }
    /**
     * Empty on purpose, so back does nothing during the splash.
     */
    @Override
    public void onBackPressed() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, a late token reply reaches no receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(Token);
    }
    /**
     * Single gate for every entry path; failure paths, onStop, an open consent form and goToMain
     * itself all block it.
     */
    private void goIn(){
        if(canGoIn && !isConsetShowed) {
            goToMain();
        }
    }
    /**
     * Implemented in native code and loaded outside this class.
     */
    public native String decoderApi(String keyString, byte[] iv);
    private void goToMain(){
        // Entered: the animation end that cancel fires, or a later goIn, must not enter again.
        canGoIn = false;
        animator.cancel();
        // setProgress with animation needs API 24; older versions jump straight to 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progress_line.setProgress(100, true);
        } else {
            progress_line.setProgress(100);
        }
        // The 500 ms delay lets the full bar show before the next screen opens.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The policy agreement comes before everything else until isAgree is stored as
                // YES.
                if(!PreferenceManager.getDefaultSharedPreferences(Splash.this).getString("isAgree","").equals("YES")) {
                    Intent i = new Intent(Splash.this, AgreePolicy.class);
                    if(namaItems != null) {
                        try {
                            if (namaItems.length() != 0) {
                                i.putExtra("nama_info", namaItems.getJSONObject(0).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(i);
                }else{
                    // Above S_V2 means API 33 or later, where POST_NOTIFICATIONS is a runtime
                    // permission; the screen is offered only while allownotif is below 2.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        if (ContextCompat.checkSelfPermission(Splash.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                            long displayTime = PreferenceManager.getDefaultSharedPreferences(Splash.this).getInt("allownotif",0);
                            if(displayTime < 2) {
                                Intent i = new Intent(Splash.this, NotificationPermission.class);
                                // Clearing the task leaves this splash out of the back stack.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                if (namaItems != null) {
                                    try {
                                        if (namaItems.length() != 0) {
                                            i.putExtra("nama_info", namaItems.getJSONObject(0).toString());
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                startActivity(i);
                                return;
                            }
                        }
                    }
                    // Reached once the policy is agreed and notification permission is granted,
                    // not needed, or already asked for twice.
                    Intent i = new Intent(Splash.this , MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(namaItems != null) {
                        try {
                            if(namaItems.length() != 0) {
                                i.putExtra("nama_info", namaItems.getJSONObject(0).toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    startActivity(i);
                }
            }
        }, 500);
    }
}
