package com.zalbezo.pay;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalbezo.api.ApiConfig;

/**
 * The third-party payment page: a full-screen dialog holding the SDK server's pay page for the role.
 */
public class PayProcessor {
    public PayProcessor(Activity activity, String serverId, String roleid, String sdkuid, String ctext) {
        String url = Uri.parse(ApiConfig.getInstance(activity).serverUrl + "/page/pay").buildUpon()
                .appendQueryParameter("serverid", serverId)
                .appendQueryParameter("roleid", roleid)
                .appendQueryParameter("sdkuid", sdkuid)
                .appendQueryParameter("ctext", ctext)
                .build().toString();
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the page open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(webView);
        dialog.show();
    }

    public static void pay(Activity activity, String serverId, String roleid, String sdkuid, String ctext) {
        new PayProcessor(activity, serverId, roleid, sdkuid, ctext);
    }
}
