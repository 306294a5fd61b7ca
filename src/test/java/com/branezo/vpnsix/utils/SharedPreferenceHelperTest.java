/*
 * Checks that a stored connection start reads back as elapsed hours, minutes and seconds.
 * 3,661,000 ms is 1 h 1 min 1 s, so "01:01:01" is expected; the "01:01:0" prefix allows up to
 * eight more seconds to pass between the two calls.
 */
package com.branezo.vpnsix.utils;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceHelperTest {
    @Test
    public void theConnectionTimeIsReadAsItIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferenceHelper.setConnectionTime(context, System.currentTimeMillis() - 3_661_000);
        String elapsed = SharedPreferenceHelper.getConnectionTime(context);
        assertTrue(elapsed, elapsed.startsWith("01:01:0"));
    }
}
