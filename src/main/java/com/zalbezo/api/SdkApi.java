/*
 * Gives a game one lazily created SdkApi singleton whose methods mostly check their arguments and
 * then hand off to SdkCore, PayManager, FloatManager, the Facebook and Google managers, and the
 * dialog and screen classes. initSdk must run first: it loads ApiConfig and starts those services.
 * The game then forwards its own onActivityResult, onResume and onDestroy calls here. Two instance
 * flags, imIdle and payIdle, are cleared when an IM or Google pay request starts and set back in
 * that request's callback, so taps made while it is pending are ignored. Values kept across calls,
 * such as the token, lock time and bbs settings, are stored through SharedPreferencesUtils.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.floats.FloatLayout;
import com.zalbezo.floats.FloatManager;
import com.zalbezo.floats.dialog.FloatOptionDialog;
import com.zalbezo.floats.dialog.FloatTipDialog;
import com.zalbezo.google.GoogleServiceManager;
import com.zalbezo.gp.listener.GooglePayCallback;
import com.zalbezo.gp.listener.GoogleLoginCallback;
import com.zalbezo.gp.listener.ImCallback;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.OnSkuDetailsListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.im.ImWebDialog;
import com.zalbezo.lang.LanContextWrapper;
import com.zalbezo.lang.dialog.LanguageDialog;
import com.zalbezo.pay.PayManager;
import com.zalbezo.pay.PayOrderTask;
import com.zalbezo.pay.PayProcessor;
import com.zalbezo.permission.PermissionCallback;
import com.zalbezo.permission.PermissionManager;
import com.zalbezo.permission.PermissionRequest;
import com.zalbezo.sdkactivity.bbs.BbsActivity;
import com.zalbezo.sdkactivity.bbs.SdkActivityLauncher;
import com.zalbezo.sdkactivity.login.LoginFailActivity;
import com.zalbezo.sdkactivity.login.LoginResultActivity;
import com.zalbezo.sdkactivity.fb.FacebookActivity;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.ZalbeZoUtil;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.ironsourcesdk.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * SDK功能API
 */

public class SdkApi {

    /**
     * Created by getInstance and set back to null by onDestroy, so the next getInstance after a
     * destroy builds a fresh object with both idle flags true again.
     */
    private static SdkApi instance;
    /**
     * True while no IM request is in flight; openIm clears it before calling SdkCore and both of
     * its callbacks restore it.
     */
    private boolean imIdle = true;
    /**
     * True while no Google payment started by payWithParam is pending; only that payment's
     * onPayFinished callback sets it back to true.
     */
    private boolean payIdle = true;

