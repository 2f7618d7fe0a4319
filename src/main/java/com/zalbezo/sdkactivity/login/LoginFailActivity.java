package com.zalbezo.sdkactivity.login;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalbezo.gp.model.PayParam;

/**
 * The free purchase was refused: shows the server's reason for the product; OK closes it.
 */
public class LoginFailActivity {
    public LoginFailActivity(Activity activity, String msg, PayParam param) {
        new AlertDialog.Builder(activity).setTitle(param.product).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
