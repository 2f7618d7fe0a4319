/*
 * Bridges the game script and the EyouSDK. The overrides login, pay, submitExtraData and callFunc
 * take '#'-joined strings or named commands and hand results back through
 * GameHelper.callLuaFunction. onCreate reads the manufacturer and the Android ID and starts a
 * background advertising-id lookup, then shows the splash and initializes the SDK. A successful
 * login stores the SDK user id in loginSdkId, which role reports, payments and several callFunc
 * actions then pass on, so those calls expect a login first. Back-key events go to the script, and
 * lifecycle and activity-result callbacks are forwarded to the SDK.
 */
package com.game.sdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.splash.SplashView;
import com.zalbezo.tool.LogUtil;
import com.game.core.GameActivity;
import com.game.core.GameHelper;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameSdkActivity extends GameActivity {
    /**
     * Static so the static isHUAWEI can read it; onCreate sets it before getGaid checks it.
     */
    private static String manufacturer;
    /**
     * One PayParam is reused by every purchase: pay fills it, and buyZeroGift sends that same
     * object.
     */
    private final PayParam payParam = new PayParam();
    /**
     * loginSdkId is set by a successful login; loginServerId and loginRoleId are set by
     * submitExtraData.
     */
    private String product, googleSku, cpOrderId, loginSdkId, loginServerId, loginRoleId, money;
    private String accountId = "";
    /**
     * 谷歌广告id
     */

    private String advertisingId;
    /**
     * Read synchronously in onCreate and returned by callFunc "getaid".
     */
    private String androidAid;
    // 华为设备的广告id信息
    private AdvertisingIdClient.Info info;

    /**
     * Null until the SDK's service-info callback after a type 3 report; then it holds "true" or
     * "false", and callFunc "isMorePayShow" returns it as it stands.
     */
    private String isMoreShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "===================GameSdkActivityonCreate()=======start====");
        super.onCreate(savedInstanceState);
        manufacturer = Build.MANUFACTURER;
        initSdk();
        getAid();
        // Starts the advertising-id lookup on a worker thread and returns at once, so the id
        // fields may still be unset when callFunc asks for them.
        getGaid();
        SplashView.show(this);
        EyouSDK.sdkInitialize(this);
    }
    /**
     * 获取所有用户都包含的Android ID
     */
    private void getAid() {

        androidAid = Settings.System.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
    }
    private void getGaid() {
        /**
         * 在子线程中获取广告id
         */
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Huawei devices read the id through the HMS identifier client and keep the
                    // whole Info; other devices store a Google id string in advertisingId.
                    if (isHUAWEI()) {
                        info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    } else {
                        advertisingId = AdvertisingIdClientClass.getGoogleAdId(getApplicationContext());
                    }
                    Log.e("MainActivity", "adid:  " + advertisingId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The thread ends once the id is read.
        executor.shutdown();
    }
    public static boolean isHUAWEI() {
        // Case-insensitive match on Build.MANUFACTURER; gives false while manufacturer is still
        // null.
        return "huawei".equalsIgnoreCase(manufacturer);
    }

    /**
     * 初始化
     */
    public void initSdk() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });

    }

    /**
     * android 非虚拟按键点击事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {// 拦截返回键
                if (event.getRepeatCount() == 0) {
                    handleKeyBack();
                }
                // Repeated back down events are consumed here too, so holding the key calls
                // handleKeyBack only once.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * android虚拟按键点击事件
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i("sygame", "dispatchKeyEvent-----" + event.getKeyCode());
        int keyCode = event.getKeyCode();
        // Only the first back-press down event is handled here. Repeated down events fall through
        // to onKeyDown, which consumes them without calling handleKeyBack again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            handleKeyBack();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 处理返回键，通知游戏返回上一级
     */
    private void handleKeyBack() {
        GameHelper.callLuaFunction("handleKeyDownBack", 0, "返回上一级");
        Log.i("sygame", "++++++++++++++++++++++++++++++++++++++++");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EyouSDK.getInstance().onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EyouSDK.getInstance().onResume();
    }

    /**
     * android BackPressed按钮点击事件
     *
     */
    @Override
    public void onBackPressed() {
        // Asks the script to show the exit dialog; the screen stays until the player confirms.
        systemExit();
    }

    private void systemExit() {
        GameHelper.callLuaFunction("sdkBackGamePopExitDialog", 0, "退出游戏");
    }

    /**
     * 用户切换账号
     */
    @Override
    public void switchAccount() {

        Log.d("ShiYueSDK", "switchAccount====aaa");
        //关闭自动登录
        EyouSDK.getInstance().setAutoLoginStauts(GameSdkActivity.this, false);
        String resultInfo = "sdk用户切换账号";
        GameHelper.callLuaFunction("sdkBackSwitchAccount", 2, resultInfo);

    }

    @Override
    public void showAccountCenter() {

    }

    /**
     * 游戏主动调起登陆,SDK登陆
     */
    @Override
    public void login() {
        // Runs the SDK login on the UI thread whichever thread calls login.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("ShiYueSDK", "login sdk");
                EyouSDK.getInstance().login(GameSdkActivity.this, new OnLoginListener() {
                    @Override
                    public void onLoginSuccessful(String sdkUid) {
                        // Stored before the script is notified, so later pay, role reports and
                        // callFunc actions pass the new id. A failed login leaves the previous
                        // value in place.
                        loginSdkId = sdkUid;
                        LogUtil.d("sdkUid======" + sdkUid);
                        GameHelper.callLuaFunction("sdkBackLogin", 1, sdkUid);
                    }

                    @Override
                    public void onLoginFailed(String msg) {

                    }
                });
            }
        });
    }

    @Override
    public boolean isSwitchAccount() {
        return true;
    }

    /**
     * 游戏上报角色信息
     *
     * @param infoJson
     */
    @Override
    public void submitExtraData(final String infoJson) {
        // infoJson is '#'-joined: field 0 is the report type, 1 the server id, 3 the role id, and
        // 6 is passed to each track call. Types 1, 3 and 4 send the login-completed,
        // game-completed and level-up events, and any other type only updates the stored ids.
        // parseInt throws if field 0 is not a number.
        final String[] infos = infoJson.split("#");
        int type = Integer.parseInt(infos[0]);
        loginRoleId = infos[3];
        loginServerId = infos[1];
        if (type == 1) {
            EyouSDK.getInstance().track(this, loginServerId, loginRoleId, loginSdkId, infos[6], "game_login_completed");
        }//进入游戏

        if (type == 3) {
            EyouSDK.getInstance().track(this, loginServerId, loginRoleId, loginSdkId, infos[6], "game_completed");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //三方场外支付初始化
                    EyouSDK.getInstance().initEyouServiceInfo(GameSdkActivity.this, infos[1], infos[3], loginSdkId, new OnActiveListener() {
                        @Override
                        public void onSuccess(boolean isFbShow, boolean isMorePayShow, boolean isFbEffectShow, boolean isEvalShow) {
                            LogUtil.d("isFBshow :" + isFbShow + "＋ isMorePayShow :" + isMorePayShow + " isFbEffectShow :" + isFbEffectShow + " isEvalShow :" + isEvalShow);
                            //是否显示三方场外支付
                            if (isMorePayShow) {
                                isMoreShow = "true";
                            } else {
                                isMoreShow = "false";
                            }


                        }
                    });

                }
            });
        }//创建角色

        if (type == 4) {
            EyouSDK.getInstance().track(this, loginServerId, loginRoleId, loginSdkId, infos[6], "level_up");
        }//角色升级

    }

    /**
     * 支付
     *
     * @param orderInfo
     */
    @Override
    public void pay(final String orderInfo) {
        // orderInfo is '#'-joined; fields 0, 1, 3, 6, 8, 12 and 14 are read, so it needs at least
        // 15 fields.
        final String[] infos = orderInfo.split("#");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("sygame", "pay+++++++++++++++++++++++");
                payParam.serverId = infos[6];
                payParam.roleid = infos[8];
                // 登录成功后sdk的id
                payParam.sdkuid = loginSdkId;
                payParam.product = infos[1];
                payParam.amount = infos[3];
                // 商品谷歌sku
                payParam.googleSku = infos[0];
                // cp自定义订单号
                payParam.cpOrderId = infos[0] + System.currentTimeMillis() + payParam.serverId + payParam.roleid;
                // 自定义字段：infos[12]+"$$sszg_idn"的Base64编码
                String extendStr = infos[12] + "$$sszg_idn";
                // getBytes uses the platform default charset, and Base64.DEFAULT adds line breaks
                // that the replace then removes, so ctext is a single line.
                String ctext64 = Base64.encodeToString(extendStr.getBytes(), Base64.DEFAULT);
                payParam.ctext = ctext64.replace("\n", "");
                Log.i("sygame", "googleSku" + payParam.googleSku + "金额" + payParam.amount);
                // A field 14 of exactly "true" goes to buyZeroGift, which posts freePurchase with
                // this filled payParam; any other value goes to eyouPay.
                if (infos[14].equals("true")) {
                    buyZeroGift();
                } else {
                    EyouSDK.getInstance().eyouPay(GameSdkActivity.this, payParam);
                    Log.i("sygame", "pay+++++++++++" + payParam);
                }


            }
        });
    }

    /**
     * 其他Android 方法统一封装入口
     *
     * @param funcName
     * @param arg1
     * @param arg2
     * @param arg3
     * @param arg4
     * @return
     */
    @Override
    public String callFunc(String funcName, String arg1, int arg2, float arg3, String arg4) {

        // Dispatches on funcName. For the gift, customer-service and third-party-payment actions,
        // arg1 is passed as the server id and arg2, turned into a string, as the role id. Only
        // getUserLocation, isMorePayShow, checkVoice, getaid and getgaid return a value of their
        // own; any other name, known or not, falls through to an empty string.
        if (funcName.equals("startForGift")) {
            Log.i("sygame", "arg1" + arg1 + "arg2" + arg2 + "loginSdkId:" + loginSdkId);
            startForGift(this, arg1, String.valueOf(arg2), loginSdkId);
            Log.i("sygame", "arg1" + arg1 + "arg2" + arg2 + "loginSdkId:" + loginSdkId);

        } else if (funcName.equals("goGooglePlay")) {
            //跳转googleplay评价
            EyouSDK.getInstance().goGooglePlay(this, getPackageName());
        } else if (funcName.equals("openHelpshift")) {
            //打开客服
            EyouSDK.getInstance().openCustomerService(arg1, String.valueOf(arg2), loginSdkId);

        } else if (funcName.equals("getUserLocation")) {
            return EyouSDK.getInstance().ContinentId(this);
        } else if (funcName.equals("thirdPartyPayment")) {
            //调用三方场外支付
            morePay(this, arg1, String.valueOf(arg2), loginSdkId);
        } else if (funcName.equals("isMorePayShow")) {
            return isMoreShow;
        } else if (funcName.equals("checkVoice")) {
            return checkVoiceStatus();
        } else if (funcName.equals("getaid")) {
            return androidAid;
        } else if (funcName.equals("getgaid")) {
            if (isHUAWEI()) {
                // 广告id可能尚未获取到
                return info != null ? info.getId() : "";
            } else {
                // Null until the worker thread has stored a Google id.
                return advertisingId;
            }
        }
        return "";
    }

    public void buyZeroGift() {
        Log.i("sygame", "buyZeroGift");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Sends whatever payParam holds; pay fills it just before calling this.
                EyouSDK.getInstance().freePurchase(GameSdkActivity.this, payParam);
                Log.i("sygame", "buyZeroGift" + payParam.googleSku);
            }
        });


    }

    /**
     * 打开三方场外支付
     *
     * @param game
     * @param serverID 游戏服务器
     * @param roleid   游戏角色
     * @param sdkuid   用户id
     */
    public void morePay(GameSdkActivity game, String serverID, String roleid, String sdkuid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the server, role and user ids passed in, not the fields stored by earlier
                // reports; the last SDK argument is an empty string.
                EyouSDK.getInstance().morePay(game, serverID, roleid, sdkuid, "");
            }
        });

    }

    /**
     * 调用三方点赞和评论
     *
     * @param game
     * @param serverID 用户区服
     * @param roleid   用户角色
     * @param sdkuid   sdk内用户id
     */
    public void startForGift(GameSdkActivity game, String serverID, String roleid, String sdkuid) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EyouSDK.getInstance().startForGift(game, serverID, roleid, sdkuid);
            }
        });


    }

    //直接判断是否授权语音
    private String checkVoiceStatus() {

        Log.i("checkVoiceStatus", Build.VERSION.SDK_INT + "  _  " + Build.VERSION.SDK_INT);
        // Runtime permission checks apply only from Android 6.0 (M) on; earlier versions report
        // "true" straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] permission = new String[]{
                            Manifest.permission.RECORD_AUDIO};
                    EyouSDK.getInstance().requestPermission(permission, new OnPermissionListener() {
                        @Override
                        public void onSuccess() {
                            LogUtil.d("麦克风授权成功");
                        }

                        @Override
                        public void onFail() {

                        }
                    });

                }
            });
            // Returns "false" while the permission request is still pending, so a later checkVoice
            // call is needed to see a grant.
            return "false";
        } else {
            return "true";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the SDK too, whatever the request code.
        EyouSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void bindPhone(String s, String s1) {

    }

    @Override
    public String getSubChannel() {
        return "";
    }

    @Override
    public String getBindPhone() {
        return "";
    }
}
