/*
 * Holds private fields for a game id, role, server, token, uid, text, an activity, a dialog, a
 * WebView with its settings and a text view; it declares no methods.
 */
package com.zalbezo.im;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * im界面
 */
public class IMDialogT {

    private String GAME_ID;
    private String roleid;
    private String serverId;
    private String token;
    private String sdkUid;
    private String Ctext;
    private Activity mActivity;
    private Dialog mDialog;
    private WebView mWebView;
    private WebSettings webSettings;
    private TextView web_text;

}
