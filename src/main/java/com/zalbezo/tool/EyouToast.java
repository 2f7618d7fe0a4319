/*
 * Shows short toasts from any thread by posting them to the activity's UI thread. The resource-id
 * and resource-name overloads turn their argument into text first, and show simply calls
 * showToast.
 */
package com.zalbezo.tool;

import android.app.Activity;
import android.widget.Toast;

import com.zalbezo.ironsourcesdk.MResource;

public class EyouToast {

    public static void showToast(final Activity activity, final String msg) {
        // Toast.makeText needs a thread with a looper, so posting to the UI thread lets callers on
        // worker threads use this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(Activity activity, int resId) {
        showToast(activity, activity.getString(resId));
    }

    public static void show(Activity activity, String msg) {
        showToast(activity, msg);
    }

    public static void showToRes(Activity activity, String resName) {
        showToast(activity, MResource.getIdByName(activity, "string", resName));
    }
}
