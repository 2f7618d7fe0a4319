/*
 * Wraps the IronSource mediation SDK for rewarded video behind a lazily created singleton. Each
 * init overload reads the app key from the manifest meta-data entry IRON_APP_KEY, registers a
 * wrapper listener that logs each SDK callback and forwards it to the caller's listener if one was
 * given, and then starts the SDK. Before an ad is shown, the game id, server id, role id and user
 * id are passed to the SDK as server parameters. The game id comes from the host app's string
 * resource "zalbezo_id", found by reflection. If no ad is available when a show is asked for, the
 * user sees a MaterialDialog whose texts come from the host resources "ad_not" and "im_ok".
 */
package com.zalbezo.ironsourcesdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.View;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.zalbezo.frame.MaterialDialog;

import java.util.HashMap;
import java.util.Map;

public class IronSourceManager {
    public final static String TAG = "IronSourceManagerLog";
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static IronSourceManager instance;

    /**
     * The outer null check avoids taking the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two instances.
     */
    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }


    public void init(Activity activity) {
        IntegrationHelper.validateIntegration(activity);
        String appKey = "";
        // If the package lookup throws NameNotFoundException, appKey keeps its initial value and
        // the SDK is still initialised with it.
        try {
            appKey = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("IRON_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "APP_KEY未配置");
        }
        Log.d(TAG, "广告APP_KEY为" + appKey);
        initIronSource(activity, appKey);
        // Network-state tracking is enabled after IronSource.init has been called.
        IronSource.shouldTrackNetworkState(activity, true);
    }

    /**
     * Same steps as init(Activity), except that the caller's listener receives the forwarded SDK
     * callbacks.
     */
    public void init(Activity activity, RewardedVideoListener rewardedVideoListener) {
        IntegrationHelper.validateIntegration(activity);
        String appKey = "";
        try {
            appKey = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("IRON_APP_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "APP_KEY未配置");
        }
        Log.d(TAG, "广告APP_KEY为" + appKey);
        initIronSource(activity, appKey, rewardedVideoListener);
        IronSource.shouldTrackNetworkState(activity, true);

    }


    /**
     * Each call registers a new wrapper with the SDK. A null listener is allowed: the wrapper then
     * only logs. Every callback is passed on to the caller first and logged afterwards.
     */
    public void setRewardedVideoListener(RewardedVideoListener rewardedVideoListener) {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened();
                }
                Log.d(TAG, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }

                Log.d(TAG, "onRewardedVideoAdClosed");
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(available);
                }
                Log.d(TAG, "onRewardedVideoAvailabilityChanged" + available);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdStarted();
                }
                Log.d(TAG, "onRewardedVideoAdStarted");
            }


            @Override
            public void onRewardedVideoAdEnded() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdEnded();
                }
                Log.d(TAG, "onRewardedVideoAdEnded");
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdRewarded(placement);
                }
                Log.d(TAG, "onRewardedVideoAdRewarded placement" + placement);

            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdShowFailed(ironSourceError);
                }
                Log.d(TAG, "onRewardedVideoAdShowFailed " + ironSourceError);

            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdClicked(placement);
                }

                Log.d(TAG, "onRewardedVideoAdClicked " + placement);

            }
        });
    }

    private void initIronSource(Activity activity, String appKey, RewardedVideoListener rewardedVideoListener) {
        Log.d(TAG, "initIronSource " + appKey);
        // The listener and the client-side callback setting are put in place before
        // IronSource.init, so callbacks raised during or right after init reach the wrapper.
        setRewardedVideoListener(rewardedVideoListener);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.init(activity, appKey);
    }

    private void initIronSource(Activity activity, String appKey) {
        Log.d(TAG, "initIronSource " + appKey);
        // Passing null gives a wrapper that only logs each event.
        setRewardedVideoListener(null);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);
        IronSource.init(activity, appKey);
    }

    /**
     * Sends the same game, server and role ids as showRewardVideo but leaves out os_type and
     * place_name. The same userId is used as both the user id and the dynamic user id.
     */
    public void initServiceInfo(Activity activity, String serverId, String roleId, String userId) {
        Map<String, String> extraParams = new HashMap<>();
        // If the host app has no string "zalbezo_id", getIdByName returns 0, and getString(0)
        // throws Resources.NotFoundException.
        extraParams.put("game_id", activity.getResources().getString(IronSourceManager.getIdByName(activity, "string", "zalbezo_id")));
        extraParams.put("server_id", serverId);
        extraParams.put("role_id", roleId);
        IronSource.setRewardedVideoServerParameters(extraParams);
        IronSource.setUserId(userId);
        IronSource.setDynamicUserId(userId);
        Log.d(TAG, extraParams.toString());
        Log.d(TAG, userId);
    }

    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public boolean isRewardedVideoAvailable() {
        // The SDK is queried twice, so the logged value and the returned value come from separate
        // calls.
        Log.d(TAG, "isRewardedVideoAvailable " + IronSource.isRewardedVideoAvailable());
        return IronSource.isRewardedVideoAvailable();
    }

    MaterialDialog mMaterialDialog;

    /**
     * onSuccess is called right after showRewardedVideo returns, so it means the show was
     * requested, not that a reward was earned. The reward is reported through
     * onRewardedVideoAdRewarded.
     */
    public void showRewardVideo(Activity activity, String serverId, String roleId, String userId, String placementName, OnRewardListener onRewardListener) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("game_id", activity.getResources().getString(IronSourceManager.getIdByName(activity, "string", "zalbezo_id")));
        extraParams.put("server_id", serverId);
        extraParams.put("role_id", roleId);
        extraParams.put("os_type", "1");
        extraParams.put("place_name", placementName);
        // The server parameters and user ids are set before the availability check, so they are
        // already in place when showRewardedVideo runs.
        IronSource.setRewardedVideoServerParameters(extraParams);
        IronSource.setUserId(userId);
        IronSource.setDynamicUserId(userId);
        Log.d(TAG, "showRewardVideo placementName" + placementName);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            onRewardListener.onSuccess();
            Log.d(TAG, "showRewardVideo 播放正常");
        } else {
            // The caller is told about the failure before the dialog is built and shown.
            onRewardListener.onFaile();
            Log.d(TAG, "showRewardVideo 广告未加载 ");

            // The latest dialog is kept in a field; each button dismisses its own dialog.
            final MaterialDialog dialog = new MaterialDialog(activity);
            mMaterialDialog = dialog
                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "ad_not")))
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            mMaterialDialog.show();

        }
    }

    /**
     * Same steps as the overload above, except that no OnRewardListener is notified.
     */
    public void showRewardVideo(Activity activity, String serverId, String roleId, String userId, String placementName) {
        Log.d(TAG, "showRewardVideo placementName" + placementName);
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("game_id", activity.getResources().getString(IronSourceManager.getIdByName(activity, "string", "zalbezo_id")));
        extraParams.put("server_id", serverId);
        extraParams.put("role_id", roleId);
        extraParams.put("os_type", "1");
        extraParams.put("place_name", placementName);
        IronSource.setRewardedVideoServerParameters(extraParams);
        IronSource.setUserId(userId);
        IronSource.setDynamicUserId(userId);
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo();
            Log.d(TAG, "showRewardVideo 播放正常");
        } else {
            Log.d(TAG, "showRewardVideo 广告未加载 ");
            final MaterialDialog dialog = new MaterialDialog(activity);
            mMaterialDialog = dialog
                    .setMessage(activity.getString(MResource.getIdByName(activity, "string", "ad_not")))
                    .setCanceledOnTouchOutside(true)
                    .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "im_ok")), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
            mMaterialDialog.show();

        }
    }

    // Looks up a resource id in the host app's R class by reflection; returns 0 if not found.
    public static int getIdByName(Context context, String className,
                                  String resName) {
        // Same lookup as MResource.getIdByName. For example, with package com.example and
        // className "string", it loads com.example.R, finds the nested class com.example.R$string
        // (its name split on $ gives "string") and reads the static int field named resName.
        String packageName = context.getPackageName();
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R");
            Class[] classes = r.getClasses();
            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }

            // desireClass stays null when R has no nested class of that name, and id then stays 0.
            // Every caught reflection failure also leaves id at 0.
            if (desireClass != null)
                id = desireClass.getField(resName).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }

}
