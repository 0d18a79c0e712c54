/*
 * Turns an image stream into JPEG bytes no larger than a requested box. The stream is read fully
 * into memory, decoded once for bounds only, then decoded again with a power-of-two sample size
 * from calculateInSampleSize. The result is scaled down proportionally if it is still too big,
 * then compressed at quality 80.
 */
package com.raldeno.jiutong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩：把图片流按目标宽高缩小后转成 JPEG 字节（网页上传照片用）
 */
public final class ImageResizer {

    private static final int JPEG_QUALITY = 80;

    private ImageResizer() {
    }

    /**
     * 读取图片流，按采样率缩小到不小于 reqWidth x reqHeight，再等比缩到这个范围以内，压成 JPEG。
     * 流不是图片或读取失败时返回 null。
     */
    public static byte[] compressBitmap(InputStream in, int reqWidth, int reqHeight) {
        if (in == null) {
            return null;
        }
        byte[] data;
        try {
            // The whole stream is buffered so the bytes can be decoded twice; the stream is not
            // closed here.
            data = readAll(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (data.length == 0) {
            return null;
        }

        // 先只读尺寸，算出采样率
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // Bytes that are not a decodable image leave non-positive dimensions, which returns null.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            return null;
        }

        // 再等比缩放到目标范围以内
        float scale = Math.min((float) reqWidth / bitmap.getWidth(), (float) reqHeight / bitmap.getHeight());
        if (scale < 1f) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // createScaledBitmap can return the same instance, so the source is recycled only when
            // a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, baos);
        // The bitmap is recycled right after compressing because only the JPEG bytes are returned.
        bitmap.recycle();
        return baos.toByteArray();
    }

    /**
     * 采样率取 2 的幂，使缩小后的宽高都不小于目标宽高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A non-positive target means no subsampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles while half the size divided by the current sample still meets the target in
            // both dimensions, so the sampled size never drops below the target.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Reads in 8 KB chunks until the stream reports end with -1.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
