/*
 * Full-screen alert for an incoming push message. On creation it lights the screen over the lock
 * screen, vibrates for one second and plays a bundled sound. It then fills the views with the app
 * name, the app icon and the starting intent's "msg" extra. A tap on the rl_alarm_layout view
 * finishes it. If a later intent arrives while the screen is off, it replaces the message text and
 * briefly takes a wake lock to light the display. Every resource id is looked up by name through
 * MResource.
 */
package com.zalbezo.gp.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.ironsourcesdk.MResource;

public class AlarmScreenActivity extends Activity {

	private ImageView mIvGameIcon;
	private TextView mTvGameName, mTvReceiveMsg;
	private Vibrator vibrator;// 震动器
	private MediaPlayer mediaPlayer;
	private RelativeLayout mAlarmLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(this, "layout", "activity_alarm_handler"));
		Window window = getWindow();
		// These flags let the window show over the keyguard, wake the display and keep it on while
		// the activity is visible.
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Vibration and sound start before the views are filled in. initListener must run after
		// initUI because it uses mAlarmLayout, which initUI assigns.
		vibrateScreen();
		notifyTip();

		initUI();

		initListener();
	}

	/**
	 * 屏幕震动
	 */
	public void vibrateScreen() {
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(1000L);
	}

	/**
	 * 声音提示音
	 */
	public void notifyTip() {
		// The player comes back already prepared, so start is called at once. The completion
		// callback releases it and clears the field so it is not released twice.
		mediaPlayer = MediaPlayer.create(this, MResource.getIdByName(getApplicationContext(), "raw", "notifyed"));
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (mediaPlayer != null) {
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}
		});
	}

	public void initUI() {
		mIvGameIcon = findViewById(MResource.getIdByName(this, "id", "iv_gameicon"));
		mTvGameName = findViewById(MResource.getIdByName(this, "id", "tv_gameapp"));

		// An int passed to setText is read as a string resource id, so the app_name text is shown,
		// not the number.
		mTvGameName.setText(MResource.getIdByName(this, "string", "app_name"));

		mIvGameIcon.setImageResource(MResource.getIdByName(this, "drawable", "app_icon"));

		mAlarmLayout = findViewById(MResource.getIdByName(this, "id", "rl_alarm_layout"));

		// With no "msg" extra this is null, and setText(null) leaves the view empty.
		String msg = getIntent().getStringExtra("msg");
		mTvReceiveMsg = findViewById(MResource.getIdByName(this, "id", "tv_receive_message"));
		mTvReceiveMsg.setText(msg);
	}

	public void initListener() {
		mAlarmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 再次收到消息时，若屏幕未亮则更新提示文字并点亮屏幕
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// Only when the screen is off is the text replaced, with a fixed label in front, and the
		// display woken. With the screen on, the new intent is ignored.
		PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = powerManager.isScreenOn();
		if (!isScreenOn) {
			String msg = intent.getStringExtra("msg");
			mTvReceiveMsg.setText("又收到消息:" + msg);
			// 点亮屏幕
			PowerManager.WakeLock wlOn = powerManager.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			wlOn.acquire();
			wlOn.release();
		}
	}
}
