/*
 * Client of the SDK server for init, registration, logins, activation, reports, IM and the payment
 * flow. Every action goes through call: it adds gameid to a copy of the form and posts it on one
 * background thread. It then parses the reply as {code, msg, data} and hands the result to a Reply
 * on the main thread. Login replies go through saveSession, which writes token and uid to
 * preferences and reloads ApiConfig; loggedIn also records the login.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.facebook.FacebookManager;
import com.zalbezo.gp.listener.GoogleLoginCallback;
import com.zalbezo.gp.listener.ImCallback;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.EyouToast;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.zalbezo.tool.TimeUtil;
import com.zalbezo.tool.ZalbeZoUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The client of the SDK's server: each call posts a form to serverUrl + "/" + action off the main
 * thread and answers on the main thread.
 */
public class SdkCore {
    private static SdkCore instance;
    /**
     * One worker thread, so requests go out one at a time in the order submitted, and a slow reply
     * delays every later call.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static SdkCore getInstance() {
        if (instance == null) {
            instance = new SdkCore();
        }
        return instance;
    }

    /**
     * The reply of one action: code 0 with its data, or another code with the reason.
     */
    private interface Reply {
        void onReply(int code, String msg, JSONObject data);
    }

    private void call(Context context, final String action, Map<String, String> params, final Reply reply) {
        final ApiConfig config = ApiConfig.getInstance(context);
        // Copied so that adding gameid never changes the caller's map; a gameid already in params
        // is overwritten.
        final Map<String, String> form = new HashMap<>(params);
        form.put("gameid", config.gameId);
        // A handler on the main looper, so replies reach listeners on the UI thread whichever
        // thread made the call.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                JSONObject data;
                try {
                    // A network error, an HTTP error status, a body that is not JSON or a missing
                    // code all fall into the catch below.
                    JSONObject json = new JSONObject(post(config.serverUrl + "/" + action, form));
                    code = json.getInt("code");
                    msg = json.optString("msg");
                    data = json.optJSONObject("data");
                } catch (Exception e) {
                    // Every failure becomes code -1 with the exception text as msg, so handlers
                    // have a single failure path.
                    code = -1;
                    msg = e.toString();
                    data = null;
                }
                LogUtil.d(action + " -> " + code + " " + msg);
                final int c = code;
                final String m = msg;
                // Handlers never get a null data: a reply with no object under "data" yields an
                // empty JSONObject, so their optString calls return "".
                final JSONObject d = data == null ? new JSONObject() : data;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        reply.onReply(c, m, d);
                    }
                });
            }
        });
    }

    private static String post(String url, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Joins URL-encoded key=value pairs with &, and a null value is sent as empty. For
            // example, {a: "x y", b: null} gives a=x+y&b=, in the HashMap's order.
            body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Connect and read each give up after 10 seconds.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // For an HTTP status of 400 or above, getInputStream throws, and call turns that into code
        // -1.
        try (InputStream in = conn.getInputStream()) {
            byte[] b = new byte[4096];
            // Copies 4 KB chunks until read reports end of stream.
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        return buf.toString("UTF-8");
    }

    /**
     * Posts the form to the action; the listener gets the reply's data as JSON, or the reason.
     */
    public void request(Context context, String action, Map<String, String> params, final OnCallBackListener listener) {
        call(context, action, params, new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                // Only code 0 counts as success; the listener then gets data serialised back to
                // JSON text, which is "{}" when the server sent none.
                if (code == 0) {
                    listener.onSuccess(data.toString());
                } else {
                    listener.onFaile(msg);
                }
            }
        });
    }

    /**
     * Reads the arguments as key, value pairs: form("a","1","b","2") gives {a=1, b=2}. The count
     * must be even, or the last key's value lookup goes past the end.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Stores the session the server answered (token and uid) and gives the uid.
     */
    private String saveSession(Context context, JSONObject data) {
        // Missing fields are stored as empty strings.
        SharedPreferencesUtils.setParam(context, "token", data.optString("token"));
        SharedPreferencesUtils.setParam(context, "uid", data.optString("uid"));
        // getInstance loads only once, so this reload is what makes ApiConfig's token and uid
        // match the values just stored.
        ApiConfig.getInstance(context).load();
        return data.optString("uid");
    }

    /**
     * Stores the session of a login and records the login; gives the uid.
     */
    private String loggedIn(Activity activity, JSONObject data, String via) {
        String uid = saveSession(activity, data);
        LanucherMonitor.getInstance().loginTrack(activity, uid, via);
        return uid;
    }

    /**
     * Asks the server for the game's settings and keeps them as "datainfo" (and paymentflag).
     */
    public void initSdk(final Activity activity, final OnCallBackListener listener) {
        // The country is the device locale's region code, which can be empty.
        call(activity, "init", form("country", Locale.getDefault().getCountry()), new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                if (code != 0) {
                    listener.onFaile(msg);
                    return;
                }
                SharedPreferencesUtils.setParam(activity, "datainfo", data.toString());
                // Stored as "0" when the server omits it.
                SharedPreferencesUtils.setParam(activity, "paymentflag", data.optString("paymentflag", "0"));
                listener.onSuccess(data.toString());
            }
        });
    }

    /**
     * Applies the stored language ("lang"; "def" or absent: the device's) to the activity's resources.
     */
    public void setup(Activity activity) {
        String lang = (String) SharedPreferencesUtils.getParam(activity, "lang", "def");
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        // "def" takes the system configuration's locale, which is the device language rather than
        // any override; any other value is used as a language code, for example "fr".
        config.setLocale("def".equals(lang) ? Resources.getSystem().getConfiguration().locale : new Locale(lang));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Registers a new account; the listener gets the new session's token.
     */
    public void login(final Activity activity, String userName, String password, String email, String phone, final OnLoginCallBackListener listener) {
        // Posts the "register" action. On success the new session is stored and a registration is
        // recorded with its uid before the listener gets the token.
        call(activity, "register", form("user_name", userName, "password", password, "email", email, "phone", phone), new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                if (code != 0) {
                    // The code is passed as text, so a transport failure arrives as "-1".
                    listener.onFaile(String.valueOf(code), msg);
                    return;
                }
                LanucherMonitor.getInstance().registrationTrack(activity, saveSession(activity, data), "register");
                listener.onSuccess(data.optString("token"));
            }
        });
    }

    public void activate(final Activity activity, String serverid, String roleid, String sdkuid, String token, String afUID, final OnActiveListener listener) {
        call(activity, "activate", form("serverid", serverid, "roleid", roleid, "sdkuid", sdkuid, "token", token, "afuid", afUID), new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                if (code != 0) {
                    // A failed activation only shows the message in a toast; the listener is not
                    // called.
                    EyouToast.show(activity, msg);
                    return;
                }
                SharedPreferencesUtils.setParam(activity, "show_bbs", data.optString("show_bbs", "0"));
                // Each flag is true only when the server sends the string "1"; any other value, or
                // none, reads false.
                listener.onSuccess("1".equals(data.optString("status")), "1".equals(data.optString("first")),
                        "1".equals(data.optString("pay")), "1".equals(data.optString("rebox")));
            }
        });
    }

    /**
     * Marks the user as paying now; payWithParam's six-minute lock reads both values.
     */
    public void setPayingState(Activity activity, String roleid, String sdkuid) {
        // The preference key is the sdkuid itself, set to "1"; roleid is not stored.
        SharedPreferencesUtils.setParam(activity, sdkuid, "1");
        SharedPreferencesUtils.setParam(activity, "locktime", TimeUtil.getInstance().getNowTime());
    }

    /**
     * The user center: the account and its currency.
     */
    public void showUserCenter(Activity activity) {
        ApiConfig config = ApiConfig.getInstance(activity);
        // Shows ApiConfig's cached uid and currency, that is, whatever the last load read.
        new AlertDialog.Builder(activity).setMessage("ID: " + config.uid + "\n" + config.currencyCode)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Answers the currency the server gives for the device's country.
     */
    public void setLocalListener(Activity activity, final OnLocalListener listener) {
        call(activity, "local", form("country", Locale.getDefault().getCountry()), new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                if (code == 0) {
                    listener.onSuccess(data.optString("currency"));
                } else {
                    listener.onFaile(msg);
                }
            }
        });
    }

    /**
     * Logs in with a native account (user name and password); the listener gets the uid.
     */
    public void requestCallback(final Activity activity, String orderId, String cpOrderId, final OnCallBackListener listener) {
        // orderId is sent as user_name and cpOrderId as password.
        call(activity, "nativelogin", form("user_name", orderId, "password", cpOrderId), new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                if (code != 0) {
                    listener.onFaile(msg);
                    return;
                }
                listener.onSuccess(loggedIn(activity, data, "native"));
            }
        });
    }

    /**
     * Logs in with the Google account's token, or with the stored session when isAutoLogin is "1";
     * a success turns auto-login on.
     */
    public void googleLogin(final Activity activity, String googleToken, String isAutoLogin, final OnGoogleLoginListener listener) {
        // Sent with every Google login; it is "" before any session has been stored.
        String token = (String) SharedPreferencesUtils.getParam(activity, "token", "");
        call(activity, "googlelogin", form("google_token", googleToken, "auto", isAutoLogin, "token", token), new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                if (code != 0) {
                    listener.onFaile(msg);
                    return;
                }
                // GoogleServiceManager.login later reads this flag together with the stored token
                // to skip the sign-in screen.
                ZalbeZoUtil.getInstance().setAutoLoginStauts(activity, true);
                listener.onSuccess(loggedIn(activity, data, "google"));
            }
        });
    }

    public void reportRole(Activity activity, String serverid, String roleid, String sdkuid) {
        // The outcome is only logged through LOG; nothing reaches the game.
        request(activity, "reportrole", form("serverid", serverid, "roleid", roleid, "sdkuid", sdkuid), LOG);
    }

    public void reportData(Activity activity, HashMap<String, String> pars) {
        request(activity, "reportdata", pars, LOG);
    }

    /**
     * Shared by both report calls, which need no answer beyond a log line.
     */
    private static final OnCallBackListener LOG = new OnCallBackListener() {
        @Override
        public void onSuccess(String pMsg) {
            LogUtil.d("reported " + pMsg);
        }

        @Override
        public void onFaile(String pMsg) {
            LogUtil.d("report failed " + pMsg);
        }
    };

    /**
     * Facebook login through FacebookManager, then the SDK login with that Facebook account.
     */
    public void facebookLogin(final Activity activity, String requestCode, final OnFacebookLoginListener listener) {
        LogUtil.d("facebookLogin " + requestCode);
        // The server call happens only after Facebook reports a user id. A Facebook failure goes
        // straight to the listener with no server request.
        FacebookManager.getInstance().login(activity, new OnCallBackListener() {
            @Override
            public void onSuccess(String fbId) {
                call(activity, "fblogin", form("fb_id", fbId), new Reply() {
                    @Override
                    public void onReply(int code, String msg, JSONObject data) {
                        if (code != 0) {
                            listener.onFaile(msg);
                            return;
                        }
                        listener.onSuccess(loggedIn(activity, data, "facebook"));
                    }
                });
            }

            @Override
            public void onFaile(String pMsg) {
                listener.onFaile(pMsg);
            }
        });
    }

    public void openIm(Activity activity, String serverId, String roleid, String sdkuid, final ImCallback callback) {
        // The stored session token goes along with the role ids; it is "" if none is stored.
        String token = (String) SharedPreferencesUtils.getParam(activity, "token", "");
        call(activity, "im", form("serverid", serverId, "roleid", roleid, "sdkuid", sdkuid, "token", token), new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                if (code == 0) {
                    // Each of the four fields is "" when the server omits it.
                    callback.onSuccess(data.optString("codename"), data.optString("username"), data.optString("uid"), data.optString("token"));
                } else {
                    callback.onFaile(msg);
                }
            }
        });
    }

    public void queryRole(Activity activity, String noteType, String orderId, OnCallBackListener listener) {
        request(activity, "queryrole", form("note_type", noteType, "order_id", orderId), listener);
    }

    /**
     * The free purchase: the server grants it, refuses it, or says the event has expired.
     */
    public void startPayFlow(Activity activity, PayParam param, final GoogleLoginCallback callback) {
        call(activity, "payflow", form("serverid", param.serverId, "roleid", param.roleid, "sdkuid", param.sdkuid, "product", param.product,
                "amount", param.amount, "sku", param.googleSku, "cporderid", param.cpOrderId, "ctext", param.ctext), new Reply() {
            @Override
            public void onReply(int code, String msg, JSONObject data) {
                // Read before the code check; on failure data is an empty object, so state is ""
                // and never null.
                String state = data.optString("state");
                // A non-zero code wins first, then state "ok", then "expired". Any other state,
                // including an empty one, is a refusal carrying the code and msg found inside
                // data.
                if (code != 0) {
                    callback.onError(msg);
                } else if (state.equals("ok")) {
                    callback.onLoginSuccess(data.optString("date"), data.optString("type"));
                } else if (state.equals("expired")) {
                    callback.onExpired();
                } else {
                    callback.onLoginFail(data.optString("code"), data.optString("msg"));
                }
            }
        });
    }
}
