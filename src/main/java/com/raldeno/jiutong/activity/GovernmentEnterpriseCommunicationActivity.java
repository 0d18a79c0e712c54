/*
 * Hosts an in-app web page listing company notices and handles the files that page offers for
 * download. getExtras reads the company number and the user name, and findView appends them as
 * companyId, user and userName to mUrl before loading the page, so getExtras has to run first. A
 * downloaded file is named by the last path segment of its URL and kept in the external storage
 * root. If that file already exists it is opened directly; otherwise OkHttp fetches it in the
 * background, writes it to disk and opens it through OpenFileUtils. Storage permission is checked
 * first and requested if it is missing. Back walks the web history before leaving the screen.
 */
package com.raldeno.jiutong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.utils.OpenFileUtils;
import com.cyrevo.framework.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GovernmentEnterpriseCommunicationActivity extends BaseActivity {
    private Intent geIntent;
    private String companyNum;
    private WebView governWebView;
    /**
     * Ends with "?", so findView can append the query parameters directly.
     */
    private String mUrl = com.raldeno.jiutong.manager.ServerUrls.rewrite("http://203.0.113.10:18586/hyweb.mnt/view/companyNotice/noticeList.jsp?");
    private TextView tvTitle;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_government_enterprise_communication);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        tvTitle = findViewById(R.id.vTitle);
        tvTitle.setText(mContext.getResources().getString(R.string.govern_company));
        tvTitle.setVisibility(View.VISIBLE);
        governWebView = findViewById(R.id.governWebView);
        WebSettings webSettings = governWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // MyWebViewClient keeps link navigation inside this view.
        governWebView.setWebViewClient(new MyWebViewClient());
        //公司编号companyId=" + companyNum，操作人user=" + username
        Log.e("0704", "findView: " + mUrl + "companyId=" + companyNum + "&user=" + userName + "&userName=" + userName);
        // companyNum and userName come from getExtras. If getExtras has not run yet, they are null
        // and Java string joining appends them as "null".
        governWebView.loadUrl(mUrl + "companyId=" + companyNum + "&user=" + userName + "&userName=" + userName);
    }

    @Override
    protected void getExtras() {
        geIntent = getIntent();
        if (geIntent != null) {
            companyNum = geIntent.getStringExtra("companyNum");
            userName = geIntent.getStringExtra("username");
        }
    }

    @Override
    protected void setListener() {
        // The WebView calls this for a link it hands off as a download, and passes in the file's
        // URL.
        governWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String
                    mimetype, long contentLength) {
                String downloadPath;
                //判断文件是否存在，若存在直接打开，否则下载后打开
                if (XXPermissions.isGranted(mContext, Permission.Group.STORAGE)) {
                    downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    // The file name is the text after the last "/", so ".../files/plan.pdf" gives
                    // "plan.pdf".
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    File file = new File(downloadPath, url.substring(url.lastIndexOf("/") + 1));
                    // checkFile returns false for a directory of the same name, so that case still
                    // downloads.
                    if (!checkFile(file)) {
                        downloadFileByOkHttp(url);
                    } else {
                        ToastUtil.showShortToast(mContext, "文件已下载!");
                        openFileManager(downloadPath + "/" + fileName);
                    }
                } else {
                    XXPermissions.with(mContext)
                            // 申请多个权限
                            .permission(Permission.Group.STORAGE)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // all is true only if every storage permission was granted; a
                                    // partial grant leads to the refusal toast.
                                    if (all) {
                                        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                                        File file = new File(downloadPath, url.substring(url.lastIndexOf("/") + 1));
                                        if (!checkFile(file)) {
                                            downloadFileByOkHttp(url);
                                        } else {
                                            ToastUtil.showShortToast(mContext, "文件已下载!");
                                            openFileManager(downloadPath + "/" + fileName);
                                        }
                                    } else {
                                        ToastUtil.showShortToast(mContext, "没有授予存储权限");
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Runs asynchronously, saves the file under the same name the download listener checked for,
     * and opens it once it is written.
     */
    private void downloadFileByOkHttp(String url) {
        long startTime = System.currentTimeMillis();
        OkHttpClient client = new OkHttpClient();
        // The request URL is passed through ServerUrls.rewrite, just as the page URL is.
        Request request = new Request.Builder()
                .url(com.raldeno.jiutong.manager.ServerUrls.rewrite(url))
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                ToastUtil.showShortToast(mContext, "下载失败!");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                //应用向外部存储介质具有写入权限的目录地址
                String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                try {
                    is = response.body().byteStream();
                    // A non-2xx status is raised as an IOException, so it takes the same failure
                    // path as a read error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    long total = response.body().contentLength();
                    //获取要下载的entity对应的文件名   example:abc.apk
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    File file1 = new File(downloadPath, url.substring(url.lastIndexOf("/") + 1));
                    fos = new FileOutputStream(file1);
                    // Copies in 2048-byte chunks. len becomes -1 only once the body has been read
                    // to its end.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    //下载完成通知
                    ToastUtil.showShortToast(mContext, "下载成功!");
                    //打开刚下载完成的文件
                    openFileManager(downloadPath + "/" + fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                    // a write cut short (len not yet -1) leaves a partial file: remove it
                    if (fos != null && len != -1) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                        // Rebuilds the same path that file1 used, since file1 is out of scope in
                        // this block.
                        new File(downloadPath, url.substring(url.lastIndexOf("/") + 1)).delete();
                    }
                    ToastUtil.showShortToast(mContext, "下载失败!");
                } finally {
                    // Both streams are closed here whatever happened, and errors on close are
                    // ignored. Closing fos again after the catch has no further effect.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    //打开下载的文件，由用户选择合适软件打开
    public void openFileManager(String path) {
        File file = new File(path);
        try {
            // Any exception from OpenFileUtils, including having no app that can handle the file,
            // leads to the toast below.
            OpenFileUtils.openFile(this, file);
        } catch (Exception e) {
            ToastUtil.showShortToast(GovernmentEnterpriseCommunicationActivity.this, "无可用打开方式，请安装相关软件！");
            e.printStackTrace();
        }
    }

    /**
     * True only for an existing regular file; a missing path or a directory gives false.
     */
    private boolean checkFile(File file) {
        boolean result = false;
        if (file.exists() && file.isFile()) {
            result = true;
        }
        return result;
    }

    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and leaves the activity only from the first
        // page.
        if (governWebView != null && governWebView.canGoBack()) {
            governWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // From API 26, returning false lets the WebView load the link itself. Older versions
            // load the link into the same view and report it as handled. Either way, links stay in
            // this view instead of opening a browser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return false;
            } else {
                view.loadUrl(url);
                return true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Passes every request through unchanged.
            return super.shouldInterceptRequest(view, url);
        }
    }
}
