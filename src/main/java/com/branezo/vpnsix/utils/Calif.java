/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key and IV that native code supplies
 * when the class loads, and wraps the ciphertext in Base64 so it can be stored as text. Every call
 * uses the same key and IV, so decrypt exactly reverses encrypt. main only prints freshly
 * generated random strings sized for a key and an IV.
 */
package com.branezo.vpnsix.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Calif {

    /**
     * Resolved once during class initialization; its UTF-8 byte length must be 16, 24 or 32 for
     * AES, or init throws.
     */
    private static final String AES_KEY = Goodwin();
    /**
     * Must be 16 bytes after UTF-8 encoding, which is the AES block size.
     */
    private static final String AES_IV = SharedPreferenceHelper.StringBuilder(GoodVin());

    public static void main(String[] args) {
        String result = generateRandomString(16);
        String result2 = generateRandomString(32);
        System.out.println("AES Key: " + result2);
        System.out.println("AES IV: " + result);
    }

    /**
     * Each character is drawn independently from 88 ASCII characters, so 16 characters give
     * exactly 16 bytes, the size of an IV.
     */
    private static String generateRandomString(int length) {
        if (length < 1) {
            throw new IllegalArgumentException("String length should be at least 1.");
        }

        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_-+=[]{}|;:,.<>?";
        StringBuilder randomString = new StringBuilder(length);
        SecureRandom random = new SecureRandom();

        for (int i = 0; i < length; i++) {
            int randomIndex = random.nextInt(characters.length());
            randomString.append(characters.charAt(randomIndex));
        }

        return randomString.toString();
    }

    public static String encrypt(String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec secret = new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8));
        c.init(Cipher.ENCRYPT_MODE, secret, iv);
        // Base64.DEFAULT inserts line breaks every 76 characters, and the Base64.decode in decrypt
        // accepts them.
        return Base64.encodeToString(c.doFinal(key.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);
    }

    public static String decrypt(String key) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
        SecretKeySpec secret = new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES");
        IvParameterSpec iv = new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8));
        c.init(Cipher.DECRYPT_MODE, secret, iv);
        // Throws on bad Base64, wrong padding or altered input; callers must handle the exception.
        return new String(c.doFinal(Base64.decode(key, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static native String Goodwin();
    private static native String GoodVin();
}
