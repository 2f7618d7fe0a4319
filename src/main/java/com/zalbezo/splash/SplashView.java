/*
 * Covers the activity's whole window with a white, clickable panel that shows the app icon above
 * the app name, and takes the panel away two seconds later. Both resources are looked up by name
 * through MResource. The removal is posted to the main looper, so it runs on the UI thread
 * whichever thread schedules it.
 */
package com.zalbezo.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbezo.ironsourcesdk.MResource;

/**
 * The game's splash: its icon and name over the whole screen for two seconds.
 */
public class SplashView {
    public static void show(Activity activity) {
        final LinearLayout splash = new LinearLayout(activity);
        splash.setOrientation(LinearLayout.VERTICAL);
        splash.setGravity(Gravity.CENTER);
        splash.setBackgroundColor(Color.WHITE);
        // Being clickable, the panel takes the touches, so they do not reach the views beneath it.
        splash.setClickable(true);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(MResource.getIdByName(activity, "drawable", "app_icon"));
        splash.addView(icon);
        TextView name = new TextView(activity);
        name.setText(MResource.getIdByName(activity, "string", "app_name"));
        name.setTextColor(Color.BLACK);
        splash.addView(name);
        // The decor view holds everything the window draws, including the activity's own content,
        // so a child added here with MATCH_PARENT lies on top of all of it.
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The posted task holds on to decor and splash, which is why both are final.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                decor.removeView(splash);
            }
        }, 2000);
    }
}
