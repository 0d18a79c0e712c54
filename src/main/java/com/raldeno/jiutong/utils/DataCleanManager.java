/*
 * Measures and deletes the internal cache directory, and the external cache directory only while
 * external storage is mounted. Sizes are summed recursively in bytes and turned into text by
 * getFormatSize. deleteDir empties directories depth-first because a directory must be empty
 * before File.delete can remove it.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存清理：统计并删除应用的内部缓存目录和外部缓存目录
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    /**
     * 缓存总大小（格式化后的文字，例如 "1.25MB"）
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The external cache is included only when storage state is MEDIA_MOUNTED, the same check
        // that clearAllCache uses.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除内部缓存和外部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的全部内容（目录本身保留为空目录或被删除都可以，系统会重建缓存目录）
    private static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // Children are deleted first. The first failure returns false immediately, leaving the
        // remaining entries in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // This runs for the directory passed in too, so the cache directory itself is also
        // removed.
        return dir.delete();
    }

    // 目录（含子目录）中文件的总字节数
    public static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        // listFiles returns null for a plain file or an unreadable directory; a file then counts
        // as its own length, and the other case counts as 0.
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size = size + getFolderSize(f);
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    /**
     * 字节数格式化为 Byte/KB/MB/GB/TB
     */
    public static String getFormatSize(double size) {
        // Each step divides by 1024. For example, 1310720 bytes gives 1280 KB and then 1.25 MB, so
        // the result is "1.25MB". Under 1024 bytes the raw double is printed, such as "512.0Byte".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Goes through Double.toString so BigDecimal rounds the printed decimal value, half up
            // to two places.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
