/*
 * Turns a byte-per-char string into an uppercase hex dump with bytes separated by single spaces,
 * for logging raw packet data.
 */
package com.raldeno.jiutong.activity.videoactivity;

/**
 * 调试用的小工具
 */
public final class SystemUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private SystemUtil() {
    }

    /**
     * Hex dump of a string that holds raw bytes as ISO-8859-1 chars (one char per byte), e.g.
     * "01cd" gives "30 31 63 64". A null string gives an empty result.
     */
    public static StringBuilder CharToHex(String data) {
        StringBuilder sb = new StringBuilder();
        if (data == null) {
            return sb;
        }
        for (int i = 0; i < data.length(); i++) {
            int b = data.charAt(i) & 0xFF;
            if (i > 0) {
                sb.append(' ');
            }
            // The high nibble and then the low nibble index HEX; for example, 0xAB gives "AB".
            sb.append(HEX[b >> 4]).append(HEX[b & 0x0F]);
        }
        return sb;
    }
}
