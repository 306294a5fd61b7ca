/*
 * Drives Splash, Contactus, MainActivity and Locations under Robolectric against the API held in
 * api, polling with waitFor because replies arrive asynchronously. Each test first runs verified
 * so the preferences hold the verify data that the other screens read.
 */
package com.branezo.vpnsix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ApiScreensTest extends WithApiStandIn {

    void verified() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        // Splash has finished verification once APIReciever stores "isVerified" = "YES".
        waitFor(() -> "YES".equals(prefs.getString("isVerified", "")));
    }

    @Test
    public void contactSendsTheReportAndConfirms() throws Exception {
        verified();
        Contactus contact = Robolectric.buildActivity(Contactus.class).setup().get();
        ((EditText) contact.findViewById(R.id.contactus_email)).setText("me@example.org");
        ((EditText) contact.findViewById(R.id.contactus_messageq)).setText("slow in Germany");
        contact.findViewById(R.id.send_btn).performClick();
        // Waits both for a dialog lacking rating_stars and for a report recorded by api.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rating_stars) == null
                && !api.reports.isEmpty());
        assertEquals("me@example.org: slow in Germany", api.reports.get(0));
    }

    @Test
    public void pickedRegionReachesMainAndUnknownOneIsRefused() throws Exception {
        verified();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.loc_layout).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // Locations must receive the plain url, the same one api serves, decoded from the stored
        // "appurl".
        assertEquals(api.url(), open.getStringExtra("url_p"));
        Locations locations = Robolectric.buildActivity(Locations.class, open).setup().get();
        ((ExpandableListView) locations.findViewById(R.id.location_listview)).expandGroup(1);
        waitFor(() -> ((TextView) main.findViewById(R.id.loc_name)).getText().toString().equals("Germany"));
        assertEquals("Germany", ((TextView) main.findViewById(R.id.loc_name)).getText().toString());
        // Advances the main looper one second, after which Locations must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(locations.isFinishing());

        // Replacing region_list with a single unknown name makes the same pick fail with the "not
        // available" popup.
        prefs.edit().putString("region_list", "[\"Atlantis\"]").apply();
        Locations other = Robolectric.buildActivity(Locations.class, open).setup().get();
        ((ExpandableListView) other.findViewById(R.id.location_listview)).expandGroup(1);
        waitFor(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.failure_pop_Desc)) != null);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.failure_pop_Desc)).getText().toString().contains("not available"));
    }
}
