/*
 * Firebase messaging entry point that turns each incoming push into local feedback. Data messages
 * with a "body" key and notification messages both go to sendNotification. That method checks
 * whether the screen is on. If it is, a system notification goes out through the shared
 * NotificationView; if not, the "wakescreen" action is broadcast with the text as "msg". The
 * receiver for that action is registered in onCreate and unregistered in onDestroy, so it listens
 * only while the service exists. Refreshed tokens are logged and passed to
 * sendRegistrationToServer.
 */
package com.zalbezo.gp.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.util.Log;

import com.zalbezo.tool.LogUtil;
import com.zalbezo.ironsourcesdk.MResource;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";
	// Opens the alarm screen for the "wakescreen" broadcast below (an implicit broadcast reaches
	// no manifest receiver from API 26 on, so it is registered here).
	private final WakeScreenReceiver wakeScreenReceiver = new WakeScreenReceiver();

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(wakeScreenReceiver, new IntentFilter("wakescreen"));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(wakeScreenReceiver);
		super.onDestroy();
	}

	/**
	 * Called when message is received.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		Log.d(TAG, "From: " + remoteMessage.getFrom());
		LogUtil.d("FROM" + remoteMessage.getData());

		// Check if message contains a data payload.
		if (remoteMessage.getData().size() > 0) {
			LogUtil.d("Message data payload: " + remoteMessage.getData());
			String body = remoteMessage.getData().get("body");
			if (body != null) {
				String isVoice = remoteMessage.getData().get("sound");
				// A missing or empty "sound" counts as "0". Later, only "1" picks the bundled
				// sound; any other value gets the default notification tone.
				if (isVoice == null || isVoice.equals("")) isVoice = "0";
				sendNotification(body, isVoice);
			}
		}

		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			LogUtil.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
			// Notification payloads always pass "0", which gives the default tone.
			sendNotification(remoteMessage.getNotification().getBody(), "0");
		}

	}

	/**
	 * Called if the registration token is updated.
	 */
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		LogUtil.d("Refreshed token: " + token);

		sendRegistrationToServer(token);
	}

	private void handleNow() {
		Log.d(TAG, "Short lived task is done.");
	}

	private void sendRegistrationToServer(String token) {
	}

	private void sendNotification(String messageBody, String isVoice) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		boolean screenOn = pm.isScreenOn();
		LogUtil.d("当前屏幕状态:" + screenOn);
		if (screenOn) {
			LogUtil.d("light screen status");
			// The app's launch intent is wrapped in a one-shot PendingIntent. CLEAR_TOP finishes
			// activities above an existing instance of the target so that instance comes to the
			// front.
			Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
			Uri defaultSoundUri;
			if (isVoice.equals("1")) {
				defaultSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + MResource.getIdByName(getApplicationContext(), "raw", "abcd"));
			} else {
				defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			// NotificationView uses this uri only below API 26. Channel notifications take their
			// sound from the channel.
			NotificationView notificationView = NotificationView.getInstance(this);
			notificationView.sendNotification(defaultSoundUri, pendingIntent, messageBody);
		} else {
			LogUtil.d("dark screen status");
			// With the screen off, the text travels under the "msg" key, the same key
			// AlarmScreenActivity reads.
			Intent intents = new Intent();
			intents.setAction("wakescreen");
			intents.putExtra("msg", messageBody);
			sendBroadcast(intents);
			LogUtil.d("send broadcast");
		}
	}
}
