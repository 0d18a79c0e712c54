/*
 * Keeps a list of report entries and turns a selected entry into an Excel file under the app's
 * external Downloads/ExportExcel folder, which the user can then open, delete or share to WeChat.
 * A download click runs queryHumitureData (reqType 2), whose response fills mHumitureBeanList. The
 * listener then either writes the Excel directly or calls queryHumitureLineData (reqType 1). That
 * response fills the series arrays, which are drawn into off-screen chart PNGs and embedded in the
 * workbook. The in-progress entry, its list index, the series arrays and humiArr are shared fields
 * read at each step, so the row query must finish before the chart query and the Excel writers
 * run. The list itself is the static Constants.DOWNLOAD_FILE_LIST, and adapter positions index
 * straight into it.
 */
package com.raldeno.jiutong.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.navisdk.util.common.LogUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.loopj.android.http.RequestParams;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.bean.CarDetailData;
import com.raldeno.jiutong.bean.ColdChartBean;
import com.raldeno.jiutong.bean.FileDownloadBean;
import com.raldeno.jiutong.bean.HumitureCheckBean;
import com.raldeno.jiutong.bean.HumitureDataBean;
import com.raldeno.jiutong.manager.Constants;
import com.raldeno.jiutong.manager.HttpManager;
import com.raldeno.jiutong.utils.ExcelUtils;
import com.raldeno.jiutong.utils.FileDownloadAdapter;
import com.raldeno.jiutong.utils.OpenFileUtils;
import com.raldeno.jiutong.utils.ServiceUtil;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.WaitingDialogControll;
import com.cyrevo.framework.util.FileUtil;
import com.cyrevo.framework.util.ImageUtil;
import com.cyrevo.framework.util.TimeUtil;
import com.cyrevo.framework.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Screen for the download list; the report type in the launching intent decides whether a new
 * pending entry is appended on open.
 */
public class FileDownloadActivity extends BaseActivity {

    /**
     * Renders Constants.DOWNLOAD_FILE_LIST; the positions its callbacks pass in are indexes into
     * that same list.
     */
    private FileDownloadAdapter downloadAdapter;
    private RecyclerView recyclerView;
    private TextView vTitle;

    /**
     * Request values from the intent extras, copied onto the new entry that initData builds; later
     * queries read them from the entry, not from these fields.
     */
    private String carNum;
    private String beginTime;
    private String endTime;

    /**
     * 1 appends a temperature/humidity report entry and 2 a route aggregation entry; any other
     * value, including 0 when the extra is absent, appends nothing.
     */
    private int reportType;
    /**
     * Column selection flags for a type-1 report; copied onto the new entry and read back from it
     * by downloadExcel.
     */
    private HumitureCheckBean checkBean = null;
    /**
     * Entry whose download is in progress; the asynchronous listener and the chart builders read
     * this field, so a new download click before a response arrives makes the rest of the chain
     * work on the newer entry.
     */
    private FileDownloadBean fileDownloadBean;//当前下载的文件

    private List<CarDetailData> mList;
    /**
     * Index of fileDownloadBean in the static list, used to write the finished entry back in
     * place.
     */
    private int curPosition;//当前下载文件位置

    /**
     * Series from the chart response, all held as strings and parsed with Float.parseFloat;
     * element i of each series belongs to dateList[i], and dateList's length bounds every chart
     * loop.
     */
    private String[] speedList = null;
    private String[] dateList = null;
    private String[] humiList = null;
    private String[] tempSoloList = null;
    private String[] tempDuoList = null;
    /**
     * Row records from the list response; both Excel writers turn these into sheet rows.
     */
    private ArrayList<HumitureDataBean> mHumitureBeanList;

