/*
 * Holds shared HTTP settings and fixed request IDs; TOAST_NET_ENABLE is not final, so any code can
 * switch the no-network toast at runtime.
 */
package com.cyrevo.framework;

public class RaldenoConfig {

    /**
     * 超时时间
     */
    public static final int TIMEOUT_HTTP = 30 * 1000;
    /**
     * 重复请求次数
     */
    public static final int TRYTIMES_HTTP = 1;
    /**
     * 登录请求的ID
     */
    public static final int ID_LOGIN = -1;
    /**
     * 第三方账号保存的ID
     */
    public static final int ID_THIRDSAVE = -2;
    /**
     * 无网络时Toast提示的开关
     */
    public static boolean TOAST_NET_ENABLE = true;

}
