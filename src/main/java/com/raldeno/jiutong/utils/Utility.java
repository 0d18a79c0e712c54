/*
 * Static helpers shared across the app: date strings and differences, lenient fastjson parsing,
 * and the Base64 transform used for login traffic. They also cover password scoring, device ids,
 * plate-number account detection, session checks against saved preferences, dimension maths and
 * network type. Most helpers absorb bad input and return a neutral value, such as the input
 * itself, 0, an empty string or an empty list, so callers rarely see exceptions. Each date method
 * builds its own SimpleDateFormat rather than sharing one.
 */
package com.raldeno.jiutong.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyrevo.framework.util.Md5Util;
import com.raldeno.jiutong.manager.SharePreferenceManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：时间、JSON、加密、会话状态、尺寸换算、网络状态
 */
public final class Utility {

    private static final String TAG = "Utility";
    private static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** 车牌号：省份简称 + 字母 + 5~6 位字母数字（可带挂/学/警等结尾） */
    private static final Pattern PLATE = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");
    /**
     * Matches an optionally negative integer or decimal directly followed by ℃, such as -3.5℃.
     */
    private static final Pattern TEMPERATURE = Pattern.compile("-?\\d+(\\.\\d+)?℃");

    private Utility() {
    }

    /* ==================== 时间 ==================== */

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurTime() {
        return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date());
    }

    /** 今天 yyyy-MM-dd（调用方再拼 " 00:00:00"） */
    public static String getCurTimeZero() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(new Date());
    }

    /** 给定时间往前 days 天，格式同 pattern；解析失败时原样返回 */
    public static String getDaysAgoTime(String time, String pattern, int days) {
        // Parsing and formatting share one pattern, so the result keeps the caller's format.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(time));
            // A negative amount rolls back across month and year boundaries as needed, and a
            // negative days moves the time forward.
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            // A null time, a mismatching string and an invalid pattern all end up here.
            return time;
        }
    }

    /** 30 天前的此刻 yyyy-MM-dd HH:mm:ss */
    public static String getDateBefore30Days() {
        return getDaysAgoTime(getCurTime(), TIME_PATTERN, 30);
    }

    /** 两个时间相隔的天数（不足一天不计） */
    public static int getDaysBetweenDates(String start, String end, String pattern) {
        long diff = diffMillis(start, end, pattern);
        // Integer division truncates toward zero: 47 hours give 1, and minus 30 hours give -1.
        return (int) (diff / (24L * 60 * 60 * 1000));
    }

    /**
     * 两个时间的差
     *
     * @param unit "s" 秒、"min" 分钟、"h" 小时、"d" 天；其他按分钟
     */
    public static long dateDiff(String start, String end, String pattern, String unit) {
        long diff = diffMillis(start, end, pattern);
        if ("s".equals(unit)) {
            return diff / 1000;
        } else if ("h".equals(unit)) {
            return diff / (60L * 60 * 1000);
        } else if ("d".equals(unit)) {
            return diff / (24L * 60 * 60 * 1000);
        }
        // Any other unit, null included, falls through to minutes.
        return diff / (60L * 1000);
    }

    private static long diffMillis(String start, String end, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Computes end minus start, so an end before the start gives a negative value; any
            // parse failure gives 0.
            return format.parse(end).getTime() - format.parse(start).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** yyyy-MM-dd HH:mm:ss 转毫秒；解析失败为 0 */
    public static long getTimeMillis(String time) {
        if (time == null) {
            return 0;
        }
        try {
            // Surrounding spaces are tolerated; null is handled above because trim() would throw
            // on it.
            return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 从给定时间到现在经过了多久，如 "2天3小时5分钟" */
    public static String calcStopTime(String time) {
        long start = getTimeMillis(time);
        // 0 doubles as the parse-failure marker, so an unparseable time yields an empty string.
        if (start == 0) {
            return "";
        }
        long minutes = (System.currentTimeMillis() - start) / (60L * 1000);
        // A time in the future is clamped to 0 and shows as 0分钟.
        return convertMinutes(Math.max(0, minutes));
    }

    /** 分钟数转 "X天X小时X分钟" */
    public static String convertMinutes(double minutes) {
        // Fractional minutes are floored first; for example, 3185 gives 2 days (2880), 5 hours
        // (300) and 5 minutes, so 2天5小时5分钟. Hours appear whenever days do, even at 0, as in
        // 1天0小时3分钟.
        long total = (long) Math.floor(minutes);
        long days = total / (24 * 60);
        long hours = (total % (24 * 60)) / 60;
        long mins = total % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        sb.append(mins).append("分钟");
        return sb.toString();
    }

    /** 百度天气 date 字段（如 "周三 03月02日 (实时：12℃)"）中的温度 */
    public static String getWeatherTemp(String weatherDate) {
        if (weatherDate == null) {
            return "";
        }
        Matcher matcher = TEMPERATURE.matcher(weatherDate);
        // Returns the first temperature found, unit included, or an empty string when none
        // appears.
        return matcher.find() ? matcher.group() : "";
    }

    /* ==================== JSON ==================== */

    public static <T> List<T> getJsonParseArray(String json, Class<T> clazz) {
        List<T> list = null;
        try {
            // Blank or null input skips parsing, and a failed or null parse becomes an empty list,
            // so this never returns null.
            if (json != null && json.trim().length() > 0) {
                list = JSON.parseArray(json, clazz);
            }
        } catch (Exception e) {
            Log.e(TAG, "getJsonParseArray: " + e.getMessage());
        }
        return list == null ? new ArrayList<T>() : list;
    }

    public static <T> T getJsonParseObject(String json, Class<T> clazz) {
        try {
            if (json != null && json.trim().length() > 0) {
                return JSON.parseObject(json, clazz);
            }
        } catch (Exception e) {
            Log.e(TAG, "getJsonParseObject: " + e.getMessage());
        }
        // Returns null for blank input or any parse failure, so callers must check.
        return null;
    }

    /**
     * 新平台返回的列表：可以是数组，也可以是包着数组的对象（取 data/datas/rows/result/list 或第一个数组字段）
     */
    public static <T> List<T> getNewJsonParseArray(String json, Class<T> clazz) {
        try {
            // Only input starting with { is treated as a wrapper; anything else, null included,
            // goes to getJsonParseArray().
            if (json != null && json.trim().startsWith("{")) {
                JSONObject object = JSON.parseObject(json);
                // The known keys are tried in this order, so data wins over list when both hold
                // arrays.
                for (String key : new String[]{"data", "datas", "rows", "result", "list"}) {
                    JSONArray array = object.getJSONArray(key);
                    if (array != null) {
                        return array.toJavaList(clazz);
                    }
                }
                // Otherwise, the first array-valued field met while iterating values() is used.
                for (Object value : object.values()) {
                    if (value instanceof JSONArray) {
                        return ((JSONArray) value).toJavaList(clazz);
                    }
                }
                // An object with no array field yields an empty list.
                return new ArrayList<T>();
            }
        } catch (Exception e) {
            Log.e(TAG, "getNewJsonParseArray: " + e.getMessage());
            return new ArrayList<T>();
        }
        return getJsonParseArray(json, clazz);
    }

    /* ==================== 加密、编号 ==================== */

    /** 32 位小写十六进制 MD5 */
    public static String Md5(String text) {
        // null is hashed as the empty string instead of failing.
        return Md5Util.getMd5(text == null ? "" : text);
    }

    /** UTF-8 文本的 Base64 */
    public static String convertToBase64(String text) {
        // Uses the standard Base64 alphabet with padding; java.util.Base64 needs Android API 26.
        return Base64.getEncoder().encodeToString((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 登录请求的加密。给出的代码里看不到平台用的密码算法，这里用最简单的可逆变换：
     * UTF-8 文本的 Base64（与 {@link #loginDecrypt(String)} 成对，样例服务器数据也按此生成）。
     */
    public static String loginEncrypt(String text) {
        return convertToBase64(text);
    }

    /**
     * 登录应答的解密（Base64 → UTF-8 文本），见 {@link #loginEncrypt(String)}；不是合法 Base64 时返回 ""
     */
    public static String loginDecrypt(String text) {
        if (text == null) {
            return "";
        }
        String value = text.trim();
        // Strips one pair of surrounding double quotes, as when the reply is a JSON string
        // literal; a lone quote is left because the length must exceed 1.
        if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
            value = value.substring(1, value.length() - 1);
        }
        try {
            // Leading and trailing whitespace of the decoded text is also removed.
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * 密码强度：包含的字符种类数（数字、小写、大写、其他），长度不足 6 位时最多为 1；
     * 调用方认为 <= 2 为弱密码
     */
    public static int checkPass(String password) {
        if (password == null || password.length() == 0) {
            return 0;
        }
        boolean digit = false, lower = false, upper = false, other = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (c >= '0' && c <= '9') {
                digit = true;
            } else if (c >= 'a' && c <= 'z') {
                lower = true;
            } else if (c >= 'A' && c <= 'Z') {
                upper = true;
            } else {
                // Anything else, including spaces and non-ASCII letters, counts as other.
                other = true;
            }
        }
        // Each class counts once: Abc123 scores 3, and aB1! scores 4 before the length cap brings
        // it down to 1.
        int score = (digit ? 1 : 0) + (lower ? 1 : 0) + (upper ? 1 : 0) + (other ? 1 : 0);
        if (password.length() < 6) {
            score = Math.min(score, 1);
        }
        return score;
    }

    public static String getUUID() {
        // Gives 32 hex characters once the four hyphens are removed.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** 设备标识（ANDROID_ID），取不到时用随机 UUID */
    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Empty or missing ids and lookup failures fall back to a fresh random id, which
            // differs on every call.
            if (id != null && id.length() > 0) {
                return id;
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceId: " + e.getMessage());
        }
        return getUUID();
    }

    /* ==================== 会话 ==================== */

    /** 是否单车账号（用户名就是车牌号） */
    public static boolean isDanche(String name) {
        return name != null && PLATE.matcher(name.trim()).matches();
    }

    /** 当前登录的是否单车账号（登录时保存的 isDanche） */
    public static boolean getUserStatus(SharePreferenceManager sp) {
        // False when the manager is null or the flag was never stored.
        return sp != null && sp.getBoolean("isDanche", false);
    }

    /** 是否保存了登录状态和当前系统的账号密码（用于自动登录） */
    public static boolean isLogin(SharePreferenceManager sp) {
        if (sp == null || !sp.getBoolean("isLogin", false)) {
            return false;
        }
        // isLiangke selects which stored account pair is checked, and both the name and the
        // password of that pair must be non-empty.
        boolean isLiangke = sp.getBoolean("isLiangke", false);
        String name = sp.getString(isLiangke ? "name_liangke" : "name_beidou", "");
        String pasd = sp.getString(isLiangke ? "pasd_liangke" : "pasd_beidou", "");
        return name != null && name.length() > 0 && pasd != null && pasd.length() > 0;
    }

    /* ==================== 尺寸 ==================== */

    public static int dp2px(float dp) {
        // Uses the system display density, not a context's; adding 0.5 before the int cast rounds,
        // so 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /** 尺寸资源的像素值 */
    public static int getDpAsPx(Context context, int dimenResId) {
        return getPixelSize(context, dimenResId);
    }

    /** 尺寸资源的像素值；资源 id 无效时为 0 */
    public static int getPixelSize(Context context, int resId) {
        // A null context, or an id of 0 or below, gives 0 without a lookup.
        if (context == null || resId <= 0) {
            return 0;
        }
        try {
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    /**
     * 屏幕宽度按列数平分后每列的宽度
     *
     * @param marginResId  左右边距尺寸资源（无效 id 为 0）
     * @param spacingResId 列间距尺寸资源（无效 id 为 0）
     */
    public static int getItemWidth(Context context, int marginResId, int spacingResId, int columns) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Column counts below 1 are treated as one, which avoids division by zero.
        int cols = Math.max(1, columns);
        // For example, 1080 px width, 16 px margins, 8 px spacing and 3 columns give 1080 - 32 -
        // 16 = 1032, so each column is 344 px.
        int width = metrics.widthPixels - 2 * getPixelSize(context, marginResId)
                - (cols - 1) * getPixelSize(context, spacingResId);
        // Negative widths clamp to 0, and the remainder pixels of the division are dropped.
        return Math.max(0, width / cols);
    }

    /** 保留两位小数 */
    public static float getDistanceDecimal(float distance) {
        // Rounds half up to two decimals, so 3.14159 gives 3.14; the float result may still print
        // with more digits.
        return Math.round(distance * 100f) / 100f;
    }

    /* ==================== 其他 ==================== */

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Always encodes as PNG, a lossless format, so the quality value of 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Recycling happens only after compress has written the bytes; when needRecycle is
            // true, bmp must not be used afterwards.
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            Log.e(TAG, "bmpToByteArray: " + e.getMessage());
        }
        return result;
    }

    /**
     * 网络状态："WIFI"、"MOBILE"、其他已连接的网络为 "OTHER"，没有网络为 ""
     */
    public static String isNetworkConnected(Context context) {
        if (context == null) {
            // Without a context or a manager, the state is unknown and reported as OTHER, the same
            // as a connected network of another type.
            return "OTHER";
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return "OTHER";
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // The empty string is the only result meaning no network.
            if (info == null || !info.isConnected()) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "MOBILE";
            }
            return "OTHER";
        } catch (SecurityException e) {
            // 没有 ACCESS_NETWORK_STATE 权限时无法判断，按已连接处理
            return "OTHER";
        }
    }
}
