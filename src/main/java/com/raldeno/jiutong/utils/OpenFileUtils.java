/*
 * Opens a local file in another app through an ACTION_VIEW intent. It picks the URI scheme by
 * Android version and the MIME type by extension, and shows a toast when the file is missing or no
 * app can handle it.
 */
package com.raldeno.jiutong.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 用手机上的其他应用打开文件（导出的 Excel、下载的图片/PDF 等）。Android 7.0 起经 FileProvider 授权，
 * authority 为 "com.raldeno.jiutong.fileProvider"。
 */
public final class OpenFileUtils {

    public static final String AUTHORITY = "com.raldeno.jiutong.fileProvider";

    private OpenFileUtils() {
    }

    public static void openFile(Context context, File file) {
        if (file == null || !file.exists()) {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            // Grants the receiving app read access to this one URI only.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, getMimeType(file));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 按扩展名取 MIME 类型，.xls 固定为 application/vnd.ms-excel，未知类型用 * / *。
     */
    private static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Takes the text after the last dot, lowercased; for example, Report.XLSX gives xlsx, and
        // a name without a dot gives an empty extension.
        String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        // The two spreadsheet types are fixed before the platform map is asked.
        if ("xls".equals(ext)) {
            return "application/vnd.ms-excel";
        }
        if ("xlsx".equals(ext)) {
            return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type != null ? type : "*/*";
    }
}
