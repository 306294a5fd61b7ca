/*
 * Wraps Calif so that any failure becomes an empty string, and hashes strings to lowercase hex
 * with a digest whose name is derived at runtime. It also computes a Base64 SHA digest of the
 * signing certificate of a package whose name is stored Base64-encoded. write and read ignore
 * their Context argument; NTP uses them as a pair to store a token. Maxwellstring reads the
 * package through the context from Appdelegate and chooses the PackageManager call that suits the
 * running SDK level.
 */
package com.branezo.vpnsix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import com.branezo.vpnsix.Appdelegate;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;

public class ENSH {
    /**
     * Returns "" on any exception, so callers cannot tell a failed encryption from an empty
     * result.
     */
    public static String write(Context activity, String key) {
        try {
            return Calif.encrypt(key);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Also returns "" for bad Base64, wrong padding or a key problem.
     */
    public static String read(Context context, String key) {
        try {
            return Calif.decrypt(key);
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Both bounds are inclusive: min 3 and max 5 give nextInt(3) in 0..2, plus 3, so 3..5.
     */
    private static int getRandomNumber(int min,int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    public static String Maxwell(String key) {
        String param;
        String returnParam = "";
        param = SharedPreferenceHelper.StringBuilder("74496574496144496").toUpperCase();
        // The digest algorithm name is the decoded value without its last character
        returnParam = param.substring(0, param.length() - 1);
        try {
            MessageDigest md = MessageDigest.getInstance(returnParam);
            // getBytes uses the platform default charset, so how non-ASCII input hashes depends on
            // that charset.
            md.update(key.getBytes());
            byte[] bytes = md.digest();

            // Convert the digest bytes to hexadecimal format
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xFF maps a signed byte into 0..255: byte -1 becomes 255, written "ff", and
                // 10 becomes "a", which the loop pads to "0a".
                String hex = Integer.toHexString(b & 0xFF);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            // Get complete hashed value in hex format
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the derived algorithm name is unknown.
        return "";
    }

    /**
     * Joins the characters in list order; an empty list yields "".
     */
    static String getStringRepresentation(ArrayList<Character> list) {
        StringBuilder builder = new StringBuilder(list.size());

        for (Character ch : list) {
            builder.append(ch);
        }

        return builder.toString();
    }

    public static String Maxwellpkstring() {
        String encodedPackageName = "Y29tLmhpZ2hzZWNhcHBzLnZwbnNpeA==";
        // The decoded bytes are read as UTF-8 to give the package name that Maxwellstring looks
        // up.
        String packageName = new String(Base64.decode(encodedPackageName.getBytes(), Base64.NO_WRAP), StandardCharsets.UTF_8);
        return packageName;
    }
    public static String Maxwellstring() {
        String param = "";

            try {
                Signature[] signatureList;
                PackageManager packageManager = Appdelegate.getContext().getPackageManager();
                // Below API 28, signatures come from GET_SIGNATURES; from API 28 on, they come
                // from getApkContentsSigners on signingInfo.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    signatureList = packageManager.getPackageInfo(Maxwellpkstring(), PackageManager.GET_SIGNATURES).signatures;
                }
                else {
                    signatureList = packageManager.getPackageInfo(Maxwellpkstring(), PackageManager.GET_SIGNING_CERTIFICATES).signingInfo.getApkContentsSigners();
                }
                // param is overwritten on each pass, so with several signers only the last
                // signer's value is returned.
                for (Signature signature : signatureList) {
                    byte[] cert = signature.toByteArray();
                    InputStream input = new ByteArrayInputStream(cert);
                    MessageDigest md_md5 = MessageDigest.getInstance("MD5");
                    MessageDigest md_sha = MessageDigest.getInstance("SHA");
                    MessageDigest md_sha1 = MessageDigest.getInstance("SHA1");
                    MessageDigest md_sha256 = MessageDigest.getInstance("SHA256");
                    md_md5.update(cert);
                    md_sha.update(cert);
                    md_sha1.update(cert);
                    md_sha256.update(cert);
                    // Only the "SHA" digest feeds the result; Base64.DEFAULT adds newlines, and
                    // removing them gives a single line.
                    param = new String(
                            Base64.encode(
                                    md_sha.digest(), Base64.DEFAULT
                            )
                    ).replace("\n", "");
                }

            } catch (NoSuchAlgorithmException | PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        // Returns "" if the package is not installed or a digest algorithm is unavailable.
        return param;
    }
}
