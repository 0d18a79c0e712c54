/*
 * Writes a Bitmap to disk as PNG, creating the target folder and overwriting any file of the same
 * name.
 */
package com.cyrevo.framework.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";

    public ImageUtil() {
    }

    /**
     * 把图片以 PNG 格式保存到 dirPath 目录下的 fileName（目录不存在则创建，同名文件覆盖）
     */
    public static void savePic(Bitmap bmp, String dirPath, String fileName) {
        // A null bitmap writes nothing and creates no folder.
        if (bmp == null) {
            return;
        }
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            Log.e(TAG, "savePic: " + e.getMessage());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