    /**
     * Max/min pairs filled by generateDataLine: [0]/[1] for temperature 1, [2]/[3] for temperature
     * 2 and [4]/[5] for humidity, passed to initHumitureExcel; a pair keeps its old value, or 0,
     * when its series is missing.
     */
    float[] humiArr = new float[6];
    /**
     * WeChat SDK handle used by shareFileToWeiXin and checkVersionValid.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_file_download);
        super.onCreate(savedInstanceState);

        // Created before initData so the handle exists before any share click can reach it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // Relies on vTitle, recyclerView and the extras fields already being set, so findView and
        // getExtras must have run by this point.
        initData();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void findView() {
        recyclerView = findViewById(R.id.rv_file_list);
        vTitle = findViewById(R.id.vTitle);
    }

    @Override
    protected void getExtras() {
        // Without extras every request field stays null and reportType stays 0, so initData only
        // shows the existing list.
        if (mContext.getIntent() != null && mContext.getIntent().getExtras() != null) {
            Bundle b = mContext.getIntent().getExtras();
            carNum = b.getString("carNum");
            beginTime = b.getString("beginTime");
            endTime = b.getString("endTime");
            // getInt gives 0 when the key is missing, which selects neither report branch.
            reportType = b.getInt("reportType");
            checkBean = b.getParcelable("HumitureCheckBean");
        }
    }

    private void initData() {

        vTitle.setText("我的下载");

        downloadAdapter = new FileDownloadAdapter(this);
        recyclerView.setAdapter(downloadAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        // Each callback re-reads the static list and checks the position against its size before
        // indexing, so a stale position past the end is ignored.
        downloadAdapter.setOnItemButtonListener(new FileDownloadAdapter.OnItemButtonListener() {

            @Override
            public void onShareClick(int position) {
                List<FileDownloadBean> fileList = Constants.DOWNLOAD_FILE_LIST;
                if (fileList != null && fileList.size() > position) {
                    FileDownloadBean bean1 = fileList.get(position);

                    if (bean1 != null) {

                        // The share call only builds the request and hands it to the WeChat SDK,
                        // so the waiting dialog is shown and dismissed within this one call.
                        WaitingDialogControll.showWaitingDialog(context);

                        shareFileToWeiXin(bean1);//分享文件到微信

                        WaitingDialogControll.dismissWaitingDialog();
                    }
                }
            }

            @Override
            public void onDeleteClick(int position) {

                List<FileDownloadBean> fileList = Constants.DOWNLOAD_FILE_LIST;
                if (fileList != null && fileList.size() > position) {
                    FileDownloadBean bean = fileList.get(position);

                    // Status 0 means the file was never written, so there is nothing on disk to
                    // delete; after a successful write the status is 1 and getFilePos holds the
                    // Excel path.
                    if (bean.getDownloadStatus() != 0)
                        FileUtil.deleteFile(bean.getFilePos());//删除文件
                    // Removing shifts every later entry down one index, and the adapter is
                    // refreshed with the same list object.
                    fileList.remove(position);
                    downloadAdapter.setData(fileList);
                }
            }

            @Override
            public void onDownloadClick(int position) {

                List<FileDownloadBean> fileList = Constants.DOWNLOAD_FILE_LIST;
                if (fileList != null && fileList.size() > position) {
                    // Kept in a field because the HTTP listener continues the download after this
                    // method returns.
                    fileDownloadBean = fileList.get(position);

                    if (fileDownloadBean != null) {

                        // Saved so the Excel writers can put the finished entry back at this
                        // index.
                        curPosition = position;//当前下载的文件

                        if (fileDownloadBean.getDownloadStatus() == 0) {//点击下载

                            // Writing to external storage needs the storage group; the query only
                            // starts once it is granted.
                            if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE)) {//有存储权限

                                queryHumitureData(fileDownloadBean);

                            } else {//申请存储权限

                                XXPermissions.with(FileDownloadActivity.this)
                                        .permission(Permission.Group.STORAGE)
                                        .request(new OnPermissionCallback() {

                                            @Override
                                            public void onGranted(List<String> permissions, boolean all) {

                                                // all is true only when every permission in the
                                                // group was granted; a partial grant does nothing
                                                // and the entry stays pending.
                                                if (all) {
                                                    queryHumitureData(fileDownloadBean);
                                                }
                                            }
                                        });
                            }

                        } else {//点击查看
                            // Any nonzero status is treated as downloaded, and the stored path is
                            // opened instead of being downloaded again.
                            String filePath = fileDownloadBean.getFilePos();

                            if (!StringUtils.isEmpty(filePath)) {

                                File file = new File(filePath);

                                // A failure to open, for example when no installed app handles the
                                // file, ends in a short toast instead of a crash.
                                try {
                                    OpenFileUtils.openFile(FileDownloadActivity.this, file);
                                } catch (Exception e) {
                                    ToastUtil.showShortToast(FileDownloadActivity.this, "打开失败");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });

        // The list is static, so entries added on earlier visits are still here while the process
        // lives.
        List<FileDownloadBean> fileList = Constants.DOWNLOAD_FILE_LIST;
        if (fileList == null)
            fileList = new ArrayList<>();

        // New entries start at status 0 (pending). The current time in milliseconds is appended to
        // the file name so two reports for the same vehicle do not overwrite each other.
        if (reportType == 1) {
            FileDownloadBean bean = new FileDownloadBean();
            bean.setCarNum(carNum);
            bean.setBeginTime(beginTime);
            bean.setEndTime(endTime);
            bean.setDownloadStatus(0);
            bean.setFileName("温湿度报表{" + carNum + "}" + System.currentTimeMillis() + ".xls");
            bean.setIntervalTime("时间范围：" + beginTime + "至" + endTime);
            bean.setReportType(1);
            bean.setMakeTime(Utility.getCurTime());
            // Only type-1 entries carry column flags; the route writer always writes the same
            // fixed set of columns.
            bean.setCheckBean(checkBean);
            bean.setFileData(mHumitureBeanList);

            fileList.add(bean);
            downloadAdapter.setData(fileList);

        } else if (reportType == 2) {
            // Route entry built the same way but with no check flags or row data attached.
            FileDownloadBean bean = new FileDownloadBean();
            bean.setCarNum(carNum);
            bean.setBeginTime(beginTime);
            bean.setEndTime(endTime);
            bean.setDownloadStatus(0);
            bean.setFileName("轨迹聚合{" + carNum + "}" + System.currentTimeMillis() + ".xls");
            bean.setIntervalTime("时间范围：" + beginTime + "至" + endTime);
            bean.setReportType(2);
            bean.setMakeTime(Utility.getCurTime());

            fileList.add(bean);
            downloadAdapter.setData(fileList);
        }
    }

    //将文件分享到微信聊天界面
    private void shareFileToWeiXin(FileDownloadBean bean) {
        // 判断用户是否已经安装微信
        if (!api.isWXAppInstalled()) {
            // Returns early with a toast, so no request is built when WeChat is absent.
            ToastUtil.showShortToast(this, "您还没有安装微信");
            return;
        }

        WXFileObject wxFileObject = new WXFileObject();
        // WeChat receives a content URI string from getFileUri, which is null when the file does
        // not exist.
        wxFileObject.setFilePath(getFileUri(context, new File(bean.getFilePos())));
        WXMediaMessage mediaMessage = new WXMediaMessage(wxFileObject);
        mediaMessage.title = bean.getFileName();
        mediaMessage.mediaObject = wxFileObject;

        // The app icon is compressed into the thumbnail bytes shown with the shared file.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_icon);
        byte[] byte1 = Utility.bmpToByteArray(thumb, true);
        mediaMessage.thumbData = byte1;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A millisecond timestamp serves as the transaction id, so each share request carries a
        // different one.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // WXSceneSession sends the file to a chat conversation rather than to moments or
        // favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);
    }

    /**
     * Returns null for a null or missing file; otherwise it wraps the file in a FileProvider URI
     * under this app's authority and grants the WeChat package read access to it.
     */
    public String getFileUri(Context context, File file) {
        String fileUri = null;

        if (null != file && file.exists()) {

            Uri uri = FileProvider
                    .getUriForFile(context, "com.raldeno.jiutong.fileProvider", file);
            // The content URI is only readable by a package that holds this grant, so without it
            // WeChat cannot read the shared file.
            context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            fileUri = uri.toString();
        }

        return fileUri;
    }

