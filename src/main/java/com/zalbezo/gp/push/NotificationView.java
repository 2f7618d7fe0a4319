/*
 * Process-wide singleton that announces a push message with a one-second vibration, a bundled
 * sound and a system notification. sendNotification does all three. On API 26 and above it first
 * creates a high-importance channel whose id comes from a string resource, then builds a channel
 * notification. Below API 26 it builds a legacy notification with the given sound uri plus default
 * vibration and lights. Each notification is posted under notifyID, which this class leaves at 0,
 * so a new one replaces the previous one. The NotificationManager is fetched lazily and cached.
 */
package com.zalbezo.gp.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;

import com.zalbezo.ironsourcesdk.MResource;
import com.facebook.FacebookSdk;

public class NotificationView {

	private static NotificationView instance;
	private NotificationManager manager;
	public static int notifyID = 0;
	public static final String name = "GAMESDK";

	public Notification notification;

	private Vibrator vibrator; // 震动器
	private MediaPlayer mediaPlayer;

	private PowerManager.WakeLock mWakeLock;
	private Context mContext;

	/**
	 * The Context passed on the first call is kept for the life of the process; later calls ignore
	 * their argument.
	 */
	public static NotificationView getInstance(Context context) {

		if (instance == null) {
			synchronized (NotificationView.class) {
				if (instance == null) {
					instance = new NotificationView(context);
				}
			}
		}
		return instance;

	}

	/**
	 * Public constructor: an instance made directly is separate from the shared one and its cached
	 * manager.
	 */
	public NotificationView(Context context) {
		mContext = context;
	}

	public void createNotificationChannel() {
		// Registering an id that already exists does not create a second channel, so this can run
		// before every send. The id must match the one getChannelNotification reads.
		String channelId = mContext.getString(MResource.getIdByName(FacebookSdk.getApplicationContext(), "string", "default_notification_channel_id"));
		NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
		getManager().createNotificationChannel(channel);
	}

	private NotificationManager getManager() {
		if (manager == null) {
			manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return manager;
	}

	public Notification.Builder getChannelNotification(PendingIntent pendingIntent, String msg) {
		String channelId = mContext.getString(MResource.getIdByName(FacebookSdk.getApplicationContext(), "string", "default_notification_channel_id"));

		// From API 26 the channel decides sound and vibration, so neither the uri nor defaults are
		// set on this builder.
		return new Notification.Builder(FacebookSdk.getApplicationContext(), channelId)
				.setContentTitle(mContext.getString(MResource.getIdByName(FacebookSdk.getApplicationContext(), "string", "app_name")))
				.setContentText(msg)
				.setSmallIcon(MResource.getIdByName(mContext, "drawable", "float_mainbtn"))
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), MResource.getIdByName(mContext, "drawable", "app_icon")))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
	}

	public Notification.Builder getNotification(Uri uri, PendingIntent pendingIntent, String msg) {
		// Used only below API 26, where sound, vibration and lights are set on each notification.
		return new Notification.Builder(mContext)
				.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
				.setContentTitle(mContext.getString(MResource.getIdByName(FacebookSdk.getApplicationContext(), "string", "app_name")))
				.setContentText(msg)
				.setSmallIcon(MResource.getIdByName(mContext, "drawable", "float_mainbtn"))
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), MResource.getIdByName(mContext, "drawable", "app_icon")))
				.setAutoCancel(true)
				.setSound(uri)
				.setContentIntent(pendingIntent);
	}

	public void sendNotification(Uri uri, PendingIntent pendingIntent, String msg) {
		// The vibration and the bundled sound play on every API level, on top of anything the
		// notification itself plays.
		vibrateScreen();
		notifyTip();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			createNotificationChannel();
			notification = getChannelNotification(pendingIntent, msg)
					.build();
			getManager().notify(notifyID, notification);
		} else {
			notification = getNotification(uri, pendingIntent, msg)
					.build();
			getManager().notify(notifyID, notification);
		}
	}

	/**
	 * 屏幕震动
	 */
	public void vibrateScreen() {
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(1000L);
	}

	/**
	 * 声音提示音
	 */
	public void notifyTip() {
		mediaPlayer = MediaPlayer.create(mContext, MResource.getIdByName(FacebookSdk.getApplicationContext(), "raw", "notifyed"));
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The finished player is always released. The field is cleared only if it still
				// points to that player, so a newer player started by a later call is kept.
				mp.release();
				if (mediaPlayer == mp) {
					mediaPlayer = null;
				}
			}
		});
	}

}
