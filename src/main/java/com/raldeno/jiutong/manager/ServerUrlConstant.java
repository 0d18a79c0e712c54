/*
 * Defines the old platform's REST endpoints, each with an id, a path and a Chinese label.
 * getMethod joins the path onto whichever root ServerUrls selects at that moment, so both setRoot
 * and the server property change every returned address without any change to the enum.
 */
package com.raldeno.jiutong.manager;

/**
 * 老平台接口地址定义（与 demo.DemoHttpInformation 同样的写法）：
 * getMethod() = ServerUrls.setRoot 选择的根路径 + 接口路径
 */
public enum ServerUrlConstant {
    APPLOGIN(0, "/user-svc/appLogin", "登录"),
    FINDUSERDEPTTREE(1, "/user-svc/findUserDeptTree", "用户部门树"),
    FINDDEPTVNAMES(2, "/user-svc/findDeptVNames", "部门车辆"),
    FINDDEPTTVNAMES(3, "/user-svc/findDeptTVNames", "部门车辆(含车型)"),
    HEARTBEAT(4, "/user-svc/heartbeat", "心跳"),
    FINDCURLOC(5, "/curloc-svc/findCurLoc", "车辆当前位置"),
    SENDMESSAGE(6, "/curloc-svc/sendMessage", "下发消息"),
    STARTVIDEO(7, "/curloc-svc/startVideo", "开始实时视频"),
    STOPVIDEO(8, "/curloc-svc/stopVideo", "停止实时视频"),
    FINDLOCDESC(9, "/curloc-svc/findLocDesc", "位置描述"),
    FINDCAMERAS(10, "/curloc-svc/findCameras/", "车辆摄像头"),
    FINDHISLOC(11, "/hisloc-svc/findHisLoc", "历史轨迹"),
    FINDLASTPIC(12, "/picture-svc/findLastPic/", "最新照片"),
    TAKEPIC(13, "/picture-svc/takePic/", "拍照");

    private int id;
    private String urlPath;
    private String description;

    ServerUrlConstant(int id, String urlPath, String description) {
        this.id = id;
        this.urlPath = urlPath;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    /** 完整地址 */
    public String getMethod() {
        // The address is rebuilt on every call and never cached. For example, with the Liangke
        // root chosen, FINDHISLOC yields LIANGKE_ROOT followed by "/hisloc-svc/findHisLoc", with
        // its host rewritten if the server property is set.
        return ServerUrls.getRoot() + urlPath;
    }

    public String getDescription() {
        return description;
    }
}
