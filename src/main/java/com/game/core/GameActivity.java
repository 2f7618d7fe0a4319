/*
 * Base screen for the game's scripts to call account, payment and data actions on an SDK. Each
 * subclass implements every abstract method for its SDK, and onCreate sets up WeChat sharing on
 * each creation.
 */
package com.game.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game screen: the calls the game's scripts make into the SDK.
 */
public abstract class GameActivity extends Activity {
    public static final String TAG = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxShare.getInstance().init(this);
    }

    public abstract void switchAccount();

    public abstract void showAccountCenter();

    public abstract void login();

    public abstract boolean isSwitchAccount();

    public abstract void submitExtraData(String infoJson);

    public abstract void pay(String orderInfo);

    public abstract String callFunc(String funcName, String arg1, int arg2, float arg3, String arg4);

    public abstract void bindPhone(String phone, String code);

    public abstract String getSubChannel();

    public abstract String getBindPhone();
}
