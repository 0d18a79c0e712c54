package com.raldeno.jiutong.manager;

import com.raldeno.jiutong.bean.FileDownloadBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量与内存中的共享数据
 */
public class Constants {

    /** 已生成的报表文件列表（FileDownloadActivity / FileDownloadAdapter 共用） */
    public static List<FileDownloadBean> DOWNLOAD_FILE_LIST = new ArrayList<>();
}