    public static SdkApi getInstance() {
        // The outer null test skips locking once the instance exists; the inner test, inside the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SdkApi.class) {
                if (instance == null) {
                    instance = new SdkApi();
                }
            }
        }
        return instance;
    }

    /*********************************************
     * 初始化 SDK
     *********************************************/
    public void initSdk(final Activity activity) {
        // Config is loaded before SdkCore and the other managers start; getLoginToken, getLoginUid
        // and getServerName later read their fields through ApiConfig.from.
        ApiConfig.from(activity).load();

        // Both callbacks are empty, so initSdk carries on with setup and the remaining managers
        // whatever the init outcome is.
        SdkCore.getInstance().initSdk(activity, new OnCallBackListener() {
            @Override
            public void onSuccess(String pMsg) {
            }

            @Override
            public void onFaile(String pMsg) {
            }
        });

        SdkCore.getInstance().setup(activity);

        // Starts LanucherMonitor, which later receives pushTrack here and payPreTrack from
        // payWithParam.
        LanucherMonitor.LanucherInitialize(activity);

        //初始化Facebook
        FacebookManager.getInstance().init(activity);

        GoogleServiceManager.getInstance().init(activity);

        // init pay
        initPay(activity);

        //是否试玩
        SharedPreferencesUtils.setParam(activity, "istour", "0");
        //标记是否绑定
        SharedPreferencesUtils.setParam(activity, "eyou_is_bound", "1");

        // Launch extras matter only when eTag is non-empty: with a non-empty ePackage as well, the
        // store page for that package opens and this activity finishes; with no ePackage, the
        // click is passed to pushTrack instead.
        if (activity.getIntent().getExtras() != null) {
            LogUtil.d("eyouPushClick" + activity.getIntent().getExtras().getString("ePackage"));

            if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("eTag"))) {
                if (!ZalbeZoUtil.isNullOrEmpty(activity.getIntent().getExtras().getString("ePackage"))) {
                    ZalbeZoUtil.getInstance().goGooglePlay(activity, activity.getIntent().getExtras().getString("ePackage"));
                    activity.finish();
                } else {
                    LanucherMonitor.getInstance().pushTrack(activity);
                }
            }
        }

        // Skipped if the activity was finished just above; the float view is created only when the
        // zalbezo_type string resource equals eyou and the isShowFloat preference is 1, which is
        // also the default when it was never set.
        if (!activity.isFinishing() && FloatManager.getInstance(activity) != null) {
            if (activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_type")).equals("eyou") &&
                    SharedPreferencesUtils.getParam(activity, "isShowFloat", "1").equals("1")) {
                FloatManager.getInstance(activity).createView();
            }
        }
    }

    /*********************************************
     * 游戏SDK登录接口
     *********************************************/
    public void login(final Activity activity, String userName, String password, String email, String phone, final OnLoginCallBackListener listener) {
        SdkCore.getInstance().login(activity, userName, password, email, phone, new OnLoginCallBackListener() {
            @Override
            public void onSuccess(String token) {
                // listener must be non-null; both outcomes are passed straight through.
                listener.onSuccess(token);
            }

            @Override
            public void onFaile(String code, String desc) {
                listener.onFaile(code, desc);
            }
        });
    }

    /*****************************************************
     * 游戏激活接口调用
     *****************************************************/
    public void activate(final Activity activity, final String serverid, final String roleid, final String sdkuid, final OnActiveListener pListener) {
        // All three ids must be non-empty; otherwise a toast is shown and neither SdkCore nor the
        // float view is touched.
        if (ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
            return;
        }

        // The AppsFlyer id and the saved token (an empty string if none was stored) are sent with
        // the activation; the log shows only whether the token is empty.
        String afUID = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
        String token = (String) SharedPreferencesUtils.getParam(activity, "token", "");
        LogUtil.d("token::" + (ZalbeZoUtil.isNullOrEmpty(token) ? "empty" : "***"));

        SdkCore.getInstance().activate(activity, serverid, roleid, sdkuid, token, afUID, new OnActiveListener() {
            @Override
            public void onSuccess(boolean status, boolean isFirstLogin, boolean isPay, boolean isRebox) {


                // The game's listener runs first. The bbs screen then opens only if show_bbs is 1
                // and the current time is past dayClosetime; with dayClosetime at its default of
                // 0, any positive clock time passes.
                pListener.onSuccess(status, isFirstLogin, isPay, isRebox);
                long curTime = System.currentTimeMillis();
                long closeTime = (Long) SharedPreferencesUtils.getParam(activity, "dayClosetime", 0L);
                String showBbs = (String) SharedPreferencesUtils.getParam(activity, "show_bbs", "0");
                if (showBbs.equals("1") && curTime > closeTime) {
                    new BbsActivity(activity, serverid, roleid, sdkuid, "0", "");
                }
            }
        });
        // These run right after the request is sent, without waiting for its result, so the float
        // view already shows this role before activation answers.
        SharedPreferencesUtils.setParam(activity, "onGetSuccess", false);
        FloatManager.getInstance(activity).showView(serverid, roleid, sdkuid);
    }

    /**
     * 打开Facebook活动界面
     */
    public void openFacebookActivity(Activity activity, String serverid, String roleid, String sdkuid) {
        if (ZalbeZoUtil.isNullOrEmpty(serverid) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
            return;
        }

        // Fast repeated taps are dropped, so one tap creates one Facebook screen.
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }

        new FacebookActivity(activity, serverid, roleid, sdkuid, "");
    }

    /**
     * 注销
     *
     * @param pType 自动登录状态
     */
    public void logout(Context pContext, boolean pType) {
        // The auto-login flag is stored before signing out of Facebook and Google and removing the
        // float view.
        ZalbeZoUtil.getInstance().setAutoLoginStauts(pContext, pType);

        LoginManager.getInstance().logOut();

        // The cast requires pContext to be an Activity; any other Context throws
        // ClassCastException here.
        Activity activity = (Activity) pContext;

        if (FloatManager.getInstance(activity) != null) {
            FloatManager.getInstance(activity).removeView();
        }

        GoogleServiceManager.getInstance().signOut();
    }

    /**
     * 是否为台服
     */
    public Boolean isTwdCurrency(Context context) {
        return ZalbeZoUtil.getInstance().isTWDCurrency(context);
    }


    /**
     * 是否为默认的货币
     */
    public Boolean isLocalCurrency(Context context) {
        return ZalbeZoUtil.getInstance().isLocalCurrency(context);
    }

    /**
     * 需要onActivityResult放行
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Facebook receives every result whatever its request code.
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);

        // Only Google sign-in's request code is forwarded to the Google service manager.
        if (requestCode == GoogleServiceManager.RC_SIGN_IN) {
            GoogleServiceManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }

        // A RESULT_OK result goes to a new ImWebDialog and a RESULT_CANCELED result drops its
        // pending callbacks; results with any other code reach neither.
        if (resultCode == Activity.RESULT_OK) {
            new ImWebDialog(activity).onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            ImWebDialog.cancelPendingCallbacks();
        }
    }

    /**
     * 请求权限
     */
    public void requestPermissions(Activity pContext, String[] pPermissions, final OnPermissionListener pListener) {
        // Denial, rationale and button texts are looked up by resource name. The listener may be
        // null, in which case the outcome is only logged.
        PermissionManager.getInstance(pContext).request(new PermissionRequest.Builder()
                        .permissions(pPermissions)
                        .deniedMessage(pContext.getString(MResource.getIdByName(pContext, "string", "permission_message_permission_failed")))
                        .cancelText(pContext.getString(MResource.getIdByName(pContext, "string", "permission_cancel")))
                        .settingText(pContext.getString(MResource.getIdByName(pContext, "string", "permission_setting")))
                        .rationaleMessage(pContext.getString(MResource.getIdByName(pContext, "string", "permission_message_permission_rationale")))
                        .resumeText(pContext.getString(MResource.getIdByName(pContext, "string", "permission_resume")))
                        .build(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        LogUtil.d("onGranted");
                        if (pListener != null) {
                            pListener.onSuccess();
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        LogUtil.d("onDenied");
                        if (pListener != null) {
                            pListener.onFail();
                        }
                    }
                });
    }

    // 游戏界面对应相同的生命周期函数
    public void onResume() {
        LogUtil.d("EYOU onResume 调用");
        // Passes the game's resume on to PayManager; onPause forwards nothing.
        PayManager.getInstance().resume();
    }

    public void onPause() {
    }

    public void onDestroy(Activity activity) {
        LogUtil.d("EYOU onDestroy 调用");
        // Tears down payment and clears the singleton, so the next getInstance creates a new
        // SdkApi; then the utility and float manager are cleaned.
        PayManager.getInstance().destroy();
        instance = null;
        ZalbeZoUtil.getInstance().clean();

        if (FloatManager.getInstance(activity) != null) {
            FloatManager.getInstance(activity).removeView();
        }
        FloatManager.getInstance(activity).clean();
    }

    /**
     * 获取用户token
     */
    public String getLoginToken(Activity activity) {
        // Read from the config returned by ApiConfig.from, the same source initSdk loads;
        // getLoginUid and getServerName read it the same way.
        return ApiConfig.from(activity).token;
    }

    /**
     * 获取用户uid
     */
    public String getLoginUid(Activity activity) {
        return ApiConfig.from(activity).uid;
    }

    /**
     * 是否开启了多支付
     * true 多支付，false单支付
     */
    public Boolean isOpenMorePay(Context context) {
        return ZalbeZoUtil.getInstance().isOpenMorePay(context);
    }

    public void openIm(final Activity activity, String serverId, String roleid, String sdkuid, final OnIMLoadingListener listener) {
        if (ZalbeZoUtil.isNullOrEmpty(serverId) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        //当之前的申请返回后再点击触发此次点击申请
        if (imIdle) {
            // Cleared before the request and restored in both callbacks; on success it is restored
            // before the web dialog opens with the returned codeName, useName, uid and token.
            imIdle = false;
            SdkCore.getInstance().openIm(activity, serverId, roleid, sdkuid, new ImCallback() {
                @Override
                public void onSuccess(String codeName, String useName, String uid, String token) {
                    // 关闭一直在加载的项目
                    listener.onSuccess();
                    imIdle = true;
                    ImWebDialog.open(activity, codeName, useName, uid, token, "");
                }

                @Override
                public void onFaile(String msg) {
                    // On failure the listener is still called through onSuccess so the game can
                    // end its loading state, and the message is shown as a toast.
                    listener.onSuccess();
                    EyouToast.show(activity, msg);
                    imIdle = true;
                }
            });
        }
    }

    /**
     * 用于打开第三方apk
     */
    public void openGooglePlay(Context activity, String packageName) {
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        ZalbeZoUtil.getInstance().goGooglePlay(activity, packageName);
    }


    public void queryPrices(Activity activity, ArrayList<String> sku, OnQueryPricesListener listener) {
        // The sku list goes straight to PayManager, and results arrive on the listener.
        PayManager.getInstance().queryPrices(sku, listener);
    }

    public void openPayment(Activity activity, String serverId, String roleid, String sdkuid, String ctext) {
        if (ZalbeZoUtil.isNullOrEmpty(serverId) || ZalbeZoUtil.isNullOrEmpty(sdkuid) || ZalbeZoUtil.isNullOrEmpty(roleid)) {
            EyouToast.showToast(activity, "please chec serverid or roleid or sdkuid");
            return;
        }
        if (ButtonUtil.isFastDoubleClick()) {
            return;
        }
        // The whole payment flow is handled by the PayProcessor constructor; nothing is returned
        // here.
        new PayProcessor(activity, serverId, roleid, sdkuid, ctext);
    }

    public void createOrder(Activity activity, String serverId, String roleid, String sdkuid, OnCallBackListener listener) {
        // Creates the order task with an empty ctext and executes it at once; the result arrives
        // on listener.
        PayOrderTask.create(activity, serverId, roleid, sdkuid, "", listener).execute();
    }

    /**
     * 谷歌支付专用的回调接口事件
     */
    public void setGooglePayListener(final Activity activity, OnGooglePayListener listener) {
        PayManager.getInstance().setGooglePayListener(listener);
    }

    public void initPay(Activity activity) {
        PayManager.getInstance().init(activity);
    }

    /**
     * 普通传入sku支付接口
     */
    public void payBySku(Activity activity, PayParam param) {
        // Only the three ids and googleSku are taken from PayParam on this path; amount, cpOrderId
        // and ctext are not passed.
        PayManager.getInstance().pay(activity, param.serverId, param.roleid, param.sdkuid, param.googleSku);
    }

    /**
     * 查询SKU详情
     */
    public void querySkuDetails(String sku, OnSkuDetailsListener listener) {
        PayManager.getInstance().querySkuDetails(sku, listener);
    }


    /**
     * 向cp界面开放的专用支付接口,sdk支付调用就在此
     * 在需要支付的地方，传入上面有关支付的各个参数(参考PayParam.java)，就可以让玩家针对每一组的特定价格进行支付了。
     */
    public void payWithParam(Activity activity, PayParam param) {
        // A null param returns silently, while a param that fails checkParam gets a toast.
        if (param == null) {
            return;
        }

        if (!param.checkParam()) {
            EyouToast.showToast(activity, "payParam is null");
            return;
        }

        LogUtil.d("time" + TimeUtil.getInstance().getNowTime());
        // lockTime is the saved locktime preference, or a fixed fallback string when unset, and
        // diffMinutes is its distance to now as returned by TimeUtil. Integer.valueOf throws if
        // that difference is not a number.
        String lockTime = "" + SharedPreferencesUtils.getParam(activity, "locktime", "2017-04-9 17:54");
        String timeDifferenceMin = TimeUtil.getInstance().getTimeDifference(lockTime, TimeUtil.getInstance().getNowTime());
        int diffMinutes = Integer.valueOf(timeDifferenceMin);


        // Refuses the payment only if this sdkuid's preference is 1 and fewer than 6 minutes have
        // passed: a lock made 4 minutes ago is refused with paydb_error, while one made 6 or more
        // minutes ago, or a flag other than 1, goes ahead.
        if (SharedPreferencesUtils.getParam(activity, param.sdkuid, "0").equals("1") && diffMinutes < 6) {
            EyouToast.showToast(activity, MResource.getIdByName(activity, "string", "paydb_error"));
            return;
        }

        // From here the payment is committed: the paying state is recorded and the pre-pay event
        // with amount and cpOrderId is tracked before any channel is chosen.
        SdkCore.getInstance().setPayingState(activity, param.roleid, param.sdkuid);
        // The channel comes from the eyoupay data value, or egoogle when it is absent. Any value
        // other than egoogle, or egoogle with paymentflag 2, goes through PayProcessor.pay;
        // otherwise the Google flow runs through PayManager.
        String paytype = ZalbeZoUtil.getDatainfo(activity, "eyoupay") == null ? "egoogle" : ZalbeZoUtil.getDatainfo(activity, "eyoupay");

        LanucherMonitor.getInstance().payPreTrack(activity, param.amount, param.cpOrderId);

        if (!paytype.equals("egoogle")) {
            PayProcessor.pay(activity, param.serverId, param.roleid, param.sdkuid, param.ctext);
        } else {
            if (SharedPreferencesUtils.getParam(activity, "paymentflag", "0").equals("2")) {
                PayProcessor.pay(activity, param.serverId, param.roleid, param.sdkuid, param.ctext);
            } else {
                LogUtil.d("payPara1=====" + param);
                // Only one Google payment runs at a time: while payIdle is false, further calls
                // return without feedback until onPayFinished sets it back.
                if (payIdle) {
                    payIdle = false;
                    PayManager.getInstance().pay(activity, param.serverId, param.roleid, param.sdkuid, param.product, param.amount, param.cpOrderId, param.googleSku, param.ctext, new GooglePayCallback() {
                        @Override
                        public void onPayFinished() {
                            payIdle = true;
                        }
                    });
                }
            }
        }
    }

    /**
     * 用户中心
     */
    public void showUserCenter(Activity activity) {
        SdkCore.getInstance().showUserCenter(activity);
    }

    public void setLocalListener(Activity activity, OnLocalListener listener) {
        SdkCore.getInstance().setLocalListener(activity, listener);
    }

    /**
     * 用于cp支付服务请求后回调
     */
    public void requestCallback(Activity activity, String orderId, String cpOrderId, OnCallBackListener listener) {
        SdkCore.getInstance().requestCallback(activity, orderId, cpOrderId, listener);
    }

    /**
     * 谷歌登录
     */
    public void googleLogin(Activity activity, String accessToken, String isAutoLogin, OnGoogleLoginListener listener) {
        SdkCore.getInstance().googleLogin(activity, accessToken, isAutoLogin, listener);
    }

    /**
     * 上报角色信息日志
     */
    public void reportRole(Activity activity, String serverid, String roleid, String sdkuid) {
        SdkCore.getInstance().reportRole(activity, serverid, roleid, sdkuid);
    }

    /**
     * 上报通用信息日志
     */
    public void reportData(Activity activity, HashMap<String, String> pars) {
        SdkCore.getInstance().reportData(activity, pars);
    }

    /**
     * 出发Facebook登陆
     */
    public void facebookLogin(Activity activity, String requestCode, OnFacebookLoginListener listener) {
        SdkCore.getInstance().facebookLogin(activity, requestCode, listener);
    }

    /**
     * 分享Facebook图片
     */
    public void shareFacebook(Activity activity, String serverid, String roleid, String sdkuid, String uri) {
        // Unlike openFacebookActivity, there is no id check or double-click guard here; the uri is
        // passed to FacebookActivity, where openFacebookActivity passes an empty string.
        new FacebookActivity(activity, serverid, roleid, sdkuid, uri);
    }


    /**
     * 弹窗展示
     */
    public void showDialog(Activity activity, String text, OnDialogShowListener listener) {
        // Creating FloatTipDialog is the entire call; the listener is handed to the dialog, and
        // nothing is returned.
        new FloatTipDialog(activity, text, listener);
    }

    /**
     * 带确认和取消选项的弹窗
     */
    public void showConfirmDialog(Activity activity, String msg, String yes, String no, OnDialogShowListener listener) {
        new FloatOptionDialog(activity, msg, yes, no, listener);
    }

    /**
     * 用于查询角色信息
     */
    public void queryRole(Activity activity, String noteType, String orderId, OnCallBackListener callListener) {
        SdkCore.getInstance().queryRole(activity, noteType, orderId, callListener);
    }


    public String getServerName(Activity activity) {
        return ApiConfig.from(activity).serverName;
    }


    /**
     * 向cp界面开放的支付流程入口，按结果打开对应界面
     */
    public void startPayWithListener(final Activity activity, final PayParam param) {
        // The callback routes each outcome: success opens LoginResultActivity with the returned
        // type and the same param, a login failure opens LoginFailActivity with its message, and
        // errors and expiry only show toasts.
        SdkCore.getInstance().startPayFlow(activity, param, new GoogleLoginCallback() {
            @Override
            public void onLoginSuccess(String date, String type) {
                new LoginResultActivity(activity, type, param);
            }

            @Override
            public void onLoginFail(String code, String meg) {
                new LoginFailActivity(activity, meg, param);
            }

            @Override
            public void onError(String msg) {
                EyouToast.show(activity, msg);
            }

            @Override
            public void onExpired() {
                EyouToast.showToRes(activity, "activity_expired");
            }
        });
    }


    /***** 传入专门开发的 sdk activity***/
    public void openSdkActivity(Activity activity, String status, String content, String sdkuid, String url, String backText, String title) {
        SdkActivityLauncher.launch(activity, status, content, sdkuid, url, backText, title);
    }

    /****对语言进行切换*****/
    public void showLanguageSwitch(final Activity activity) {

        // 获取当前的语言
        final String currentSetting = LanContextWrapper.getCountry(activity);

        // The dialog's message reflects the current country from LanContextWrapper; the positive
        // button switches the language and the negative one only dismisses.
        LanguageDialog languageDialog = new LanguageDialog(activity);

        languageDialog.setPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming stores lang as def and calls FloatLayout.restart with 1000L before
                // dismissing, so the change takes effect through that restart.
                SharedPreferencesUtils.setParam(activity, "lang", "def");

                FloatLayout.restart(activity, 1000L);
                dialog.dismiss();
            }
        });

        languageDialog.setNegativeButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //设置当前为哪种语言
        if (currentSetting.contains("es")) {
            // Any country value containing es picks lang_switch_es; every other value, including
            // one that merely contains those letters elsewhere, picks lang_switch_en only when es
            // is absent.
            languageDialog.setMessage(activity.getString(MResource.getIdByName(activity, "string", "lang_switch_es")));
        } else {
            languageDialog.setMessage(activity.getString(MResource.getIdByName(activity, "string", "lang_switch_en")));
        }
        languageDialog.create().show();
    }
}
