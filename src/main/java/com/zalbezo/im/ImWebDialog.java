/*
 * Shows the in-game chat page in a dialog backed by a WebView. The long constructor stores the
 * player's ids, reads the game id from ApiConfig and calls showDialog. showDialog builds the
 * dialog, configures the WebView, packs the ids and an encoded token into JSON, encrypts it and
 * loads the page with the result as its secret query parameter. Links on the page's own host stay
 * in the WebView; fb: and other http(s) links go to outside apps. Upload requests open the
 * gallery, and the host activity must forward onActivityResult here so the stored callback gets
 * its answer.
 */
package com.zalbezo.im;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.api.ApiConfig;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.ironsourcesdk.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.utils.AesCrypto;
import com.zalbezo.utils.TokenEncoder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImWebDialog {

    /**
     * isImPageUrl compares each link's host with the host of this address.
     */
    private static final String IM_PAGE_URL = "https://im.vendor.example/player/dist/index.html";

    private String gameId;
    private String uid;
    private String roleId;
    private String serverId;
    private String token;
    private String ctext;
    private WebView webView;
    private Dialog dialog;
    /**
     * These callbacks are static and shared by every instance, so any instance's onActivityResult
     * can answer a request made in another.
     */
    private static ValueCallback<Uri[]> fileCallbacks;
    private static ValueCallback<Uri> fileCallback;


    private Activity activity;


    /**
     * Stores only the activity and shows nothing. The result and file-chooser methods still work
     * on such an instance because the pending callbacks are static.
     */
    public ImWebDialog(Activity activity) {
        this.activity = activity;
    }


    public ImWebDialog(
            Activity activity,
            String serverId,
            String roleId,
            String uid,
            String token,
            String ctext
    ) {
        this.activity = activity;
        this.gameId = ApiConfig.getInstance(activity).gameId;
        this.uid = uid;
        this.roleId = roleId;
        this.serverId = serverId;
        this.ctext = ctext;
        this.token = token;
        // The dialog opens from the constructor, so building with this signature, or calling open,
        // is enough to show the chat.
        showDialog();
    }


    class ChromeClient extends WebChromeClient {

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // invoke(origin, true, false) allows this origin's location request without keeping
            // the decision for later requests.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        // 旧版 WebView 调用的隐藏文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            openImagePicker();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            openImagePicker();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // 保存回调给 Web 端使用
            fileCallbacks = filePathCallback;
            openImagePicker(); // 打开相册选择图片
            // Returning true promises that filePathCallback will be answered, which happens later
            // in onFileChosen or cancelPendingCallbacks.
            return true;
        }
    }

    /**
     * 隐藏标题栏，加载url
     */
    public void showDialog() {

        int style = MResource.getIdByName(activity, "style", "custom_dialog");
        dialog = new Dialog(activity, style);
        dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
        // 隐藏虚拟键盘
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // requestWindowFeature must come before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int dialogId = MResource.getIdByName(activity, "layout", "dialog_web");
        dialog.setContentView(dialogId);

        // 检测返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回键抬起时通知页面并关闭对话框
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    LogUtil.d("setOnKeyListener");
                    // The page is told through setNotifyState before the dialog closes. Returning
                    // false lets the dialog's own back handling run too.
                    webView.loadUrl("javascript:setNotifyState('true')");
                    dismissDialog();
                }
                return false;
            }
        });

        dialog.show();
        // The view is looked up after show(); the back-key handler above relies on webView being
        // set by then.
        webView = dialog.findViewById(MResource.getIdByName(activity, "id", "web"));
        webView.setWebChromeClient(new ChromeClient());

        WebSettings webSetting = webView.getSettings();

        webSetting.setAllowFileAccess(true);
        webSetting.setDomStorageEnabled(true); // 设置dom storage api是否为可用状态(H5 storage api)
        webSetting.setDatabaseEnabled(true);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存工作模式
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSetting.setSupportZoom(true);// 支持缩放
        webSetting.setJavaScriptEnabled(true);

        // Page scripts reach JsBridge as window.android, and only its @JavascriptInterface methods
        // are callable.
        webView.addJavascriptInterface(new JsBridge(), "android");// 注入JS接口供H5调用
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order: fb: links go to an outside app, https links on the chat
                // host load here, other http or https links open outside, and anything else is
                // dropped. Every case returns true, so the WebView never navigates on its own.
                if (url.startsWith("fb:")) {
                    try {
                        LogUtil.d("启动FB客户端-------");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // 没有应用可以处理 fb: 链接
                    }
                    return true;
                }
                if (isImPageUrl(url)) {
                    view.loadUrl(url);
                    return true;// webview接管了url请求，返回true
                }
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (ActivityNotFoundException e) {
                        // 没有应用可以处理该链接
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        Map<String, Object> map = new HashMap<>();
        map.put("gameid", gameId);
        map.put("serverid", serverId);
        map.put("uid", uid);
        map.put("roleid", roleId);
        map.put("ctype", "1");
        map.put("Ctext", ctext);
        map.put("OS", "1");
        // token must not be null here. getBytes uses the platform default charset, which is UTF-8
        // on Android.
        map.put("token", TokenEncoder.encode(token.getBytes()));
        JSONObject obj = new JSONObject(map);
        // If encryption throws, encryptParams returns an empty string and the page gets an empty
        // secret.
        String secret = encryptParams(obj.toString()).trim();


        // Reserved characters in the secret are percent-escaped, for example '+' becomes %2B and
        // '/' becomes %2F, so it arrives as one query value.
        final String url = IM_PAGE_URL + "?secret=" + URLEncoder.encode(secret);


        // runOnUiThread runs the load at once when already on the UI thread, otherwise it posts
        // it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    private static boolean isImPageUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        // The path and query are not checked: an https link on the chat host with any path
        // matches, while the same host over http does not. The host is compared ignoring case.
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && host.equalsIgnoreCase(Uri.parse(IM_PAGE_URL).getHost());
    }

    /**
     * Passing null tells the WebView the chooser was cancelled; the fields are then cleared so
     * each callback is answered once.
     */
    public static void cancelPendingCallbacks() {
        if (fileCallbacks != null) {
            fileCallbacks.onReceiveValue(null);
            fileCallbacks = null;
        }
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
    }

    public void openImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 2 is the one onActivityResult checks to route the picked image back.
        activity.startActivityForResult(pickIntent, 2);
    }

    public void onFileChosen(Uri imageUri) {
        // The array callback from onShowFileChooser wins over the single-uri one, and each is
        // answered once and cleared. With neither pending, only a toast is shown.
        if (fileCallbacks != null) {
            fileCallbacks.onReceiveValue(new Uri[]{imageUri});
            fileCallbacks = null;
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(imageUri);
            fileCallback = null;
        } else {
            EyouToast.showToast(activity, "无法获取数据");
        }


    }

    /**
     * The host activity must call this from its own onActivityResult. Other request codes are
     * ignored and resultCode is not read, so a pick that returns no data cancels the pending
     * callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("onActivityResult" + requestCode + "resultCode" + resultCode);

        if (requestCode == 2) {
            // With no image in the result, the pending callback is answered with null.
            if (data != null) {
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    onFileChosen(imageUri);
                } else {

                    EyouToast.showToast(activity, "获取数据为空");
                    cancelPendingCallbacks();
                }
            } else {
                cancelPendingCallbacks();
            }

        }
    }


    public static void open(
            Activity activity,
            String serverId,
            String roleId,
            String uid,
            String token,
            String ctext) {
        // The new instance is not returned, so afterwards only the page, through JsBridge, or the
        // back key can close the dialog.
        new ImWebDialog(activity,
                serverId,
                roleId,
                uid,
                token,
                ctext
        );
    }

    /**
     * Unlike dismissDialog, this destroys the WebView too, so the instance cannot show the page
     * again. It does nothing if either the dialog or the WebView was never created.
     */
    public void destroyDialog() {

        LogUtil.d("点击了");
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && webView != null) {
                        webView.removeAllViews();
                        webView.destroy();
                        dialog.dismiss(); // 确保关闭 Dialog
                    }
                }
            });
        }

    }

    // 关闭对话框
    public void dismissDialog() {
        // Dismisses only: the WebView is not destroyed.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The WebView calls these methods on a background thread, so UI work has to be posted to the
     * UI thread, as smsnotify does.
     */
    final class JsBridge {
        @JavascriptInterface
        public void closeJs() {

            LogUtil.d("closeJs");
            dismissDialog();

        }

        //用于通知前台
        @JavascriptInterface
        public void smsnotify() {

            // The "isnew" flag is stored before the floating view is refreshed, and both run on
            // the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    SharedPreferencesUtils.setParam(activity, "isnew", true);
                    FloatManager.getInstance(activity).upUIView();
                }
            });


            LogUtil.d("收到新消息了");

        }

        //关闭dialog
        @JavascriptInterface
        public void closeIM() {

            LogUtil.d("closeIM");
            destroyDialog();
        }


    }


    private String encryptParams(String plainText) {
        String secret = "";
        try {
            AesCrypto aes = new AesCrypto();
            // trim strips surrounding whitespace, such as a trailing newline, from the cipher
            // text. Any exception is printed and swallowed, leaving the empty string.
            secret = aes.encrypt(plainText).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secret;
    }
}
