/*
 * Drives the push service in a Robolectric application and checks what one incoming message
 * produces. With the screen on, it expects a notification and verifies its text, channel and tap
 * target. With the screen off, it expects a started AlarmScreenActivity, which is then handed a
 * second message through a new intent. setUp must run first, because the service is created only
 * after media playback is faked and the manifest's content providers exist. push hands each
 * message straight to onMessageReceived and drains the main looper before any assertion.
 */
package com.zalbezo.gp.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.TextView;

import com.game.sdk.EyouMainActivity;
import com.game.sdk.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        // The device's part: sounds can be played.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The platform's step at process start: create the providers the app's manifest declares.
        for (ProviderInfo info : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
        // Created last, so the service's onCreate runs with the providers already in place.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    private void push(String body) {
        service.onMessageReceived(new RemoteMessage("sender", Collections.singletonMap("body", body), null));
        // Draining the main looper runs work the service posted, so the notification or started
        // activity exists when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOnPostsNotification() {
        push("hello");
        // Fetched by NotificationView.notifyID, so the message must be posted under that fixed id.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(NotificationView.notifyID);
        assertEquals("hello", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.default_notification_channel_id), n.getChannelId());
        assertEquals(EyouMainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void screenOffOpensAlarmScreenAndUpdatesIt() {
        shadowOf(app.getSystemService(PowerManager.class)).setIsScreenOn(false);
        push("first");
        // Built from the intent the service started, so the screen reads the extras the service
        // put in it; setup() carries it through to resumed.
        ActivityController<AlarmScreenActivity> alarm =
                Robolectric.buildActivity(AlarmScreenActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TextView text = alarm.get().findViewById(R.id.tv_receive_message);
        assertEquals("first", text.getText().toString());

        push("second");
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmScreenActivity.class.getName(), again.getComponent().getClassName());
        // Delivered to the screen that is already open rather than a new one; its text must change
        // to the new body after a fixed prefix.
        alarm.newIntent(again);
        assertEquals("又收到消息:second", text.getText().toString());
    }
}