    /**
     * Writes a type-1 report: it checks that storage is mounted, builds the path
     * Downloads/ExportExcel/<fileName>, creates the folder and header (with the chart image and
     * humiArr), then fills rows from mHumitureBeanList. pngFilePath is empty when the chart export
     * flag is off.
     */
    private void downloadExcel(FileDownloadBean bean, int position, String pngFilePath) {

        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {//sd卡是否可用

            File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//获取内存卡路径
            // Full Excel path; it is also stored as filePos on success and later opened, deleted
            // or shared.
            String pos = file + "/ExportExcel/" + bean.getFileName();//excel文件位置

            File fileExcel = new File(file + "/ExportExcel");
            // The directory must exist before initHumitureExcel creates the workbook inside it.
            ServiceUtil.makeDir(fileExcel);//创建目录

            ExcelUtils.initHumitureExcel(pos, bean, pngFilePath, humiArr);//创建excel

            ArrayList<ArrayList<String>> lstArray = new ArrayList<>();

            // Columns follow a fixed order (name, date, temperature, sensor, humidity, speed,
            // text, address), each added only when its flag is 1; with only date and temperature
            // checked, row 3 becomes [3, date, temperature].
            if (mHumitureBeanList != null && mHumitureBeanList.size() > 0) {

                for (int i = 0; i < mHumitureBeanList.size(); i++) {

                    HumitureDataBean data = mHumitureBeanList.get(i);
                    HumitureCheckBean checkBean = bean.getCheckBean();

                    // If the entry has no checkBean, every row is skipped, lstArray stays empty
                    // and the method ends without writing rows or showing a toast.
                    if (data != null && checkBean != null) {

                        ArrayList<String> rowList = new ArrayList<>();

                        // First cell is the zero-based position in mHumitureBeanList.
                        rowList.add(i + "");

                        if (checkBean.getVehicle_name_check() == 1) {
                            rowList.add(data.getVehicleName());
                        }

                        if (checkBean.getLocDate_check() == 1) {
                            rowList.add(data.getLocDate());
                        }

                        if (checkBean.getTemperatude_check() == 1) {
                            rowList.add(String.valueOf(data.getTemperature()));
                        }

                        if (checkBean.getSensor_id_check() == 1) {
                            rowList.add(String.valueOf(data.getSensorId()));
                        }

                        if (checkBean.getHumidity_check() == 1) {
                            rowList.add(String.valueOf(data.getHumidity()));
                        }

                        if (checkBean.getSpeed_check() == 1) {
                            rowList.add(String.valueOf(data.getSpeed()));
                        }

                        if (checkBean.getText_check() == 1) {
                            // Text and address fall back to "" when null; the other columns are
                            // added as returned.
                            rowList.add(data.getText() == null ? "" : data.getText());
                        }

                        if (checkBean.getLoc_check() == 1) {
                            rowList.add(data.getLoc() == null ? "" : data.getLoc());
                        }

                        lstArray.add(rowList);
                    }
                }
            }

            // With no rows the entry keeps status 0, so the user can click download again.
            if (lstArray.size() > 0) {
                int count = ExcelUtils.writeObjListToExcel(lstArray, pos, this, null);

                if (count > 0) {

                    List<FileDownloadBean> fileList1 = Constants.DOWNLOAD_FILE_LIST;
                    bean.setDownloadStatus(1);
                    bean.setFilePos(pos);

                    // Writes back at the index saved on click, which assumes the list has not been
                    // changed since then.
                    fileList1.set(position, bean);
                    downloadAdapter.setData(fileList1);

                    ToastUtil.showShortToast(mContext, "下载成功，" + pos);
                } else
                    ToastUtil.showShortToast(mContext, "下载失败，请重新下载");
            }

        } else {
            ToastUtil.showShortToast(mContext, "找不到外部存储路径，读写手机存储权限被禁止，请在权限管理中心手动打开权限");
        }
    }

