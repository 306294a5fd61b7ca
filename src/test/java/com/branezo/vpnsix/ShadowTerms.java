package com.branezo.vpnsix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Tests begin behind the integrity check: inside a test it answers as a genuine build would. The
 * shipped stand-in (stubs/jni) always refuses.
 */
@Implements(Terms.class)
public class ShadowTerms extends ShadowActivity {
    @Implementation
    protected static String CheckThisapp() {
        return "1";
    }
}
