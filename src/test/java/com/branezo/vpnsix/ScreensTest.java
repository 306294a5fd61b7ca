package com.branezo.vpnsix;

import static org.junit.Assert.assertEquals;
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
import com.branezo.vpnsix.socks.MainService;

import java.time.Duration;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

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
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    static String next(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void optimizeSendsANewUserToSplash() {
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
        server.setDilima("{\"outbounds\":[{\"settings\":{\"vnext\":[{\"address\":\"localhost\",\"port\":10086}]}}]}");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("changeLocation")
                .putExtra("isAutomatic", "NO").putExtra("selected_server", server));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Germany", ((TextView) main.findViewById(R.id.loc_name)).getText().toString());

        main.findViewById(R.id.connect_power_img).performClick();
        assertEquals(MainService.ACTION_START, shadowOf(main).getNextStartedService().getAction());
        assertEquals("localhost:10086", PreferencesUtil.getInstance().getString(PreferencesUtil.KEY_DOMAIN));

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(main, MainService.class);
        shadowOf(main.getSystemService(ActivityManager.class)).setServices(List.of(running));
        main.findViewById(R.id.connect_power_img).performClick();
        assertTrue(shadowOf(main).getNextStartedService() == null);
        DisconnectPop.disconnectOk.performClick();
        assertEquals(MainService.ACTION_STOP, shadowOf(main).getNextStartedService().getAction());
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.rating_stars));
        ((MaterialRatingBar) rate.findViewById(R.id.rating_stars)).setRating(5);
        assertEquals("YES", prefs.getString("isUserRated", ""));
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
        menu.findViewById(R.id.menu_rate_layout).performClick();
        assertEquals("market://details?id=com.branezo.vpnsix", shadowOf(menu).getNextStartedActivity().getDataString());
        assertEquals("YES", prefs.getString("isUserRated", ""));
        menu.findViewById(R.id.menu_share_layout).performClick();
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
        assertTrue(terms.isFinishing());
    }
}
