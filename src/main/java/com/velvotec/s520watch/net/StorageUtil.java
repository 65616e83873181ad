/*
 * Reports whether external storage is mounted and writable by the app, and how much free space it
 * has in megabytes.
 */
package com.velvotec.s520watch.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import com.velvotec.s520watch.config.ManbuApplication;

public class StorageUtil {
    public static boolean isExternalStorageAvailable() {
        // Both conditions must hold, and the permission check uses the ManbuApplication instance
        // rather than a context passed by the caller.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && hasWriteStoragePermission(ManbuApplication.getInstance());
    }

    public static long getAvailableExternalMemoryMb() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Free bytes are block size times available blocks, divided by 1024 twice with integer
        // truncation; for example, 4096-byte blocks times 300000 blocks is 1228800000 bytes, which
        // gives 1171.
        return blockSize * availableBlocks / 1024 / 1024;
    }


    private static boolean hasWriteStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }
}
