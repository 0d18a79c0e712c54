/*
 * Collects the new-platform endpoint strings as constants built from NEW_BASE_URL, plus mutable
 * session statics shared by every screen. NEW_BASE_URL is evaluated once, when the class
 * initialises, so every constant derived from it keeps the server property that existed at that
 * moment. BILL_FLAG sits on another origin and is rewritten on its own. The session fields start
 * as empty strings and are filled after login. The oil reports send deptNum as companyNum, so
 * until it is filled they query with an empty company.
 */
package com.raldeno.jiutong.manager;

/**
 * 新平台（统计、App 服务）的地址，以及登录后由应用填入的会话值。
 * 地址都建在 NEW_BASE_URL 同一个源上（主机为占位地址），类加载时经 ServerUrls.rewrite 按设置改写；
 * HttpManager 发请求时还会再改写一次，因此设置晚于类加载也能生效。
 */
public final class StatisticsServerUrls {

    /** 新平台根地址（与 UserInformationActivity 中 /AppService/pages 同一服务，无结尾斜杠） */
    public static final String NEW_BASE_URL = ServerUrls.rewrite("http://203.0.113.24:9998/AppService");

    /* ---------- 登录 ---------- */
    /** 良客账号校验：+ 用户名 */
    public static final String LOGIN_APP = NEW_BASE_URL + "/restful/app/loginApp/";
    /** 是否需要短信验证：+ 用户名 */
    public static final String CHECK_PHONE_VERIFY = NEW_BASE_URL + "/restful/app/checkPhoneVerify/";
    /** 发送短信验证码：+ 用户名 */
    public static final String SEND_PHONE_CODE = NEW_BASE_URL + "/restful/app/sendPhoneCode/";
    /** 校验短信验证码：+ 手机号 + "&code=" + 验证码 */
    public static final String CHECK_PHONE_CODE = NEW_BASE_URL + "/restful/app/checkPhoneCode?phone=";
    /** 北斗账号类型：+ 用户名 */
    public static final String ACCOUNT_TYPE = NEW_BASE_URL + "/restful/app/accountType/";

    /* ---------- 车辆 ---------- */
    /** 公司全部车辆（OkHttp 表单 POST） */
    public static final String ALL_VEHICLE = NEW_BASE_URL + "/restful/app/getAllVehicle";
    /** 车辆/公司模糊查询：+ 关键字/deptNum/deptType/actionType/(0|1) */
    public static final String QUERY_VEHICLE_COMPANY = NEW_BASE_URL + "/rest/location/queryVehicleOrCompany/";
    /** 维护公告：+ "showAdvertising" */
    public static final String MAINTAIN_BASE_URL = NEW_BASE_URL + "/rest/maintain/";
    /** 安装包下载：+ apk_path */
    public static final String APP_UPDATE_URL_CDN = NEW_BASE_URL;
    /** 码链温湿度：+ "/foreignInterface/..." */
    public static final String CODECHAIN_BASE_URL = NEW_BASE_URL + "/codechain";

    /* ---------- 运单 ---------- */
    public static final String BILL_LIST = NEW_BASE_URL + "/restful/bill/getBillList";
    public static final String BILL_CHECK = NEW_BASE_URL + "/restful/bill/checkBill";
    /** 运单状态：+ "/getBillVehicleState?vehicle_name="（与 BinZhouBillFragment 中写死的地址相同） */
    public static final String BILL_FLAG = ServerUrls.rewrite("http://203.0.113.10:8589/web.mnt/rest/openful/app");

    /* ---------- 油量 ---------- */
    public static final String OIL_QUERY = NEW_BASE_URL + "/restful/oil/queryOil";
    public static final String OIL_SUM_QUERY = NEW_BASE_URL + "/restful/oil/queryOilSum";
    /**
     * HyOilFragment posts to this address with the form fields companyNum, starttime, endtime
     * (date part only) and queryType, where 1 is refuelling, 2 is leakage and 3 is consumption.
     */
    public static final String OIL_CONSUMPTION_QUERY = NEW_BASE_URL + "/restful/oil/queryOilConsumption";
    public static final String VEHICLE_INDEX_QUERY = NEW_BASE_URL + "/restful/oil/queryVehicleIndex";

    /* ---------- 网页 ---------- */
    public static final String VEHICLE_CHECK = NEW_BASE_URL + "/pages/vehicleCheck/index.jsp";
    /**
     * The page constants append .jsp paths to the same origin, so they follow the server override
     * exactly as the REST constants do.
     */
    public static final String KW_WEB_VIDEO_MAP = NEW_BASE_URL + "/pages/video/kwVideoMap.jsp";
    public static final String HY_WEB_VIDEO_MAP = NEW_BASE_URL + "/pages/video/hyVideoMap.jsp";
    public static final String HY_WEB_VIDEO = NEW_BASE_URL + "/pages/video/hyVideo.jsp";
    public static final String HY_HISTORY_WEB_VIDEO = NEW_BASE_URL + "/pages/video/hyHistoryVideo.jsp";
    public static final String DRIVER_CHECK_VIDEO = NEW_BASE_URL + "/pages/video/driverCheck.jsp";

    /* ---------- 会话值（登录后由各界面填入） ---------- */
    /** 部门编号：6 位行政区划码或 32 位部门 id */
    public static String deptNum = "";
    /** 部门类型 */
    public static String deptType = "";
    /** 当前登录用户名 */
    public static String deptUserName = "";
    /** 统计界面选中的车辆 */
    public static String CarName = "";

    /**
     * The class has only static members, and the private constructor prevents instances.
     */
    private StatisticsServerUrls() {
    }
}
