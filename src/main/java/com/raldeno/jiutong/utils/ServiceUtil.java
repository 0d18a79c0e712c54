/*
 * Small stateless helpers. They check whether a service is running, create directories, build
 * timestamps for export names, hash a device sign, draw six-digit codes and filter search terms.
 */
package com.raldeno.jiutong.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 服务与文件相关的小工具：服务是否在运行、建目录、导出文件名用的时间串、手机标识、验证码、搜索词过滤。
 */
public final class ServiceUtil {

    private ServiceUtil() {
    }

    /**
     * 判断指定类名的服务是否正在本进程所在设备上运行。
     */
    public static boolean isServiceRunning(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || serviceClassName == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service, and the match is on the exact class
        // name.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (serviceClassName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 目录不存在时逐级创建。
     */
    public static void makeDir(File dir) {
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 当前时间，格式 yyyyMMddHHmmss，用作导出文件名的一部分。
     */
    public static String getCurrentTime() {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; the 14
        // digits sort in time order as strings.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * 手机标识：ANDROID_ID 的 MD5（32 位小写），拿不到时用型号代替。
     */
    public static String getPhoneSign(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = android.os.Build.MODEL + android.os.Build.SERIAL;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Each digest byte becomes two lowercase hex digits, giving 32 characters; masking
            // with 0xff keeps negative bytes from printing as large negative numbers.
            byte[] bytes = md.digest(id.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // If hashing fails, the raw identifier is returned unhashed.
            return id;
        }
    }

    /**
     * 六位数字验证码（首位可为 0）。
     */
    public static String randomSixCount() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Each digit is drawn independently from 0 to 9, so leading zeros occur and the length
            // is always 6.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * 去掉搜索词中的特殊字符，只保留汉字、字母和数字；null 视为空串。
     */
    public static String specificChar(String str) {
        if (str == null) {
            return "";
        }
        // Removes everything outside ASCII letters, digits and the CJK range 4E00-9FA5, spaces
        // included; for example, "A-1 京" becomes "A1京", so trim() has nothing left to strip.
        return str.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "").trim();
    }
}
