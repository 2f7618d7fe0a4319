/*
 * The game's entry point: a lazily created singleton whose methods nearly all forward straight to
 * the SdkApi singleton, often under a different name, so the behaviour lives in SdkApi. A few
 * methods do their own work here. The two localCurrency overloads share the "llyser" flag kept
 * through SharedPreferencesUtils, track hands off to the LanucherMonitor singleton, and isEyouType
 * reads ApiConfig. The activity callbacks onPause, onResume, onDestroy and onActivityResult pass
 * through so SdkApi receives them.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalbezo.af.LanucherMonitor;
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
import com.zalbezo.tool.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class EyouApi {
    private static EyouApi instance = null;

    /**
     * The second null check inside the lock keeps a thread that waited on the lock from replacing
     * an instance that another thread has just built.
     */
    public static EyouApi getInstance() {
        if (instance == null) {
            synchronized (EyouApi.class) {
                if (instance == null) {
                    instance = new EyouApi();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化方法
     *
     * @param mActivity
     */
    public void init(Activity mActivity) {
        SdkApi.getInstance().initSdk(mActivity);
    }

    /**
     * 非google平台登录调用
     *
     * @param mActivity
     * @param uuid
     * @param secret
     * @param listener
     */
    public void loginForNative(Activity mActivity, String uuid, String secret, OnCallBackListener listener) {
        // The uuid and secret pair goes to SdkApi.requestCallback, and the listener is passed
        // along with it.
        SdkApi.getInstance().requestCallback(mActivity, uuid, secret, listener);
    }

    /**
     * 初始化支付
     */
    public void initpay(Activity mActivity) {
        SdkApi.getInstance().initPay(mActivity);
    }

    /**
     * google 一键登录api
     *
     * @param mActivity
     * @param accessToken
     * @param isAutoLogin
     * @param listener
     */
    public void loginForGoogle(Activity mActivity, String accessToken, String isAutoLogin, OnGoogleLoginListener listener) {
        // isAutoLogin is passed as a String, unchanged, to SdkApi.googleLogin.
        SdkApi.getInstance().googleLogin(mActivity, accessToken, isAutoLogin, listener);
    }

    /**
     * 获取广告id（google）
     *
     * @param mActivity
     * @param serverId
     * @param roleId
     * @param sdkUid
     */
    public void getAdvertisingId(Activity mActivity, String serverId, String roleId, String sdkUid) {
        // The name suggests an advertising ID, but the call actually forwards to SdkApi.reportRole
        // with the given server, role and user ids.
        SdkApi.getInstance().reportRole(mActivity, serverId, roleId, sdkUid);
    }

    /**
     * 上报数据给facebook
     *
     * @param mActivity
     * @param data
     */
    public void accFaceookData(Activity mActivity, HashMap<String, String> data) {
        // Forwards the map to SdkApi.reportData; nothing here restricts where the data goes.
        SdkApi.getInstance().reportData(mActivity, data);
    }

    /**
     * facebook一键登录
     *
     * @param mActivity
     * @param id
     * @param listener
     */
    public void loginForFacebook(Activity mActivity, String id, OnFacebookLoginListener listener) {
        SdkApi.getInstance().facebookLogin(mActivity, id, listener);
    }

    /**
     * 显示im
     *
     * @param mActivity
     */
    public void showIM(Activity mActivity, String uuid, String serverId, String roleId, OnIMLoadingListener listener) {
        SdkApi.getInstance().openIm(mActivity, uuid, serverId, roleId, listener);
    }

    /**
     * 跳转google play
     *
     * @param context
     * @param packageName
     */
    public void goGooglePlay(Context context, String packageName) {
        SdkApi.getInstance().openGooglePlay(context, packageName);
    }

    public void initEyouServiceInfo(Activity context, String serverId, String roleId, String sdkUid, OnActiveListener listener) {
        // Forwards the server, role and user ids with the listener to SdkApi.activate.
        SdkApi.getInstance().activate(context, serverId, roleId, sdkUid, listener);
    }

    // 跳转到facebook礼包界面
    public void startForGift(Activity mActivity, String serverId, String roleId, String sdkUid) {
        SdkApi.getInstance().openFacebookActivity(mActivity, serverId, roleId, sdkUid);
    }

    /**
     * 用户中心显示
     *
     * @param mActivity
     */
    public void localCurrency(Activity mActivity) {
        // The flag defaults to "0", so the user center is shown until the listener overload below
        // has stored "1". From then on this call does nothing, because the flag is kept through
        // SharedPreferencesUtils rather than in a field.
        String tag = (String) SharedPreferencesUtils.getParam(mActivity, "llyser","0");
        if(!tag.equals("1")){
            /**
             * 显示用户中心
             */

            SdkApi.getInstance().showUserCenter(mActivity);
        }
    }

    /**
     * 无界面调用本地币种
     *
     * @param mActivity
     * @param onLocalListener
     */
    public void localCurrency(Activity mActivity, OnLocalListener onLocalListener) {
        // Storing "1" before registering the listener turns off the other overload's user center
        // from then on.
        SharedPreferencesUtils.setParam(mActivity, "llyser","1");
        SdkApi.getInstance().setLocalListener(mActivity, onLocalListener);
    }

    /**
     * 用户注册
     *
     * @param activity
     * @param user_name
     * @param password
     * @param email
     * @param phone
     * @param listener
     */
    public void registForNative(Activity activity, String user_name, String password, String email, String phone, OnLoginCallBackListener listener) {
        // Registration goes through SdkApi.login with all four account fields and the listener.
        SdkApi.getInstance().login(activity, user_name, password, email, phone, listener);
    }

    /**
     * 设置自动登录状态
     */
    public void setAutoLoginStauts(Context activity, boolean auto) {
        // The auto flag is passed to SdkApi.logout; no state is kept in this class.
        SdkApi.getInstance().logout(activity, auto);
    }

    //判断是否是twd 币种
    public Boolean isCurrency(Context activity) {
        // The answer comes from SdkApi.isTwdCurrency.
        return SdkApi.getInstance().isTwdCurrency(activity);
    }

    /**
     * 是否显示本地币种
     */
    public Boolean isLocalCurrency(Context activity) {
        return SdkApi.getInstance().isLocalCurrency(activity);
    }

    // sdk方面onActivityResult
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
        SdkApi.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public void requestPermission(Activity mActivity, String[] permission, OnPermissionListener listener) {
        SdkApi.getInstance().requestPermissions(mActivity, permission, listener);
    }

    public void onPause() {
        SdkApi.getInstance().onPause();
    }

    public void onResume() {
        SdkApi.getInstance().onResume();
    }

    public void onDestroy(Activity mActivity) {
        SdkApi.getInstance().onDestroy(mActivity);
    }

    //获取gameid
    public String getGameID(Activity activity) {
        // Returns the value from SdkApi.getLoginToken; no separate game id is stored here.
        return SdkApi.getInstance().getLoginToken(activity);
    }

    // 获取secret
    public String getSecret(Activity activity) {
        // Returns the value from SdkApi.getLoginUid.
        return SdkApi.getInstance().getLoginUid(activity);
    }

    public Boolean isOpenMorePay(Context activity) {
        return SdkApi.getInstance().isOpenMorePay(activity);
    }

    // 跳转支付方式
    public void morePay(Activity mActivity, String serverId, String roleId, String sdkUid, String extContent) {
        // extContent is passed through untouched to SdkApi.openPayment.
        SdkApi.getInstance().openPayment(mActivity, serverId, roleId, sdkUid, extContent);
    }

    public void openGoogleWebPay(Activity mActivity, String serverId, String roleId, String sdkUid, OnCallBackListener listener) {
        // Forwards to SdkApi.createOrder, handing over the listener.
        SdkApi.getInstance().createOrder(mActivity, serverId, roleId, sdkUid, listener);
    }

    public void setOnGooglePayListener(Activity mActivity, OnGooglePayListener payListener) {
        // The listener is registered with SdkApi, not stored here.
        SdkApi.getInstance().setGooglePayListener(mActivity, payListener);
    }

    public void eyouPrePay(Activity mActivity, PayParam payParam) {
        // Forwards to SdkApi.payBySku. eyouPay uses payWithParam and freePuchase uses
        // startPayWithListener, and all three take the same PayParam.
        SdkApi.getInstance().payBySku(mActivity, payParam);
    }



    // eyou_pay
    public void eyouPay(Activity mActivity, PayParam payParam) {
        SdkApi.getInstance().payWithParam(mActivity, payParam);
    }

    /**
     * 查询商品详情
     *
     * @param sku
     * @param listener
     */
    public void querySkuDetailsAsync(String sku, OnSkuDetailsListener listener) {
        // No activity is needed; the sku and listener go straight to SdkApi.querySkuDetails.
        SdkApi.getInstance().querySkuDetails(sku, listener);
    }

    public void getPrice(Activity mActivity, ArrayList<String> productid, OnQueryPricesListener pricesListener) {
        // The product id list and the listener go to SdkApi.queryPrices.
        SdkApi.getInstance().queryPrices(mActivity, productid, pricesListener);
    }

    public void showFloatPhoneMimaDialog(Activity mActivity, String text, OnDialogShowListener listener) {
        // Forwards one text to SdkApi.showDialog; the variant below uses showConfirmDialog with
        // separate yes and no labels.
        SdkApi.getInstance().showDialog(mActivity, text, listener);
    }

    public void showFloatPhoneDialog(Activity mActivity, String msg, String yes, String no, OnDialogShowListener listener) {
        SdkApi.getInstance().showConfirmDialog(mActivity, msg, yes, no, listener);
    }

    public void newGiftDialog(Activity mActivity, String serverId,String roleId, String sdkUid, String uri) {
        // Forwards the role details and the uri to SdkApi.shareFacebook.
        SdkApi.getInstance().shareFacebook(mActivity, serverId,roleId, sdkUid, uri);
    }

    public void findMyWord(Activity mActivity, String noteType, String orderId, OnCallBackListener callBackListener) {
        // Forwards noteType and orderId to SdkApi.queryRole.
        SdkApi.getInstance().queryRole(mActivity, noteType, orderId, callBackListener);
    }

    public String getGameType(Activity mActivity) {
        // Returns the value from SdkApi.getServerName.
        return SdkApi.getInstance().getServerName(mActivity);
    }

    /**
     * 免费
     */
    public void freePuchase(Activity mActivity, PayParam payParam) {
        SdkApi.getInstance().startPayWithListener(mActivity, payParam);
    }

    /**
     * 打点统计
     *
     * @param context
     * @param eventName
     */
    public void track(Context context, String serverId, String roleId, String uid, String roleLevel, String eventName) {
        // Depends on the LanucherMonitor singleton, whose tracking needs the Firebase handle
        // created in LanucherMonitor.LanucherInitialize; roleLevel must also parse as an integer
        // there.
        LanucherMonitor.getInstance().track(context, serverId, roleId, uid, roleLevel, eventName);
    }

    /**
     * 返回是否为eyou类型
     * true 代表是eyou
     * false代表不是eyou
     * @param context
     */
    public Boolean isEyouType(Context context) {
        // True only when ApiConfig's sdkType is exactly "eyou"; the comparison is case-sensitive.
        return ApiConfig.getInstance(context).sdkType.equals("eyou");
    }

    /**
     * 切换语言
     *
     * @param mActivity
     */
    public void switchLang(Activity mActivity) {
        // Forwards to SdkApi.showLanguageSwitch.
        SdkApi.getInstance().showLanguageSwitch(mActivity);
    }

    public void cashback(Activity mActivity, String url, String gUrl, String gAppsflyert, String gFbadId, String gAdId, String zoneid) {
        // All six strings are passed in the same order to SdkApi.openSdkActivity; nothing is
        // checked here.
        SdkApi.getInstance().openSdkActivity(
                mActivity,
                url,
                gUrl,
                gAppsflyert,
                gFbadId,
                gAdId,
                zoneid);
    }


}
