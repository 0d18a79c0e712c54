/*
 * Static file helpers for the image cache: getFileDir picks and creates the cache folder,
 * deleteTempFile empties the temp image folders and both cache folders, and deleteFile removes a
 * single file. The folders themselves are kept; only their contents are removed.
 */
package com.cyrevo.framework.util;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 删除一个文件，路径为空或文件不存在时什么也不做
     */
    public static void deleteFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        // Directories are left alone even when the path exists.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * 删除临时图片（Constants.TEMPIMG_DIR_PATH / THUMB_PATH 下的文件）和应用缓存目录下的临时图片
     */
    public static void deleteTempFile(Context context) {
        deleteChildren(new File(Constants.TEMPIMG_DIR_PATH));
        // Skipping the second folder when its path equals the first avoids walking it twice.
        if (!Constants.THUMB_PATH.equals(Constants.TEMPIMG_DIR_PATH)) {
            deleteChildren(new File(Constants.THUMB_PATH));
        }
        if (context != null) {
            deleteChildren(new File(context.getCacheDir(), "imagecache"));
            File externalDir = context.getExternalCacheDir();
            if (externalDir != null) {
                deleteChildren(new File(externalDir, "imagecache"));
            }
        }
    }

    /**
     * 图片缓存目录（不存在则创建）：有外部存储时放在应用外部缓存目录，否则放在内部缓存目录
     */
    public static String getFileDir(Context context) {
        // External cache is preferred; getExternalCacheDir returns null when shared storage is
        // unavailable, and the internal cache is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File cacheDir = new File(dir, "imagecache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders are emptied first because File.delete fails on a non-empty directory; the
            // starting folder itself is never deleted.
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            file.delete();
        }
    }
}
