/*
 * Shows a privacy policy screen with a close button and text that scrolls, and also holds two
 * static checks that other classes call. KockOut asks the native CheckThisapp and passes when it
 * yields "1". Fusion compares a value derived from s1 with one derived from s2 and the Context.
 * Each check either returns true or ends in an out-of-range index, so callers only ever receive
 * true or an unchecked exception. AdinManager.isAdmobEnabled depends on KockOut, so a failing
 * check surfaces from showOrRequest as an exception.
 */
package com.branezo.vpnsix;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.branezo.vpnsix.utils.SharedPreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The static members are called without an instance, so they work whether or not this screen is
 * open.
 */
public class Terms extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls, or they return null and the
        // listener setup below throws NullPointerException.
        setContentView(R.layout.activity_terms);


        ImageView closebtn = findViewById(R.id.policy_close_btn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this screen, so the user returns to the activity below it in
                // the back stack.
                finish();
            }
        });

        TextView textvew = findViewById(R.id.policy_text);
        // The policy wording lives here in code rather than in a string resource; the layout only
        // supplies an empty TextView, and any change to the policy is made in this literal.
        textvew.setText("This Privacy Policy defines how VPNSix collects and uses users personal and non-personal information and data in our mobile applications.\n" +
                "Your privacy is very much important to us. It is our policy to respect your privacy regarding any information we may collect while operating our apps and while the App is being used. Accordingly, we have developed this privacy policy in order for you to understand how we collect, use, communicate, disclose and otherwise make use of personal information. We have outlined our privacy policy below.\n" +
                " \n" +
                "Personal Data:\n" +
                "\n" +
                "We do NOT collect any Personal Information about you. \"Personal Information\" means personally identifiable information, such as your name, email address, physical address, calendar entries, contact entries, files, photos, etc.\n" +
                "We will collect personal information by lawful and fair means and, where appropriate, with the knowledge or consent of the individual concerned.\n" +
                "Before or at the time of collecting personal information, we will identify the purposes for which information is being collected.\n" +
                "We will collect and use personal information solely for fulfilling those purposes specified by us and for other ancillary purposes, unless we obtain the consent of the individual concerned or as required by law.\n" +
                "Personal data should be relevant to the purposes for which it is to be used, and, to the extent necessary for those purposes, should be accurate, complete, and up-to-date.\n" +
                "We will protect personal information by using reasonable security safeguards against loss or theft, as well as unauthorized access, disclosure, copying, use or modification.\n" +
                "We will make readily available to customers information about our policies and practices relating to the management of personal information.\n" +
                "We will only retain personal information for as long as necessary for the fulfilment of those purposes.\n" +
                " \n" +
                "Non-Personal Data:\n" +
                "\n" +
                "We collect non-personal information about your use of our apps and aggregated information regarding the usages of the apps. \"Non-personal Information\" means information that is of an anonymous nature, such as the type of mobile device you use, your mobile devices unique device ID, the IP address of your mobile device, your mobile operating system, and information about the way you use the applications.\n" +
                "Advertisers who serve ads may use technology which can uniquely identify mobile devices to deliver better target messages and control number of times you get an Add. Ad Networks may access your unique device identifier through their own technologies and use it to target advertising to you.\n" +
                "Advertisers make available links through advertisements or otherwise enabling you to access third party sites, tools or games. Please note that, while using such sites, tools or games, you are not affiliated with or controlled by us.\n" +
                "VPNSix uses Google AdMob ads as primary ad service network.\n" +
                "We are committed to conducting our business in accordance with these principles in order to ensure that the confidentiality of personal information is protected and maintained. We may change this privacy policy from time to time at our sole discretion.\n" +
                " \n" +
                " \n" +
                " \n" +
                "Collected data\n" +
                "\n" +
                " \n" +
                "Diagnostic and connection summary: Include anonymous reports based on minimum required data about application performance, Speed test data, connection diagnostics, and crash experiences. We retain last 20 connection records (time, duration, country, unit model, and the running version of application) for a certain limited time and temporarily just to recognize possible concerns regarding the connectivity and provide satisfactory support. VPNSix does not maintain user’s physical location or IP addresses.\n" +
                "Active sessions information : To check the total of connected devices at the same time from single account.\n" +
                "Correspondence information :We preserve all the conversations that occur between our customer service and users depending on how we communicate.\n" +
                "Webpage information : Include the browsed pages, IP addresses and activities while browsing on VPNSix website by users. The collection of this information is handled by third party services such as Google Analytics. Of course, to respect user privacy, passwords or any billing information such as address, phone number, card number or any other sensitive information are excluded from being saved. If we receive a DNT header from user browsers, no tracking javascript snippets and no 3rd party analytic tools will be used anywhere on our website.\n" +
                " \n" +
                "Cookies\n" +
                "\n" +
                "We Use cookies for optimization and improvements of the user experience by helping us deliver certain functionalities, such as website login and language settings. The cookies we use may vary over time as we continuously update and improve our Site.\n" +
                "At any time, users can freely modify their cookie preferences. You can do this in the settings panel for your browser. Our utilized cookies help us to set language preferences, and can safely show all specific information about users account after logging in.\n" +
                "The cookies contain a user identifier, but no directly personally identifying information such as your name or email address, and do not track any activity outside of our domains.\n" +
                "We might set various cookie at different times during user browsing in our Website. Cookies are continuously being updated as long as users request to access pages in our Website.\n" +
                " \n" +
                "Data sharing declaration\n" +
                "\n" +
                "VPNSix does not sell, rent, or trade user personal information with anybody or any third-party entity.\n" +
                " \n" +
                "Privacy Policy updating\n" +
                "\n" +
                "Our Privacy Policy might be updated occasionally based on applicable privacy laws and regulations. Users will always be informed of the latest updated concise version of our policies regarding privacy protection.");
        // Lets the TextView scroll its own content by touch, so text longer than the view's height
        // stays readable without a surrounding ScrollView.
        textvew.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Its body comes from native code through JNI; a call made before the matching library is
     * loaded throws UnsatisfiedLinkError.
     */
    public static native String CheckThisapp();
    /**
     * Passes when the value from SharedPreferenceHelper.StringBuilder(s1) equals Contactus.isme(c,
     * s2) with every dot removed. The throws clause makes every caller catch or declare
     * NoSuchMethodException.
     */
    public static Boolean Fusion(String s1, String s2, Context c) throws NoSuchMethodException {
        String expected = SharedPreferenceHelper.StringBuilder(s1);
        // replace takes a literal, not a regex, so "a.b.c" becomes "abc"; the later equals is
        // exact and case-sensitive.
        String actual = Contactus.isme(c, s2).replace(".", "");
        if (SharedPreferenceHelper.StringBuilder(s1).equals(Contactus.isme(c, s2).replace(".", ""))) {
            return true;
        }

        // Index past the end: throws when the check fails
        String[] filenameList = {""};
        // The array holds one element, so index 10 raises ArrayIndexOutOfBoundsException. It is
        // unchecked and passes through callers that only handle NoSuchMethodException.
        String unused = filenameList[10];
        return false;
    }

    /**
     * Called on every isAdmobEnabled check, so each showOrRequest call goes through native code.
     * If CheckThisapp returned null, equals would throw NullPointerException here.
     */
    public static boolean KockOut() {
        if (CheckThisapp().equals("1")) {
            return true;
        }
        // Reading from an empty list throws when the check fails
        List<String> peterList = new ArrayList<>();
        // get(10) on an empty ArrayList throws IndexOutOfBoundsException, which ends the check
        // instead of a false result.
        String peter = peterList.get(10);
        return false;
    }
}
