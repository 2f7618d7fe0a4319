package com.zalbezo.sdkactivity.bbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the SDK's web pages in a dialog.
 */
public class SdkActivityLauncher {
    public static void launch(Activity activity, String status, String content, String sdkUid, String url, String backText, String title) {
        open(activity, title, url, backText);
    }

    /**
     * Shows url in a WebView in a dialog with the title and one back button.
     */
    public static AlertDialog open(Activity activity, String title, String url, CharSequence backText) {
        WebView web = new WebView(activity);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(url);
        return new AlertDialog.Builder(activity).setTitle(title).setView(web).setNegativeButton(backText, null).show();
    }
}
