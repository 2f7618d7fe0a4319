/*
 * Holds the SDK's settings in one shared instance: game id, type, currency, server name and URL
 * from string resources looked up by name, plus the token and uid that login saved in preferences.
 * getInstance creates it, sets the application context on every call, and loads only while gameId
 * is still null. After new session values are stored, call load again so token and uid follow
 * them.
 */
package com.zalbezo.api;

import android.app.Activity;
import android.content.Context;

import com.zalbezo.ironsourcesdk.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * The SDK's settings: the game's from the app's resources, token and uid from what login stored.
 * from and getInstance answer the one config.
 */
public class ApiConfig {
    private static ApiConfig instance;
    private Context context;

    public String token;
    public String uid;
    public String serverName;
    public String currencyCode;
    public String gameId;
    public String sdkType;
    public String serverUrl;

    public static ApiConfig from(Activity activity) {
        return getInstance(activity);
    }

    public static synchronized ApiConfig getInstance(Context context) {
        if (instance == null) {
            instance = new ApiConfig();
        }
        // Only the application context is kept, so the static instance holds no activity.
        instance.context = context.getApplicationContext();
        // A null gameId means the instance has not loaded yet; once it is set, later calls skip
        // rereading resources and preferences.
        if (instance.gameId == null) {
            instance.load();
        }
        return instance;
    }

    public ApiConfig load() {
        gameId = string("zalbezo_id");
        sdkType = string("zalbezo_type");
        currencyCode = string("zalbezo_currency");
        serverName = string("zalbezo_server_name");
        serverUrl = string("zalbezo_server_url");
        // An empty string stands for no stored session.
        token = (String) SharedPreferencesUtils.getParam(context, "token", "");
        uid = (String) SharedPreferencesUtils.getParam(context, "uid", "");
        return this;
    }

    private String string(String name) {
        // Resource ids are resolved by name at run time; a name with no matching string resource
        // fails in getString.
        return context.getString(MResource.getIdByName(context, "string", name));
    }
}
