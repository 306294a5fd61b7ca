/*
 * Drives single screens and pops under Robolectric, with ShadowTerms installed and no ApiServer.
 * Each test presses views and checks which activity, service intent, dialog or preference follows.
 * The tests cover Optimize for a new user, AgreePolicy, NotificationPermission, MainActivity's
 * connect, disconnect and rating, the nama dialog, the update, protocol and speed-test pops, Menu,
 * and Terms. next reads the next activity an activity started.
 */
package com.branezo.vpnsix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.branezo.vpnsix.models.ServersModel;
import com.branezo.vpnsix.pops.DisconnectPop;
import com.branezo.vpnsix.pops.RecommandProtocolPop;
import com.branezo.vpnsix.pops.SpeedTest;
import com.branezo.vpnsix.pops.UpdatePop;
import com.branezo.vpnsix.socks.MainService;

import java.time.Duration;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTerms.class)
public class ScreensTest {
    /**
     * The application's default preferences, which Robolectric resets for each test, so every test
     * starts with none of the keys set.
     */
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Throws a NullPointerException when nothing was started, so a missing navigation fails the
     * test as an error rather than as an assertion.
     */
    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void optimizeSendsANewUserToSplash() {
        // With no preferences set, the user has never verified, and two seconds of looper time
        // must be enough for Optimize to hand off to Splash.
        Optimize optimize = Robolectric.buildActivity(Optimize.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Splash.class.getName(), next(optimize));
    }

    @Test
    public void agreeingStoresItAndOpensMain() {
        AgreePolicy agree = Robolectric.buildActivity(AgreePolicy.class).setup().get();
        agree.findViewById(R.id.agree_btn).performClick();
        assertEquals("YES", prefs.getString("isAgree", ""));
        assertEquals(MainActivity.class.getName(), next(agree));
    }

    @Test
    public void notificationScreenSkipsToMainAndCountsDenials() {
        NotificationPermission screen = Robolectric.buildActivity(NotificationPermission.class).setup().get();
        // Request code 112 with a result of -1, which is PackageManager.PERMISSION_DENIED; one
        // denial must store allownotif as 1.
        screen.onRequestPermissionsResult(112, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{-1});
        assertEquals(1, prefs.getInt("allownotif", 0));
        screen.findViewById(R.id.btn_skip_now).performClick();
        assertEquals(MainActivity.class.getName(), next(screen));
    }

    @Test
    public void mainConnectsToTheChosenServerAndAsksBeforeDisconnecting() {
        ShadowVpnService.setPrepareResult(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ServersModel server = new ServersModel();
        server.setCountry("Germany");
        // The first outbound's first vnext entry holds address localhost and port 10086; after
        // connecting, KEY_DOMAIN is expected to hold them joined by a colon.
        server.setConfig("{\"outbounds\":[{\"settings\":{\"vnext\":[{\"address\":\"localhost\",\"port\":10086}]}}]}");
        // The "changeLocation" broadcast with isAutomatic NO picks this server by hand; the idle
        // that follows delivers it and updates the location label.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("changeLocation")
                .putExtra("isAutomatic", "NO").putExtra("selected_server", server));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Germany", ((TextView) main.findViewById(R.id.loc_name)).getText().toString());

        // The service is not running yet, so this click must start it with ACTION_START.
        main.findViewById(R.id.connect_power_img).performClick();
        assertEquals(MainService.ACTION_START, shadowOf(main).getNextStartedService().getAction());
        assertEquals("localhost:10086", PreferencesUtil.getInstance().getString(PreferencesUtil.KEY_DOMAIN));

        // Lists MainService as running, so the next click counts as a request to disconnect.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, MainService.class);
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(List.of(running));
        main.findViewById(R.id.connect_power_img).performClick();
        // No service may start until the user confirms in DisconnectPop.
        assertTrue(shadowOf(main).getNextStartedService() == null);
        // disconnectOk is a static view of the pop, so it is pressed without holding the dialog.
        DisconnectPop.disconnectOk.performClick();
        assertEquals(MainService.ACTION_STOP, shadowOf(main).getNextStartedService().getAction());
        // After stopping, the latest dialog must be the rating one; five stars must store
        // isUserRated YES.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.rating_stars));
        ((MaterialRatingBar) rate.findViewById(R.id.rating_stars)).setRating(5);
        assertEquals("YES", prefs.getString("isUserRated", ""));
    }

