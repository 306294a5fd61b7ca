package com.branezo.vpnsix;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void optimizeOpens() {
        Optimize a = Robolectric.buildActivity(Optimize.class).setup().get();
        assertNotNull(a.findViewById(R.id.optimize_title));
    }
}
