/*
 * Copies two bundled data files from the APK assets into an "assets" folder under the app's
 * private files directory, and does this once, guarded by a preference flag. It also offers
 * helpers to read an asset into a string and to check whether a given service class is running.
 * getAssetsPath is the one place the target folder is resolved, so copyAssets writes through it
 * and the folder is created on demand.
 */
package com.branezo.vpnsix.socks;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.branezo.vpnsix.Appdelegate;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainUtils {

    /**
     * Creates the folder with mkdir when it is absent and returns the File in either case.
     */
    public static File getAssetsPath() {
        File assets = new File(Appdelegate.getContext().getFilesDir(), "assets");
        if (!assets.exists()) {
            assets.mkdir();
        }
        return assets;
    }

    public static void copyAssets() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Appdelegate.getContext());
        // Defaults to true, so a fresh install copies on its first call; the flag is set to false
        // only after both files have been written.
        boolean needCopyAssets = sharedPreferences.getBoolean("need_copy_assets_for_-1", true);
        if (needCopyAssets) {
            String[] nameList = new String[]{"geosite.dat", "geoip.dat"};
            for (String name : nameList) {
                try (BufferedInputStream bi = new BufferedInputStream(Appdelegate.getContext().getAssets().open(name))) {
                    // FileOutputStream truncates an existing file, so a repeated copy overwrites
                    // the file rather than appending to it.
                    try (BufferedOutputStream bo = new BufferedOutputStream(new FileOutputStream(new File(getAssetsPath(), name)))) {
                        byte[] buffer = new byte[1024];
                        int len;
                        // read returns -1 at end of stream, and the last chunk may hold fewer than
                        // 1024 bytes, hence write(buffer, 0, len).
                        while ((len = bi.read(buffer)) != -1) {
                            bo.write(buffer, 0, len);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // the flag stays true, so the next call copies again
                    return;
                }
            }
            sharedPreferences.edit().putBoolean("need_copy_assets_for_-1", false).apply();
        }
    }

    /**
     * Returns null, not an empty string, when the asset is missing or cannot be read; os.toString
     * decodes with the platform default charset.
     */
    public static String readAssetToString(String name) {
        try (BufferedInputStream is = new BufferedInputStream(
                Appdelegate.getContext().getAssets().open(name));
             ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            return os.toString();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return null;
    }

    public static boolean isServiceRunning(Class<? extends Service> service) {
        ActivityManager am = (ActivityManager) Appdelegate.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo rsi : am.getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names and returns on the first match, so only the
            // class's exact name counts.
            if (service.getName().equals(rsi.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

}
