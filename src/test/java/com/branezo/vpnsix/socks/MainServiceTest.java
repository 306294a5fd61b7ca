package com.branezo.vpnsix.socks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branezo.vpnsix.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    ServiceController<MainService> start() {
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_CONFIG, "{\"outbounds\":[]}");
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_DOMAIN, "localhost:10086");
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_isBlocking, "NO");
        return Robolectric.buildService(MainService.class, new Intent(MainService.ACTION_START)).create().startCommand(0, 1);
    }

    @Test
    public void stopActionStopsTheService() {
        MainService service = Robolectric.buildService(MainService.class, new Intent(MainService.ACTION_STOP)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** With consent the tun is built, which the host JVM cannot do (VpnService.Builder is Android's own). */
    @Test
    public void withoutVpnConsentItStopsAtOnce() {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONFIRM"));
        assertTrue(shadowOf(start().get()).isStoppedBySelf());
    }
}
