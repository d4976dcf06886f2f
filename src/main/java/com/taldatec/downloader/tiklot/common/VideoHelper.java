package com.taldatec.downloader.tiklot.common;

import android.os.Environment;

import java.io.File;

/**
 * Downloads are saved as mp4 files in a "Tiklot" folder on shared external storage, which is why
 * the callers ask for the storage permissions.
 */
public class VideoHelper {

    public static File getVideoDir() {
        // Not created here; listFiles on it returns null while the folder is missing.
        return new File(Environment.getExternalStorageDirectory(), "Tiklot");
    }

    /**
     * For example "1600000000000" gives ".../Tiklot/1600000000000.mp4".
     */
    public static String getVideoFilePath(String name) {
        return new File(getVideoDir(), name + ".mp4").getAbsolutePath();
    }
}