    /**
     * Writes a route report with the humidity/temperature chart and the speed chart embedded.
     * Every row has the same ten columns: index, name, date, longitude, latitude, temperature 1,
     * sensor, humidity, speed and address.
     */
    private void downloadRouteExcel(FileDownloadBean bean, int position, String humiturePngPath, String speedPngPath) {

        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {//sd卡是否可用

            File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//获取内存卡路径
            String pos = file + "/ExportExcel/" + bean.getFileName();//excel文件位置

            File fileExcel = new File(file + "/ExportExcel");
            ServiceUtil.makeDir(fileExcel);//创建目录

            ExcelUtils.initRouteExcel(pos, bean, humiturePngPath, speedPngPath);//创建excel

            ArrayList<ArrayList<String>> lstArray = new ArrayList<>();

            if (mHumitureBeanList != null && mHumitureBeanList.size() > 0) {

                for (int i = 0; i < mHumitureBeanList.size(); i++) {

                    HumitureDataBean data = mHumitureBeanList.get(i);

                    if (data != null) {
                        ArrayList<String> rowList = new ArrayList<>();

                        rowList.add(i + "");

                        // Null string fields become "" so each row keeps exactly ten cells.
                        String vehicleName = data.getVehicleName() == null ? "" : data.getVehicleName();
                        rowList.add(vehicleName);

                        String date = data.getLocDate() == null ? "" : data.getLocDate();
                        rowList.add(date);

                        String lon = data.getLon() == null ? "" : data.getLon();
                        rowList.add(lon);

                        String lat = data.getLat() == null ? "" : data.getLat();
                        rowList.add(lat);

                        rowList.add(String.valueOf(data.getTemperature()));//温度1

                        rowList.add(String.valueOf(data.getSensorId()));

                        rowList.add(String.valueOf(data.getHumidity()));//湿度

                        rowList.add(String.valueOf(data.getSpeed()));//速度

                        String loc = data.getLoc() == null ? "" : data.getLoc();//地址
                        rowList.add(loc);

                        lstArray.add(rowList);
                    }
                }
            }

            if (lstArray.size() > 0) {
                int count = ExcelUtils.writeObjListToExcel(lstArray, pos, this, null);

                // Status 1 switches the item's button from download to open in the adapter.
                if (count > 0) {

                    List<FileDownloadBean> fileList1 = Constants.DOWNLOAD_FILE_LIST;
                    bean.setDownloadStatus(1);
                    bean.setFilePos(pos);

                    fileList1.set(position, bean);
                    downloadAdapter.setData(fileList1);

                    ToastUtil.showShortToast(mContext, "下载成功，" + pos);
                } else
                    ToastUtil.showShortToast(mContext, "下载失败，请重新下载");
            }

        } else {
            ToastUtil.showShortToast(mContext, "找不到外部存储路径，读写手机存储权限被禁止，请在权限管理中心手动打开权限");
        }
    }

