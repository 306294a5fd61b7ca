package com.branezo.vpnsix.utils;

/**
 * Whether a Nama popup may be shown; Nama1 turns it off while its popup is open.
 */
public class NamaPermission {
    public static boolean canShow = true;

    public static void changePermision(boolean allow) {
        canShow = allow;
    }
}
