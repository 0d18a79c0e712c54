/*
 * Shows an update dialog and, once it is confirmed, downloads the APK on a background thread and
 * hands it to the system installer. showDifferentDialog builds an optional or a forced dialog, and
 * confirming calls download. download picks a target file, sets mDownloading, shows a progress
 * dialog or a toast, and starts fetch off the main thread. fetch streams the file and posts
 * percentage updates. Its result returns to the UI thread, which clears mDownloading and then
 * installs the APK or reports failure, showing a forced dialog again.
 */
package com.raldeno.jiutong.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.cyrevo.framework.util.ToastUtil;
import com.raldeno.jiutong.R;
import com.raldeno.jiutong.manager.SharePreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新提示与安装包下载。
 * type 0 为可选更新：“取消”会记下该版本（偏好 refuseVersionUpdate），调用方据此不再提示同一版本；
 * type 2 为强制更新：对话框不能关闭，只能更新，下载失败后重新提示。
 * 确认后从给定地址下载 apk（显示进度），完成后打开系统安装界面。
 */
public class VersionUpdate {

    private static final String TAG = "VersionUpdate";
    public static final int TYPE_OPTIONAL = 0;
    public static final int TYPE_FORCED = 2;

    private final Activity mActivity;
    private final boolean mShowProgress;
    private final String mNoRefuseMark;
    private final SharePreferenceManager mSharePreference;
    /**
     * Set while a download runs. showDifferentDialog returns early during that time, so no second
     * dialog or download starts.
     */
    private boolean mDownloading;

    /**
     * @param showProgress 下载时是否显示进度框
     * @param noRefuseMark 偏好 refuseVersionUpdate 中表示“未拒绝任何版本”的值（调用方都用 "0"），开始下载时写回
     */
    public VersionUpdate(Activity activity, boolean showProgress, String noRefuseMark) {
        this.mActivity = activity;
        this.mShowProgress = showProgress;
        this.mNoRefuseMark = noRefuseMark;
        this.mSharePreference = new SharePreferenceManager(activity);
    }

    public void showDifferentDialog(final Activity activity, final int type, final String title,
                                    String confirmText, String cancelText, final String apkUrl) {
        if (activity == null || activity.isFinishing() || mDownloading) {
            return;
        }
        // Only type 2 is forced. Any other value, not just 0, gets the optional dialog with a
        // cancel button.
        final boolean forced = type == TYPE_FORCED;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(forced ? "当前版本已停止使用，请更新后继续使用。" : "是否现在下载并安装新版本？")
                .setCancelable(!forced)
                .setPositiveButton(confirmText, (dialog, which) -> {
                    dialog.dismiss();
                    download(activity, type, title, confirmText, cancelText, apkUrl);
                });
        if (!forced) {
            builder.setNegativeButton(cancelText, (dialog, which) -> {
                // 记下被拒绝的版本，同一版本不再提示
                mSharePreference.put("refuseVersionUpdate", versionFromTitle(activity, title));
                dialog.dismiss();
            });
        }
        builder.show();
    }

    /**
     * 标题由 R.string.updata_version 格式化而来，版本号在末尾，去掉格式前缀即得版本号。
     */
    private String versionFromTitle(Activity activity, String title) {
        // Formatting the title resource with an empty argument gives the bare prefix. For
        // instance, if it formats to "New version " then "New version 2.1" yields "2.1". A title
        // without that prefix is stored whole.
        String prefix = activity.getString(R.string.updata_version, "");
        if (title != null && title.startsWith(prefix)) {
            return title.substring(prefix.length()).trim();
        }
        return title;
    }

    private void download(final Activity activity, final int type, final String title,
                          final String confirmText, final String cancelText, final String apkUrl) {
        // App-specific external storage needs no storage permission. Internal files are the
        // fallback when external storage is unavailable and the call returns null.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        // The name is fixed, so each download overwrites the previous file.
        final File apk = new File(dir, "jiutong_update.apk");
        final ProgressDialog progress;
        if (mShowProgress) {
            progress = new ProgressDialog(activity);
            progress.setTitle("正在下载新版本");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMax(100);
            progress.setCancelable(false);
            progress.show();
        } else {
            progress = null;
            ToastUtil.showShortToast(activity, "正在后台下载新版本");
        }
        mDownloading = true;
        // Starting a download clears any remembered refused version.
        mSharePreference.put("refuseVersionUpdate", mNoRefuseMark);
        new Thread(() -> {
            // fetch blocks on the network, so it runs on this thread, and every view change is
            // posted back to the UI thread.
            boolean ok = fetch(apkUrl, apk, progress);
            activity.runOnUiThread(() -> {
                mDownloading = false;
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // If the activity is closing, the result is dropped once the dialog is dismissed.
                if (activity.isFinishing()) {
                    return;
                }
                if (ok) {
                    install(activity, apk);
                } else {
                    ToastUtil.showShortToast(activity, "下载失败，请检查网络后重试");
                    if (type == TYPE_FORCED) {
                        // A forced update prompts again so the user can only retry; an optional
                        // one ends with the toast.
                        showDifferentDialog(activity, type, title, confirmText, cancelText, apkUrl);
                    }
                }
            });
        }).start();
    }

    private boolean fetch(String apkUrl, File target, ProgressDialog progress) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(apkUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download http " + conn.getResponseCode() + " " + apkUrl);
                return false;
            }
            // The length is -1 when the server does not send it. In that case no percentages are
            // posted, but the download continues.
            long total = conn.getContentLength();
            long done = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progress != null && total > 0) {
                        // Multiplying before dividing keeps precision: 1500 of 3000 bytes gives
                        // 150000 / 3000 = 50.
                        final int percent = (int) (done * 100 / total);
                        mActivity.runOnUiThread(() -> progress.setProgress(percent));
                    }
                }
            }
            // An empty body counts as failure, as do non-200 codes, timeouts and any exception.
            return done > 0;
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + apkUrl, e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        // From Android 7 on, a file Uri cannot be passed to another app, so the file goes through
        // FileProvider with a read grant. Older versions use the plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, "com.raldeno.jiutong.fileProvider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShortToast(activity, "无法打开安装程序");
        }
    }
}
