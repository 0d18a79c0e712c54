/*
 * Hosts an HTML5 page in a WebView, taking its URL and title from the intent, and lets the page
 * call into the app through two JavaScript bridges. Through the first bridge the page can ask for
 * a gallery image or a camera photo. The picker is started on the main thread. onActivityResult
 * then compresses the image, Base64-encodes it and passes it to the page's setText function. The
 * second bridge either finishes the activity or saves a Base64 PNG sent by the page to the media
 * store. Back handling first leaves a full-screen custom view, then walks back through WebView
 * history, and finishes the activity only when neither applies.
 */
package com.raldeno.jiutong.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeno.jiutong.R;
import com.raldeno.jiutong.base.BaseActivity;
import com.raldeno.jiutong.utils.ImageResizer;
import com.raldeno.jiutong.view.HTML5WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * h5页面
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Created in findView and set to null in onDestroy. Its own layout, not the WebView itself, is
     * what gets added to the screen.
     */
    private HTML5WebView mWebView = null;

    private LinearLayout webViewLayout;

    private TextView mTitleTxt;
    private ProgressBar bar;

    private String mTitle = "";//页面标题
    private String mToUrl = "";//页面url

    /**
     * Created on the thread that builds the activity. Bridge methods post to it so that activity
     * work runs there and not on the WebView's bridge thread.
     */
    private Handler handler = new Handler();
    /**
     * These request codes tie each result in onActivityResult back to the bridge call that started
     * it.
     */
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_FROM_PHONE_WITH_DATA = 3025;

    // 照相机拍照得到的图片
    private File currentPhotoFile;
    /**
     * Camera photos are written to this folder, and getPicByCamera creates it on demand.
     */
    private static final File PHOTO_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    private LinearLayout mTitleLayout;
    private String pic;
    /**
     * Once set by a pause during a custom view, this stays true, so every later pause also defers
     * its WebView pause and stop through a posted Runnable.
     */
    private boolean toRunnable = false;

    @Override
    protected void getExtras() {
        mToUrl = getIntent().getStringExtra("toUrl");
        mTitle = getIntent().getStringExtra("title");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);

        // mWebView must already exist at this point, so the view setup that creates it has to have
        // run inside super.onCreate.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        }
        showWebViewInfo();

    }



    @Override
    protected void findView() {
        mTitleTxt = findViewById(R.id.vTitle);
        bar = findViewById(R.id.myProgressBar);
        webViewLayout = findViewById(R.id.webView_layout);
        mTitleLayout = findViewById(R.id.ly_title);
        mWebView = new HTML5WebView(this);
        // Uses reflection to switch off universal access from file URLs on API 16 and above. Any
        // reflection failure is printed and ignored, leaving the setting unchanged.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            Method m;
            try {
                m = mWebView.getSettings().getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class});
                if (m != null) {
                    m.invoke(mWebView.getSettings(), false);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        //允许WebView访问content URL
        mWebView.getSettings().setAllowContentAccess(true);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        mWebView.getSettings().setDomStorageEnabled(true); // 开启 DOM storage API 功能

        // Pages reach these objects as window.controller and window.android. Only methods marked
        // @JavascriptInterface are visible to them.
        mWebView.addJavascriptInterface(new ImageController(), "controller");
        mWebView.addJavascriptInterface(new MaintainController(), "android");

        //如果是意见反馈关闭webView的缓存
        if (StringUtils.isNotEmpty(mTitle) && mTitle.equals(getString(R.string.feedback))) {
            mTitleLayout.setVisibility(View.GONE);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.getSettings().setAppCacheEnabled(false);
            mWebView.clearCache(true);
            mWebView.clearHistory();
        }
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and shown again as soon as a new load reports less.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {

                // Grants location to every origin, with the last argument false so the grant is
                // not remembered.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        });

        // The view is added to the screen here. Nothing is shown until this line runs.
        webViewLayout.addView(mWebView.getLayout(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void showWebViewInfo() {
        mTitleTxt.setText(mTitle);
        mWebView.loadUrl(mToUrl);
    }

    @Override
    protected void setListener() {
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        super.onPause();
        // The feedback page is never paused here. Any other page is paused only above API 14.
        if (!getString(R.string.feedback).equals(mTitle) && Build.VERSION.SDK_INT > 14) {
            if (mWebView != null) {
                // Leaving a full-screen view first means the pause and stop are posted to run
                // after the view has been hidden.
                if (mWebView.inCustomView()) {
                    toRunnable = true;
                    mWebView.hideCustomView();

                }
                if (toRunnable) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.onPause();
                            mWebView.stopLoading();
                        }
                    });
                } else {
                    mWebView.onPause();
                    mWebView.stopLoading();
                }
            }
        }

    }

    @SuppressLint("NewApi")
    private void finishActivity() {
        if (mWebView.inCustomView()) {
            mWebView.hideCustomView();
            return;
        }

        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }

    }


    @SuppressLint("NewApi")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.inCustomView()) {
                mWebView.hideCustomView();
                return true;
            } else if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            } else {
                // After finish, the event still falls through to super.onKeyDown.
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPress() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The reference is set to null afterwards, so the null checks in onPause skip any later
        // call.
        if (mWebView != null) {
            mWebView.clearView();
            mWebView.setVisibility(View.GONE);
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            Log.d("requestCode", "" + requestCode);
            Log.d("resultCode", "" + resultCode);
            Log.d("data", "" + data);

            // Cancelled picks return here, which also skips super.onActivityResult.
            if (resultCode != RESULT_OK) {
                return;
            }

            InputStream is = null;
            switch (requestCode) {

                case CAMERA_WITH_DATA:

                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(currentPhotoFile);
                        // The photo is compressed with arguments 400 and 300. Nothing is sent to
                        // the page when the result is null or empty.
                        byte[] imgBuffer = ImageResizer.compressBitmap(fis, 400, 300);
                        if (imgBuffer != null && imgBuffer.length > 0) {
                            // Base64.DEFAULT inserts line breaks. escapeJava turns them into
                            // escape sequences so the text stays valid inside the single-quoted
                            // JavaScript string.
                            String pic = StringEscapeUtils.escapeJava(Base64.encodeToString(imgBuffer, Base64.DEFAULT));
                            mWebView.loadUrl("javascript:setText('" + pic + "')");
                            Log.i("info", pic);
                        }

                    } catch (FileNotFoundException e) {
                        Log.e("ActivityResult", "FileNotFoundException");
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (Exception e) {
                                Log.e("ActivityResult", "CAMERA_WITH_DATA");
                            }
                        }
                    }
                    break;

                case PHOTO_FROM_PHONE_WITH_DATA:
                    try {
                        Uri originalUri = data.getData();
                        is = getContentResolver().openInputStream(originalUri);
                        // Gallery images use smaller compression arguments, 100 and 75, and the
                        // result is stored in the pic field rather than a local variable.
                        pic = StringEscapeUtils.escapeJava(Base64.encodeToString(ImageResizer.compressBitmap(is, 100, 75), Base64.DEFAULT));
                        mWebView.loadUrl("javascript:setText('" + pic + "')");
                    } catch (FileNotFoundException e) {
                        // A URI that cannot be opened shows this toast instead of sending anything
                        // to the page.
                        Toast.makeText(WebViewActivity.this, "网络故障！", Toast.LENGTH_LONG).show();
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception e) {
                                Log.e("ActivityResult", "PHONE_FROM_PHONE_WITH_DATA");
                            }
                        }
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        } catch (Throwable t) {
            // Any throwable is rethrown unchanged, without being wrapped, because of the
            // sneakyThrow trick below.
            throw sneakyThrow(t);
        }
    }

    // 不经包装地重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased. A checked
        // exception therefore passes through without being declared.
        throw (T) t;
    }


    /**
     * Bridge calls arrive on a WebView thread, so each one posts its activity launch to the
     * main-thread handler.
     */
    private final class ImageController {
        @JavascriptInterface
        public void getPicFromPhone() {

            Log.i("ImageController", "run getPic");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PHOTO_FROM_PHONE_WITH_DATA);
                }
            });
        }

        @JavascriptInterface
        public void getPicByCamera() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        PHOTO_DIR.mkdirs();
                        // A timestamp file name gives each capture a new file. currentPhotoFile
                        // must still be set when the camera result comes back.
                        currentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");
                        Intent intent = getTakePickIntent(currentPhotoFile);
                        startActivityForResult(intent, CAMERA_WITH_DATA);
                    } catch (Exception e) {
                        Log.e("ImageController", "getPicByCamera");
                    }
                }
            });
        }

        /**
         * 拍照并保存照片
         */
        protected Intent getTakePickIntent(File f) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT makes the camera write the full image into f. This is why the camera
            // result reads the file rather than the intent data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            return intent;
        }
    }

    /**
     * 维修工单h5页面交互代码
     */
    public class MaintainController {
        @JavascriptInterface
        public void closeApp() {
            // Lets the page close this screen.
            finish();
        }

        @JavascriptInterface
        public void getBillData(String content) {
            try {
                // Only the PNG data-URL prefix is stripped. Any other prefix is passed to
                // Base64.decode as it stands.
                String picStr = content.replace("data:image/png;base64,","");
                byte[] decodedString = Base64.decode(picStr, Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                decodedByte.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                String path = "";
                // insertImage saves the decoded bitmap to the media store under the title
                // maintain_bill.
                path = MediaStore.Images.Media.insertImage(WebViewActivity.this.context.getContentResolver(), decodedByte, "maintain_bill", null);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                Toast toast1 = Toast.makeText(WebViewActivity.this, "维修工单已保存到图库中", Toast.LENGTH_SHORT);
                toast1.show();
            } catch (Exception e) {
                // Any failure in decoding or saving is printed and swallowed, so the page gets no
                // error back.
                e.printStackTrace();
            }
        }



    }


}