    /**
     * Shared callback for both queries, told apart by reqType: 1 carries chart series and 2
     * carries the row list.
     */
    private HttpManager.HttpResponseListener listener = new HttpManager.HttpResponseListener() {
        @Override
        public void httpSuccessListener(String json, int reqType) {

            switch (reqType) {
                case 1:

                    // An empty body or "[]" is dropped silently, so the download stops with no
                    // toast and the entry stays pending.
                    if (StringUtils.isEmpty(json) || json.equals("[]")) {
                        return;
                    }

                    JSONObject job = JSONObject.parseObject(json);

                    // A body is used only if rtnResult is present and true; its data field is then
                    // parsed again with Gson.
                    if (job != null && job.containsKey("rtnResult") && job.getBoolean("rtnResult")) {
                        String data = job.getString("data");

                        if (!StringUtils.isEmpty(data)) {
                            Gson gson = new Gson();
                            ColdChartBean dataBean = gson.fromJson(data, ColdChartBean.class);
                            if (dataBean != null) {
                                tempSoloList = dataBean.getTempSoloArr();
                                tempDuoList = dataBean.getTempDuoArr();
                                speedList = dataBean.getSpeedArr();
                                dateList = dataBean.getDateArr();
                                humiList = dataBean.getHumiArr();

                                // Report type 1 makes one combined chart; any other type makes the
                                // two route charts.
                                if (fileDownloadBean.getReportType() == 1) {
                                    generateDataLine();
                                } else {
                                    generateRouteHumitureDataLine();
                                }
                            }
                        }
                    }
                    break;

                case 2:

                    if (StringUtils.isEmpty(json) || json.equals("[]")) {
                        return;
                    }

                    JSONObject job2 = JSONObject.parseObject(json);

                    if (job2 != null && job2.containsKey("rtnResult") && job2.getBoolean("rtnResult")) {
                        String data3 = job2.getString("data");

                        if (!StringUtils.isEmpty(data3)) {

                            Gson gson3 = new Gson();
                            Type type3 = new TypeToken<List<HumitureDataBean>>() {
                            }.getType();

                            // The previous list is replaced on every successful row query.
                            mHumitureBeanList = gson3.fromJson(data3, type3);

                            if (fileDownloadBean.getReportType() == 1) {//温湿度报表

                                HumitureCheckBean checkBean = fileDownloadBean.getCheckBean();

                                // Without the chart export flag, the Excel is written at once with
                                // an empty image path and whatever humiArr holds from an earlier
                                // chart, or zeros.
                                if (checkBean != null && checkBean.getExport_humiture_check() == 1)
                                    queryHumitureLineData(fileDownloadBean);
                                else
                                    downloadExcel(fileDownloadBean, curPosition, "");

                            } else//查询轨迹聚合
                                queryHumitureLineData(fileDownloadBean);
                        }
                    }
                    break;
            }
        }

        @Override
        public void httpFalseListener(String message, int reqType) {
            // A failed request or a missing network only shows a toast; the entry stays at status
            // 0 and can be retried.
            ToastUtil.showShortToast(mContext, getString(R.string.error_data));
        }

        @Override
        public void httpNoNetListener(int reqType) {
            ToastUtil.showShortToast(mContext, getString(R.string.error_server));
        }
    };

