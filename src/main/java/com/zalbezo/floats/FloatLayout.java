package com.zalbezo.floats;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class FloatLayout {
    /**
     * After delayMs, starts the app's launch activity in a new task and finishes this one.
     */
    public static void restart(final Activity activity, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
            }
        }, delayMs);
    }
}
