package com.zalbezo.sdkactivity.login;

import android.app.Activity;
import android.app.AlertDialog;

import com.zalbezo.gp.model.PayParam;

/**
 * The free purchase went through: shows its type and the product; OK closes it.
 */
public class LoginResultActivity {
    public LoginResultActivity(Activity activity, String type, PayParam param) {
        new AlertDialog.Builder(activity).setTitle(type).setMessage(param.product)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
