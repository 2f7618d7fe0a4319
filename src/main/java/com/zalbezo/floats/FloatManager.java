/*
 * Puts a floating button on the game activity's decor view; a tap uses the role data from showView
 * to open the customer-service screen. There is one instance per activity. showView stores server,
 * role and uid and builds the view once, and each upUIView call makes the red dot follow the
 * "isnew" preference. removeView detaches the view, and clean drops the instance so the next
 * getInstance builds a fresh one.
 */
package com.zalbezo.floats;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.ironsourcesdk.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;

/**
 * The SDK's floating button over the game screen: a tap opens the customer-service page for the
 * role given to showView; a red dot marks unread messages (pref "isnew").
 */
public class FloatManager {
    private static FloatManager instance;
    private Activity activity;
    private FrameLayout floatView;
    private View dot;
    private String serverId, roleId, sdkUid;

    /** One float per game screen: a new activity gets a new one. */
    public static FloatManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new FloatManager();
            instance.activity = activity;
        }
        return instance;
    }

    public void createView() {
        // showView may be called again with new role data; the view is built only once until
        // removeView clears it.
        if (floatView != null) {
            return;
        }
        floatView = new FrameLayout(activity);
        ImageView button = new ImageView(activity);
        button.setImageResource(MResource.getIdByName(activity, "drawable", "float_mainbtn"));
        floatView.addView(button);
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.RED);
        dot = new View(activity);
        dot.setBackground(red);
        // 10 dp in pixels: at a density of 3.0 the dot is 30 px square.
        int size = (int) (10 * activity.getResources().getDisplayMetrics().density);
        // Pinned to the top-end corner over the button image.
        floatView.addView(dot, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the unread flag and refreshes first, so the dot is hidden before the IM
                // screen opens.
                SharedPreferencesUtils.setParam(activity, "isnew", false);
                upUIView();
                // Uses the ids from the latest showView; if createView ran without showView they
                // are null.
                EyouApi.getInstance().showIM(activity, serverId, roleId, sdkUid, new OnIMLoadingListener() {
                    @Override
                    public void onSuccess() {
                    }
                });
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        // Sets the dot's first visibility from the stored flag.
        upUIView();
    }

    public void showView(String serverId, String roleId, String sdkUid) {
        this.serverId = serverId;
        this.roleId = roleId;
        this.sdkUid = sdkUid;
        createView();
    }

    public void removeView() {
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            // Nulling this lets a later showView or createView build and attach the view again.
            floatView = null;
        }
    }

    public void clean() {
        // Only the static reference is dropped; a view still attached stays on screen until
        // removeView.
        instance = null;
    }

    public void upUIView() {
        if (dot != null) {
            // Expects "isnew" to be stored as a Boolean, as the click handler writes it; the dot
            // stays hidden when the flag is absent.
            boolean isNew = (Boolean) SharedPreferencesUtils.getParam(activity, "isnew", false);
            dot.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
    }
}
