/*
 * Lists the statistics-platform pages and the heartbeat, each with an id, a path and a label.
 * getMethod rewrites STATS_ROOT through ServerUrls on every call and then appends the path, so a
 * server property set at any time takes effect.
 */
package com.raldeno.jiutong.manager;

/**
 * 统计平台页面/心跳地址定义：getMethod() = 统计平台根路径 + 路径（不带查询）
 */
public enum StatisticsServerUrlConstant {
    ALLDATA(0, "/queryAll", "综合数据"),
    OVERSPEEDDETAILS(1, "/queryOverSpeedDetails", "超速明细"),
    FATIGUEDRIVING(2, "/queryFatigueDriving", "疲劳驾驶"),
    DAYMEILEAGEDETAILS(3, "/queryDayMileageDetails", "日里程明细"),
    OIL(4, "/queryOil", "油耗"),
    KEEPHEAER(5, "/keepHeart", "心跳");

    /** 统计平台根路径（AllDatasActivity 中写死的是同一个 queryAll 地址） */
    public static final String STATS_ROOT = "http://stats.example/restful/stats";

    private int id;
    private String urlPath;
    private String description;

    StatisticsServerUrlConstant(int id, String urlPath, String description) {
        this.id = id;
        this.urlPath = urlPath;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getMethod() {
        // No query string is added. For example, OIL gives the rewritten root followed by
        // "/queryOil".
        return ServerUrls.rewrite(STATS_ROOT) + urlPath;
    }

    public String getDescription() {
        return description;
    }
}
