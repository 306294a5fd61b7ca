package com.branezo.vpnsix.socks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branezo.vpnsix.PreferencesUtil;

import java.util.List;

import libv2ray.V2RayPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    static final String CONFIG = "{\"outbounds\":[]}";

    ServiceController<MainService> start(String isBlocking) {
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_CONFIG, CONFIG);
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_DOMAIN, "localhost:10086");
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_isBlocking, isBlocking);
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_blockPackageNames, "[\"com.example.bank\"]");
        return Robolectric.buildService(MainService.class, new Intent(MainService.ACTION_START)).create().startCommand(0, 1);
    }

    @Test
    public void stopActionStopsTheService() {
        MainService service = Robolectric.buildService(MainService.class, new Intent(MainService.ACTION_STOP)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutVpnConsentItStopsAtOnce() {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONFIRM"));
        assertTrue(shadowOf(start("NO").get()).isStoppedBySelf());
    }

    @Test
    @Config(shadows = ShadowVpnBuilder.class)
    public void withConsentTheCoreRunsOnATunLeavingBlockedAppsOutUntilStopped() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        ServiceController<MainService> controller = start("YES");
        MainService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        V2RayPoint point = ReflectionHelpers.getField(service, "v2RayPoint");
        for (int i = 0; i < 100 && !point.getIsRunning(); i++) {
            Thread.sleep(20);
        }
        assertTrue(point.getIsRunning());
        assertEquals(CONFIG, ReflectionHelpers.getField(point, "config"));
        assertEquals(List.of("com.example.bank"), ShadowVpnBuilder.disallowed);
        assertFalse(shadowOf(service).isStoppedBySelf());

        controller.withIntent(new Intent(MainService.ACTION_STOP)).startCommand(0, 2);
        assertFalse(point.getIsRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