    @Test
    public void mainShowsTheNamaItIsOpenedWithAndItsStoreButtonOpensTheStore() throws Exception {
        // Every key the nama dialog reads, with both download buttons turned on and empty image
        // links.
        JSONObject info = new JSONObject().put("layout_type", "1").put("main_bg_color", "#FFFFFF")
                .put("main_image_link", "").put("logo_image_link", "")
                .put("title_text", "Try our browser").put("title_text_color", "#000000")
                .put("desc_text", "Fast and private").put("desc_text_color", "#333333")
                .put("download_btn_store_status", "1").put("action_link_store", "com.example.browser")
                .put("download_btn_store_bg_color", "#00AA00").put("download_btn_store_text_color", "#FFFFFF")
                .put("download_btn_store_text", "Store")
                .put("download_btn_direct_status", "1").put("action_link_direct", "https://example.com/app.apk")
                .put("download_btn_direct_bg_color", "#0000AA").put("download_btn_direct_text_color", "#FFFFFF")
                .put("download_btn_direct_text", "Download");
        // The info reaches MainActivity as a JSON string under "nama_info", and the dialog must
        // show at setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("nama_info", info.toString())).setup().get();
        Dialog nama = ShadowDialog.getLatestDialog();
        assertTrue(nama.isShowing());
        assertEquals("Try our browser", ((TextView) nama.findViewById(R.id.name_app_title)).getText().toString());
        nama.findViewById(R.id.nama_download_btn_store).performClick();
        assertEquals("market://details?id=com.example.browser", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void popsShowTheirTextAndSpeedTestCloses() {
        Optimize screen = Robolectric.buildActivity(Optimize.class).setup().get();
        new UpdatePop().show("New version", "Update now", screen);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("New version", ((TextView) update.findViewById(R.id.update_pop_title)).getText().toString());
        assertEquals("Update now", ((TextView) update.findViewById(R.id.update_pop_Desc)).getText().toString());

        // The second argument picks the protocol shown: "1" gives IKEv2 and "2" gives OpenVPN.
        new RecommandProtocolPop().show(screen, "1");
        assertEquals("IKEv2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.protocol_pop_protocolName)).getText().toString());
        new RecommandProtocolPop().show(screen, "2");
        assertEquals("OpenVPN", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.protocol_pop_protocolName)).getText().toString());

        new SpeedTest().show(screen);
        Dialog speedTest = ShadowDialog.getLatestDialog();
        assertTrue(speedTest.isShowing());
        // closeBtn is static as well, and pressing it must dismiss the speed-test dialog.
        SpeedTest.closeBtn.performClick();
        assertFalse(speedTest.isShowing());
    }

    @Test
    public void mainOpensTheMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_icn).performClick();
        assertEquals(Menu.class.getName(), next(main));
    }

    @Test
    public void menuButtonsRateShareContactAndTerms() {
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        // Rating opens the store page for the app's own package and records isUserRated YES at
        // once.
        menu.findViewById(R.id.menu_rate_layout).performClick();
        assertEquals("market://details?id=com.branezo.vpnsix", shadowOf(menu).getNextStartedActivity().getDataString());
        assertEquals("YES", prefs.getString("isUserRated", ""));
        menu.findViewById(R.id.menu_share_layout).performClick();
        // Sharing goes through a chooser, so the intent's action is ACTION_CHOOSER and not a share
        // action.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(menu).getNextStartedActivity().getAction());
        menu.findViewById(R.id.menu_contactus_layout).performClick();
        assertEquals(Contactus.class.getName(), next(menu));
        menu.findViewById(R.id.menu_terms_layout).performClick();
        assertEquals(Terms.class.getName(), next(menu));
    }

    @Test
    public void termsCloses() {
        Terms terms = Robolectric.buildActivity(Terms.class).setup().get();
        terms.findViewById(R.id.policy_close_btn).performClick();
        // The close button must finish the activity rather than open another.
        assertTrue(terms.isFinishing());
    }
}
