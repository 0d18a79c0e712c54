/*
 * Holds the old-platform roots and the single server override, which is read from a system
 * property. rewrite swaps the scheme and authority of an absolute http(s) URL, and rewriteHost
 * swaps a bare host. The statics FormalUrl, BaseVideoUrl and sLiangke are shared by every caller.
 * getRoot reads the property on each call, but the two URL fields change only when setRoot
 * recomputes them.
 */
package com.raldeno.jiutong.manager;

/**
 * 老平台的根地址，以及唯一的服务器设置。
 * <p>
 * 设置：Java 系统属性 {@code jiutong.server}（值为 host:port）。设置后，应用经 HttpManager 或 OkHttp
 * 发出的每个请求（含代码里写死的主机）都由 {@link #rewrite(String)} 改到 http://host:port，路径和查询不变；
 * 视频主机 {@link #BaseVideoUrl} 也改为该 host。未设置时，保持代码给出的主机。
 * 代码中的主机（203.0.113.x、*.example）都是占位地址。
 */
public final class ServerUrls {

    /** 系统属性名：host:port */
    public static final String SERVER_PROPERTY = "jiutong.server";

    /** 北斗平台老接口根路径（占位主机） */
    public static final String BEIDOU_ROOT = "http://203.0.113.10:8088/hy.mobile.rest.svc";
    /** 良客平台老接口根路径（占位主机） */
    public static final String LIANGKE_ROOT = "http://203.0.113.24:8088/hy.mobile.rest.svc";
    /** 视频服务器默认主机（与 view/PopupDialog 中写死的主机相同） */
    public static final String DEFAULT_VIDEO_HOST = "203.0.113.10";

    /** 财务（缴费）服务 */
    public static String FormalUrl = rewrite("http://203.0.113.20:96");
    /** 实时视频 TCP 服务器主机（端口 36000 在各调用处） */
    public static String BaseVideoUrl = rewriteHost(DEFAULT_VIDEO_HOST);

    /**
     * getRoot reads this flag. It stays false, meaning the Beidou root, until setRoot is called.
     */
    private static boolean sLiangke = false;

    private ServerUrls() {
    }

    /**
     * 选择老平台根路径：true 为良客系统，false 为北斗系统
     */
    public static void setRoot(boolean isLiangke) {
        sLiangke = isLiangke;
        // 设置可能在类加载之后才给出，这里刷新一次
        FormalUrl = rewrite("http://203.0.113.20:96");
        BaseVideoUrl = rewriteHost(DEFAULT_VIDEO_HOST);
    }

    /** 当前选择的老平台根路径（已按设置改写） */
    public static String getRoot() {
        return rewrite(sLiangke ? LIANGKE_ROOT : BEIDOU_ROOT);
    }

    /** 设置的 host:port，未设置时为 null */
    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        // A blank or whitespace-only value counts as unset, so an empty property leaves every URL
        // exactly as written.
        if (server == null || server.trim().length() == 0) {
            return null;
        }
        return server.trim();
    }

    /**
     * 把 http(s)://任意主机[:端口] 开头的地址改到设置的服务器，保留路径和查询；
     * 未设置、或不是 http(s) 绝对地址时原样返回。
     */
    public static String rewrite(String url) {
        String server = getServer();
        if (server == null || url == null) {
            return url;
        }
        String lower = url.toLowerCase();
        int start;
        if (lower.startsWith("http://")) {
            start = 7;
        } else if (lower.startsWith("https://")) {
            start = 8;
        } else {
            return url;
        }
        int end = url.length();
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        // The scheme is always written as http, even when the input started with https.
        return "http://" + server + url.substring(end);
    }

    /** 主机名改写：设置后返回设置中的 host，否则原样返回 */
    public static String rewriteHost(String host) {
        String server = getServer();
        if (server == null) {
            return host;
        }
        // Strips the port after the last colon, so "myhost:9000" gives "myhost". A value with no
        // colon, or one whose only colon is at index 0, is returned whole.
        int colon = server.lastIndexOf(':');
        return colon > 0 ? server.substring(0, colon) : server;
    }
}
