/*
 * Describes one generated report entry. It holds the vehicle and time span the report covers, the
 * export options, the data rows behind the report and where the file was saved. All fields are
 * plain values set through setters, with no checks between them.
 */
package com.raldeno.jiutong.bean;

import java.util.List;

/**
 * 下载列表中的一条报表（Constants.DOWNLOAD_FILE_LIST）
 * reportType：1 温湿度报表，2 轨迹聚合报表；downloadStatus：0 未下载，1 已下载
 */
public class FileDownloadBean {
    /**
     * The vehicle and both times are free text; no format or begin-before-end rule is enforced
     * here.
     */
    private String carNum;// 车牌号
    private String beginTime;// 开始时间
    private String endTime;// 结束时间
    /**
     * A new bean starts at 0, the not-downloaded value, until something sets it to 1.
     */
    private int downloadStatus;// 0 未下载，1 已下载
    private String fileName;// 文件名
    private String intervalTime;// 时间范围说明
    /**
     * Also starts at 0, which matches neither listed report type, so it must be set before the
     * entry is used.
     */
    private int reportType;// 报表类型
    private String makeTime;// 生成时间
    /**
     * Stays null until a save path is set.
     */
    private String filePos;// 文件保存位置
    /**
     * The options and the data list are stored by reference, so changes to the objects passed in
     * also appear in this entry.
     */
    private HumitureCheckBean checkBean;// 导出选项
    private List<HumitureDataBean> fileData;// 报表数据

    public FileDownloadBean() {
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(String intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getMakeTime() {
        return makeTime;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    public String getFilePos() {
        return filePos;
    }

    public void setFilePos(String filePos) {
        this.filePos = filePos;
    }

    public HumitureCheckBean getCheckBean() {
        return checkBean;
    }

    public void setCheckBean(HumitureCheckBean checkBean) {
        this.checkBean = checkBean;
    }

    public List<HumitureDataBean> getFileData() {
        return fileData;
    }

    public void setFileData(List<HumitureDataBean> fileData) {
        this.fileData = fileData;
    }
}