    /**
     * Requests the chart series (reqType 1) for the entry's vehicle and time range. Each value is
     * UTF-8 URL-encoded and sent both in the query string and as form parameters; an empty vehicle
     * or time field gives an error toast instead.
     */
    private void queryHumitureLineData(FileDownloadBean bean) {
        if (!StringUtils.isEmpty(bean.getCarNum()) && !StringUtils.isEmpty(bean.getBeginTime())
                && !StringUtils.isEmpty(bean.getEndTime())) {

            try {
                // Encoding turns spaces and non-ASCII characters into %XX sequences so they can
                // sit in the query string.
                String urlRequest1 = URLEncoder.encode(bean.getCarNum(), "UTF-8");
                String beginTime2 = URLEncoder.encode(bean.getBeginTime(), "UTF-8");
                String endTime2 = URLEncoder.encode(bean.getEndTime(), "UTF-8");

                RequestParams params = new RequestParams();
                params.put("vehicleName", urlRequest1);
                params.put("beginTime", beginTime2);
                params.put("endTime", endTime2);

                String urlRequest2 = "http://203.0.113.10:8001/coldApp/appInterface/getHistoryTemAndHum?vehicleName=" + urlRequest1
                        + "&beginTime=" + beginTime2 + "&endTime=" + endTime2;

                httpMager.postMetd2(mContext, urlRequest2, params, listener, 1, true, mContext.getString(R.string.logining));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            ToastUtil.showShortToast(this, "下载错误！");
    }

    /**
     * Requests the row records (reqType 2), the first step of every download. Unlike
     * queryHumitureLineData, missing vehicle or time values end the method silently. Its form key
     * is vehicleNum, not vehicleName.
     */
    private void queryHumitureData(FileDownloadBean bean) {

        if (!StringUtils.isEmpty(bean.getCarNum()) && !StringUtils.isEmpty(bean.getBeginTime())
                && !StringUtils.isEmpty(bean.getEndTime())) {
            try {
                String urlRequest1 = URLEncoder.encode(bean.getCarNum(), "UTF-8");
                String beginTime2 = URLEncoder.encode(bean.getBeginTime(), "UTF-8");
                String endTime2 = URLEncoder.encode(bean.getEndTime(), "UTF-8");

                RequestParams params = new RequestParams();
                params.put("vehicleNum", urlRequest1);
                params.put("beginTime", beginTime2);
                params.put("endTime", endTime2);

                String urlRequest2 = "http://203.0.113.10:8001/coldApp/appInterface/getHistoryListByVehicleName?vehicleName=" + urlRequest1
                        + "&beginTime=" + beginTime2 + "&endTime=" + endTime2;
                httpMager.postMetd2(mContext, urlRequest2, params, listener, 2, true, mContext.getString(R.string.logining));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds an off-screen four-series chart, records max/min per series into humiArr, saves the
     * chart as a PNG and then writes the type-1 Excel. With no dates it returns early, and no file
     * is written.
     */
    private void generateDataLine() {

        if (dateList == null || dateList.length == 0)
            return;

        LineChart mChart = new LineChart(this);
        Legend l = mChart.getLegend();//图例的样式
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//图例的显示样式，靠向底部
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例横向显示
        l.setDrawInside(false);//图例不在图表里显示

        Description description2 = new Description();//修改描述
        description2.setText("");
        mChart.setDescription(description2);

        ArrayList<Entry> values1 = new ArrayList<>();//折线的数据
        ArrayList<Entry> values2 = new ArrayList<>();
        ArrayList<Entry> values3 = new ArrayList<>();
        ArrayList<Entry> values4 = new ArrayList<>();

        // Each max/min pair is seeded with the first sample, not 0; for temperatures -5, -3, -8
        // this gives max -3 and min -8, where a 0 seed would report a max of 0.
        if (tempSoloList != null && tempSoloList.length > 0) {
            humiArr[0] = Float.parseFloat(tempSoloList[0]);
            humiArr[1] = humiArr[0];
        }
        if (tempDuoList != null && tempDuoList.length > 0) {
            humiArr[2] = Float.parseFloat(tempDuoList[0]);
            humiArr[3] = humiArr[2];
        }
        if (humiList != null && humiList.length > 0) {
            humiArr[4] = Float.parseFloat(humiList[0]);
            humiArr[5] = humiArr[4];
        }

        // x is the sample index; a series shorter than dateList stops early, and values past
        // dateList's length are ignored.
        for (int i = 0; i < dateList.length; i++) {
            if (tempSoloList != null && tempSoloList.length > i) {
                float temp1 = Float.parseFloat(tempSoloList[i]);

                if (temp1 > humiArr[0])
                    humiArr[0] = temp1;
                if (temp1 < humiArr[1])
                    humiArr[1] = temp1;

                values1.add(new Entry(i, temp1));
            }
            if (tempDuoList != null && tempDuoList.length > i) {
                float temp2 = Float.parseFloat(tempDuoList[i]);

                if (temp2 > humiArr[2])
                    humiArr[2] = temp2;
                if (temp2 < humiArr[3])
                    humiArr[3] = temp2;

                values2.add(new Entry(i, temp2));
            }
            if (humiList != null && humiList.length > i) {
                float humi = Float.parseFloat(humiList[i]);

                if (humi > humiArr[4])
                    humiArr[4] = humi;
                if (humi < humiArr[5])
                    humiArr[5] = humi;

                // A non-numeric string makes Float.parseFloat throw NumberFormatException, which
                // leaves this method and the listener.
                values3.add(new Entry(i, Float.parseFloat(humiList[i])));
            }
            if (speedList != null && speedList.length > i) {
                values4.add(new Entry(i, Float.parseFloat(speedList[i])));
            }
        }

        // create a data object with the data sets
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        LineDataSet set1 = new LineDataSet(values1, "温度1(℃)");
        set1.setLineWidth(1);//曲线宽度
        set1.setColor(Color.parseColor("#5470C6"));//设置折线的颜色
        set1.setDrawValues(false);//点击点，是否显示显示点的值
        set1.setDrawCircleHole(false);//曲线上原点是否要空心
        set1.setDrawCircles(false);//曲线上的原点是否要显示，（大原点）
        set1.setDrawFilled(false);//是否要填充色
        // Every series uses the left axis, so speed is drawn on the same scale as temperature and
        // humidity.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set1);

        LineDataSet set2 = new LineDataSet(values2, "温度2(℃)");
        set2.setLineWidth(1);//曲线宽度
        set2.setColor(Color.parseColor("#91CC75"));//设置折线的颜色
        set2.setDrawValues(false);//点击点，是否显示显示点的值
        set2.setDrawCircleHole(false);//曲线上原点是否要空心
        set2.setDrawCircles(false);//曲线上的原点是否要显示，（大原点）
        set2.setDrawFilled(false);//是否要填充色
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set2);

        LineDataSet set3 = new LineDataSet(values3, "湿度(%)");
        set3.setLineWidth(1);//曲线宽度
        set3.setColor(Color.parseColor("#73C0DE"));//设置折线的颜色
        set3.setDrawValues(false);//点击点，是否显示显示点的值
        set3.setDrawCircleHole(false);//曲线上原点是否要空心
        set3.setDrawCircles(false);//曲线上的原点是否要显示，（大原点）
        set3.setDrawFilled(false);//是否要填充色
        set3.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set3);

        LineDataSet set4 = new LineDataSet(values4, "速度(km/h)");
        set4.setLineWidth(1);//曲线宽度
        set4.setColor(Color.parseColor("#FFDC60"));
        set4.setDrawValues(false);//点击点，是否显示显示点的值
        set4.setDrawCircleHole(false);//曲线上原点是否要空心
        set4.setDrawCircles(false);//曲线上的原点是否要显示，（大原点）
        set4.setDrawFilled(false);//是否要填充色
        set4.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set4);

        LineData data = new LineData(dataSets);
        // Extra bottom space leaves room for the two-line date labels.
        mChart.setExtraBottomOffset(36);
        // The custom renderer splits each label at its newline, which the formatter below relies
        // on.
        mChart.setXAxisRenderer(new CustomXAxisRenderer(
                mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setAxisMinimum(0f);
        // The axis runs from 0 to the sample count, one unit per index.
        xAxis.setAxisMaximum(dateList.length);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextSize(5);//设置x轴标签处的字体大小
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int num = (int) value;
                // Only every tenth index is labelled; with 25 samples, labels appear at 0, 10 and
                // 20 and all others are blank.
                if (num >= 0 && num % 10 == 0 && num < dateList.length) {
                    String time = dateList[num];
                    // The newline in the pattern splits date and time onto two lines via
                    // CustomXAxisRenderer.
                    return TimeUtil.TransTime(time, "yyyy-MM-dd\nHH:mm:ss");
                } else
                    return "";
            }
        });

        mChart.setData(data);

        // The chart is never attached to a window, so an exact measure and layout at 1000x500 give
        // it a size before it is drawn to a bitmap.
        mChart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        mChart.layout(0, 0, mChart.getMeasuredWidth(), mChart.getMeasuredHeight());
        mChart.invalidate();

        // getChartBitmap draws the laid-out chart into a new bitmap.
        Bitmap result = mChart.getChartBitmap();

        if (result != null) {
            File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//获取内存卡路径

            String path = file + "/ExportExcel/";
            // Fixed name, so each export overwrites the previous image; pngPath must match path
            // plus the name passed to savePic.
            String pngPath = file + "/ExportExcel/line_humiture.png";//报表图表图片
            LogUtil.d("path:", path);

            ImageUtil.savePic(result, path, "line_humiture.png");

            // Continues with the entry and index saved on the download click.
            downloadExcel(fileDownloadBean, curPosition, pngPath);
        }
    }

    /**
     * First of two route charts: draws the two temperature series and humidity without tracking
     * max/min, saves the PNG, then hands its path to generatRouteSpeedLine.
     */
    private void generateRouteHumitureDataLine() {

        if (dateList == null || dateList.length == 0)
            return;

        LineChart mChart = new LineChart(this);
        Legend l = mChart.getLegend();//图例的样式
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//图例的显示样式，靠向底部
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例横向显示
        l.setDrawInside(false);//图例不在图表里显示

        Description description2 = new Description();//修改描述
        description2.setText("");
        mChart.setDescription(description2);

        ArrayList<Entry> values1 = new ArrayList<>();//折线的数据
        ArrayList<Entry> values2 = new ArrayList<>();
        ArrayList<Entry> values3 = new ArrayList<>();

        // Series are indexed against dateList exactly as in generateDataLine.
        for (int i = 0; i < dateList.length; i++) {
            if (tempSoloList != null && tempSoloList.length > i) {
                float temp1 = Float.parseFloat(tempSoloList[i]);
                values1.add(new Entry(i, temp1));
            }
            if (tempDuoList != null && tempDuoList.length > i) {
                float temp2 = Float.parseFloat(tempDuoList[i]);
                values2.add(new Entry(i, temp2));
            }
            if (humiList != null && humiList.length > i) {
                float humi = Float.parseFloat(humiList[i]);
                values3.add(new Entry(i, Float.parseFloat(humiList[i])));
            }
        }

        // create a data object with the data sets
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        LineDataSet set1 = new LineDataSet(values1, "温度1(℃)");
        set1.setLineWidth(1);//曲线宽度
        set1.setColor(Color.parseColor("#5470C6"));//设置折线的颜色
        set1.setDrawValues(false);//点击点，是否显示显示点的值
        set1.setDrawCircleHole(false);//曲线上原点是否要空心
        set1.setDrawCircles(false);//曲线上的原点是否要显示，（大原点）
        set1.setDrawFilled(false);//是否要填充色
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set1);

        LineDataSet set2 = new LineDataSet(values2, "温度2(℃)");
        set2.setLineWidth(1);//曲线宽度
        set2.setColor(Color.parseColor("#91CC75"));//设置折线的颜色
        set2.setDrawValues(false);//点击点，是否显示显示点的值
        set2.setDrawCircleHole(false);//曲线上原点是否要空心
        set2.setDrawCircles(false);//曲线上的原点是否要显示，（大原点）
        set2.setDrawFilled(false);//是否要填充色
        set2.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set2);

