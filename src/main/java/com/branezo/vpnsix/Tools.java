/*
 * Package-private helpers. bytesToString formats bytes as lowercase hex pairs joined by colons.
 * readInfoFromBytes ignores its argument and returns ENSH.Maxwellstring().
 */
package com.branezo.vpnsix;

import com.branezo.vpnsix.utils.ENSH;

class Tools {

    static String bytesToString (byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns a negative byte into 0–255, and a single hex digit gets a
            // leading zero; for example {0x0A, 0xFF} becomes "0a:ff".
            if (Integer.toHexString(bytes[i] & 255).length() == 1) {
                sb.append("0");
                sb.append(Integer.toHexString(bytes[i] & 255));
            } else {
                sb.append(Integer.toHexString(bytes[i] & 255));
            }
            // The colon goes after every byte but the last; an empty array yields "".
            if (bytes.length - 1 != i) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    static String readInfoFromBytes(byte[] b){
        return ENSH.Maxwellstring();

    }

}
