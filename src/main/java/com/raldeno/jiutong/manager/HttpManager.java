/*
 * Wraps one shared asynchronous HTTP client. Callers pass a URL, parameters, a request code and a
 * listener, and get back one of the success, failure or no-network callbacks with that code. Every
 * send path first runs checkNet, then encodeUrl, then builds a TextHttpResponseHandler through
 * createHandler, which also opens the wait dialog on request. The dialog is shared between
 * requests: mDialogCount tracks dialog-showing requests in flight, and the dialog closes only when
 * the last of them finishes. getManager hands out a single instance per application Context.
 */
package com.raldeno.jiutong.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.raldeno.jiutong.base.BaseApplication;
import com.raldeno.jiutong.utils.Utility;
import com.raldeno.jiutong.view.WaitingDialogControll;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

/**
 * 网络请求管理（基于 loopj AsyncHttpClient）。
 * <p>
 * 所有请求都是异步的，结果通过 {@link HttpResponseListener} 回调，并带回调用方给的请求码 what，
 * 以便一个监听器区分多个请求。回调在发起请求的线程的 Looper 上执行（界面里即主线程）。
 * 整个应用共用一个客户端和一个持久化的 Cookie 仓库，登录得到的会话 Cookie 会带到之后的请求中。
 * 每个地址都先经 {@link ServerUrls#rewrite(String)} 按 jiutong.server 设置改写。
 */
public class HttpManager {

    private static final String TAG = "HttpManager";

    private static HttpManager sManager;
    /**
     * The application Context that the current sManager was built for; getManager compares it by
     * identity.
     */
    private static Context sAppContext;

    /**
     * One client serves every request, so the cookie store set in the constructor is shared by all
     * of them.
     */
    private final AsyncHttpClient mClient;
    /** 正在进行且显示了等待框的请求数 */
    private int mDialogCount = 0;

    /**
     * 请求结果回调
     */
    public interface HttpResponseListener {
        /** 请求成功，json 为原始响应内容 */
        void httpSuccessListener(String json, int what);

        /** 请求失败（HTTP 错误或连接失败），message 为错误页内容或错误说明，不为 null */
        void httpFalseListener(String message, int what);

        /** 没有网络，请求未发出 */
        void httpNoNetListener(int what);
    }