        LineDataSet set3 = new LineDataSet(values3, "湿度(%)");
        set3.setLineWidth(1);//曲线宽度
        set3.setColor(Color.parseColor("#73C0DE"));//设置折线的颜色
        set3.setDrawValues(false);//点击点，是否显示显示点的值
        set3.setDrawCircleHole(false);//曲线上原点是否要空心
        set3.setDrawCircles(false);//曲线上的原点是否要显示，（大原点）
        set3.setDrawFilled(false);//是否要填充色
        set3.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set3);

        LineData data = new LineData(dataSets);
        mChart.setExtraBottomOffset(36);
        mChart.setXAxisRenderer(new CustomXAxisRenderer(
                mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(dateList.length);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextSize(5);//设置x轴标签处的字体大小
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int num = (int) value;
                if (num >= 0 && num % 10 == 0 && num < dateList.length) {
                    String time = dateList[num];
                    return TimeUtil.TransTime(time, "yyyy-MM-dd\nHH:mm:ss");
                } else
                    return "";
            }
        });

        mChart.setData(data);

        mChart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        mChart.layout(0, 0, mChart.getMeasuredWidth(), mChart.getMeasuredHeight());
        mChart.invalidate();

        Bitmap result = mChart.getChartBitmap();

        if (result != null) {
            File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//获取内存卡路径

            String path = file + "/ExportExcel/";
            String pngPath = file + "/ExportExcel/line_route_humiture.png";//报表图表图片
            LogUtil.d("path:", path);

            ImageUtil.savePic(result, path, "line_route_humiture.png");

            // The path is passed along so downloadRouteExcel receives both images together.
            generatRouteSpeedLine(pngPath);
        }
    }

    /**
     * Draws speed alone as the second route image, then writes the route Excel with humiturePath
     * and this image.
     */
    private void generatRouteSpeedLine(String humiturePath) {
        if (dateList == null || dateList.length == 0)
            return;

        LineChart mChart = new LineChart(this);
        Legend l = mChart.getLegend();//图例的样式
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//图例的显示样式，靠向底部
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例横向显示
        l.setDrawInside(false);//图例不在图表里显示

        Description description2 = new Description();//修改描述
        description2.setText("");
        mChart.setDescription(description2);

        ArrayList<Entry> values4 = new ArrayList<>();

        // A missing speedList leaves the data set empty; the image is still drawn and the Excel
        // still written.
        for (int i = 0; i < dateList.length; i++) {

            if (speedList != null && speedList.length > i) {
                values4.add(new Entry(i, Float.parseFloat(speedList[i])));
            }
        }

        // create a data object with the data sets
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        LineDataSet set4 = new LineDataSet(values4, "速度(km/h)");
        set4.setLineWidth(1);//曲线宽度
        set4.setColor(Color.parseColor("#FFDC60"));
        set4.setDrawValues(false);//点击点，是否显示显示点的值
        set4.setDrawCircleHole(false);//曲线上原点是否要空心
        set4.setDrawCircles(false);//曲线上的原点是否要显示，（大原点）
        set4.setDrawFilled(false);//是否要填充色
        set4.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSets.add(set4);

        LineData data = new LineData(dataSets);
        mChart.setExtraBottomOffset(36);
        mChart.setXAxisRenderer(new CustomXAxisRenderer(
                mChart.getViewPortHandler(), mChart.getXAxis(), mChart.getTransformer(YAxis.AxisDependency.LEFT)));

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setAxisMinimum(0f);
        xAxis.setAxisMaximum(dateList.length);
        xAxis.setCenterAxisLabels(false);
        xAxis.setTextSize(5);//设置x轴标签处的字体大小
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                int num = (int) value;
                if (num >= 0 && num % 10 == 0 && num < dateList.length) {
                    String time = dateList[num];
                    return TimeUtil.TransTime(time, "yyyy-MM-dd\nHH:mm:ss");
                } else
                    return "";
            }
        });

        mChart.setData(data);

        mChart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        mChart.layout(0, 0, mChart.getMeasuredWidth(), mChart.getMeasuredHeight());
        mChart.invalidate();

        Bitmap result = mChart.getChartBitmap();

        if (result != null) {
            File file = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);//获取内存卡路径

            String path = file + "/ExportExcel/";
            String pngPath = file + "/ExportExcel/line_route_speed.png";//报表图表图片
            LogUtil.d("path:", path);

            ImageUtil.savePic(result, path, "line_route_speed.png");

            // Last step of the route chain; it uses the entry and index saved on the download
            // click.
            downloadRouteExcel(fileDownloadBean, curPosition, humiturePath, pngPath);
        }
    }

    // 判断微信客户端是否支持第三方分享功能
    public boolean checkVersionValid(Context context) {
        // Compares the API level reported by the installed WeChat against a fixed minimum; the
        // context parameter is not used.
        int sdkVersion = api.getWXAppSupportAPI();
        return sdkVersion >= 0x27000D00;
    }

    // 判断手机系统版本是否不低于Android 7.0
    public boolean checkAndroidNotBelowN() {
        // True on Android 7.0 (API 24) and above.
        int sdkVersion = Build.VERSION.SDK_INT;
        return !(sdkVersion < Build.VERSION_CODES.N);
    }

    /**
     * X-axis renderer that draws each label line by line, so labels containing "\n" span several
     * rows.
     */
    private static class CustomXAxisRenderer extends XAxisRenderer {

        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        // 按换行符把标签拆成多行绘制
        @Override
        protected void drawLabel(Canvas c, String formattedLabel,
                                 float x, float y, MPPointF anchor, float angleDegrees) {

            // A label without a newline yields one element and is drawn as usual.
            String line[] = formattedLabel.split("\n");

            for (int i = 0; i < line.length; i++) {

                // Line i is moved down by i text heights; with text size s, the second line is
                // drawn at y + s.
                float vOffset = i * mAxisLabelPaint.getTextSize();

                com.github.mikephil.charting.utils.Utils.drawXAxisValue(
                        c, line[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }
}
