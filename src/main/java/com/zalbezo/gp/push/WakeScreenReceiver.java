package com.zalbezo.gp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "wakescreen" broadcast that MyFirebaseMessagingService sends while the screen is off
 * and opens AlarmScreenActivity with its "msg"; a repeat reaches the open screen's onNewIntent.
 */
public class WakeScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent alarm = new Intent(context, AlarmScreenActivity.class);
        alarm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        alarm.putExtra("msg", intent.getStringExtra("msg"));
        context.startActivity(alarm);
    }
}