    /**
     * Private; instances only come from getManager.
     */
    private HttpManager(Context context) {
        mClient = new AsyncHttpClient() {
            @Override
            protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                           String contentType, ResponseHandlerInterface responseHandler, Context context) {
                // loopj 让所有请求共用一个 HttpContext，同时进行的请求会读到别的请求已释放的连接（Connection has been shut down）；
                // 每个请求用自己的一层，Cookie 仓库等共用的设置仍从共用的那层读
                return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
            }
        };
        // 地址由 encodeUrl 统一处理，不让 loopj 再编码一次
        mClient.setURLEncodingEnabled(false);
        // The cookie store is built on the Context passed in, which getManager has already reduced
        // to the application Context.
        mClient.setCookieStore(new PersistentCookieStore(context));
    }

    /**
     * synchronized, so concurrent first calls build only one manager. A null context with sManager
     * already set returns that manager unchanged; a null context before any manager exists falls
     * back to the application instance.
     */
    public static synchronized HttpManager getManager(Context context) {
        if (context == null) {
            // 有的界面在 super.onCreate 之前取管理器（那时 mContext 还是 null），用已有的或应用的 Context
            if (sManager != null) {
                return sManager;
            }
            context = BaseApplication.getInstance();
        }
        // Reducing to the application Context keeps the singleton from holding an Activity; if
        // getApplicationContext returns null, the given Context is used.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // 应用内只有一个 Application，这里只在它变了时（如测试里新起应用）才重建
        if (sManager == null || sAppContext != appContext) {
            sManager = new HttpManager(appContext);
            sAppContext = appContext;
        }
        return sManager;
    }

    /**
     * GET 请求，params 拼到查询串
     *
     * @param noCache 为 true 时要求不使用缓存（登录、版本检查、个人信息这类必须取最新的请求）
     */
    public void getMetd(Context context, String url, RequestParams params, HttpResponseListener listener,
                        int what, boolean showDialog, String dialogText, boolean noCache) {
        // Without a network, the listener gets httpNoNetListener synchronously and nothing is sent
        // or shown.
        if (!checkNet(context, listener, what)) {
            return;
        }
        String fullUrl = encodeUrl(url);
        // A Cache-Control: no-cache header is sent only when noCache is true; otherwise headers is
        // null and no extra header is added.
        Header[] headers = noCache ? new Header[]{new BasicHeader("Cache-Control", "no-cache")} : null;
        Log.d(TAG, "GET " + fullUrl);
        mClient.get(context, fullUrl, headers, params, createHandler(context, listener, what, showDialog, dialogText));
    }

    /**
     * POST 请求（表单），多用于统计平台接口
     */
    public void postMetd(Context context, String url, RequestParams params, HttpResponseListener listener,
                         int what, boolean showDialog, String dialogText) {
        // postMetd, postMetd2 and postMetd3 behave identically; each forwards to post.
        post(context, url, params, listener, what, showDialog, dialogText);
    }

    /**
     * POST 请求（表单），多用于老平台视频/消息指令
     */
    public void postMetd2(Context context, String url, RequestParams params, HttpResponseListener listener,
                          int what, boolean showDialog, String dialogText) {
        post(context, url, params, listener, what, showDialog, dialogText);
    }

    /**
     * POST 请求（表单），多用于新平台 restful 接口
     */
    public void postMetd3(Context context, String url, RequestParams params, HttpResponseListener listener,
                          int what, boolean showDialog, String dialogText) {
        post(context, url, params, listener, what, showDialog, dialogText);
    }

    /**
     * POST 请求，参数以 JSON 请求体发送；params 为 RequestParams 或 Map
     */
    public void postMetd4(Context context, String url, Object params, HttpResponseListener listener,
                          int what, boolean showDialog, String dialogText) {
        if (!checkNet(context, listener, what)) {
            return;
        }
        String fullUrl = encodeUrl(url);
        Log.d(TAG, "POST(json) " + fullUrl);
        TextHttpResponseHandler handler = createHandler(context, listener, what, showDialog, dialogText);
        if (params instanceof RequestParams) {
            RequestParams requestParams = (RequestParams) params;
            // With the JSON streamer flag set, loopj sends the RequestParams as a JSON body
            // instead of a form; the flag is set on the caller's own params object.
            requestParams.setUseJsonStreamer(true);
            mClient.post(context, fullUrl, requestParams, handler);
        } else {
            // A Map and any other object are both serialized by fastjson; only null becomes the
            // literal {}.
            String body = params instanceof Map ? JSON.toJSONString(params) : (params == null ? "{}" : JSON.toJSONString(params));
            StringEntity entity;
            try {
                entity = new StringEntity(body, "UTF-8");
            } catch (Exception e) {
                // If building the entity throws, entity stays null and is passed on as is.
                entity = null;
            }
            mClient.post(context, fullUrl, entity, RequestParams.APPLICATION_JSON, handler);
        }
    }

    private void post(Context context, String url, RequestParams params, HttpResponseListener listener,
                      int what, boolean showDialog, String dialogText) {
        if (!checkNet(context, listener, what)) {
            return;
        }
        String fullUrl = encodeUrl(url);
        Log.d(TAG, "POST " + fullUrl);
        // Form POST; the handler, and with it the wait dialog, is created before the request is
        // queued.
        mClient.post(context, fullUrl, params, createHandler(context, listener, what, showDialog, dialogText));
    }

    private boolean checkNet(Context context, HttpResponseListener listener, int what) {
        // Utility.isNetworkConnected returns a string, and null or empty is treated as no network.
        String net = Utility.isNetworkConnected(context);
        if (net == null || net.length() == 0) {
            if (listener != null) {
                listener.httpNoNetListener(what);
            }
            return false;
        }
        return true;
    }

    private TextHttpResponseHandler createHandler(final Context context, final HttpResponseListener listener,
                                                  final int what, final boolean showDialog, String dialogText) {
        // The dialog is shown when the handler is built, i.e. before the request starts; each
        // callback below closes it once.
        if (showDialog) {
            showDialog(context, dialogText);
        }
        // The response body is decoded as UTF-8.
        return new TextHttpResponseHandler("UTF-8") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (showDialog) {
                    dismissDialog();
                }
                if (listener != null) {
                    // A null body becomes "", so listeners never receive null on success.
                    listener.httpSuccessListener(responseString == null ? "" : responseString, what);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (showDialog) {
                    dismissDialog();
                }
                Log.e(TAG, "request " + what + " failed: " + statusCode + " " + throwable);
                String message = responseString;
                if (message == null) {
                    // The failure message falls back from the error body to the exception message
                    // and then to "", which keeps the listener's non-null contract.
                    message = throwable != null && throwable.getMessage() != null ? throwable.getMessage() : "";
                }
                if (listener != null) {
                    listener.httpFalseListener(message, what);
                }
            }
        };
    }

    private void showDialog(Context context, String text) {
        // Only a non-finishing Activity can host the dialog; for any other context nothing is
        // shown and the count is not raised.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        // Counted before showing, so overlapping requests share one dialog.
        mDialogCount++;
        WaitingDialogControll.showWaitingDialog(context, text);
    }

    private void dismissDialog() {
        // The count never drops below zero, and the dialog closes only when it reaches zero; two
        // overlapping requests, for example, close it on the second callback.
        if (mDialogCount > 0) {
            mDialogCount--;
            if (mDialogCount == 0) {
                WaitingDialogControll.dismissWaitingDialog();
            }
        }
    }

    /**
     * 按设置改写主机，并把地址中 URI 不允许的字符（空格、中文等）按 UTF-8 转成 %XX；已有的 %XX 保持不变
     */
    public static String encodeUrl(String url) {
        // null becomes "" and surrounding whitespace is trimmed before the host rewrite.
        String rewritten = ServerUrls.rewrite(url == null ? "" : url.trim());
        StringBuilder sb = new StringBuilder(rewritten.length() + 16);
        for (int i = 0; i < rewritten.length(); i++) {
            char c = rewritten.charAt(i);
            // Printable ASCII 0x21 to 0x7E is copied as is, except double quote, <, >, backslash,
            // ^, backtick, {, | and }. '%' is copied too, which is why existing %XX sequences
            // survive; space, control characters and non-ASCII go to the encoding branch.
            if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
                sb.append(c);
            } else {
                // Reads the whole code point; for a surrogate pair, i also steps over the low
                // surrogate so it is not encoded a second time.
                int cp = Character.codePointAt(rewritten, i);
                if (Character.isSupplementaryCodePoint(cp)) {
                    i++;
                }
                try {
                    for (byte b : new String(Character.toChars(cp)).getBytes("UTF-8")) {
                        // Each UTF-8 byte becomes %XX, with & 0xff making negative bytes positive;
                        // e.g. a space gives %20 and é gives %C3%A9.
                        sb.append('%').append(String.format("%02X", b & 0xff));
                    }
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run; it would copy the raw char.
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}
