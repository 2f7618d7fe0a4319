/*
 * Shows a full-screen prompt that the user cannot cancel before the two storage permissions are
 * requested, then handles each outcome of the request. The constructor builds and shows the
 * prompt, and its next button starts the request. A full grant reports success, stores
 * "PermissionFail" as false and closes the prompt. A partial grant or an ordinary denial opens a
 * retry dialog that requests again. A permanent denial offers the system settings page or closing
 * the app, and the back key opens an exit confirmation.
 */
package com.zalbezo.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbezo.frame.MaterialDialog;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.tool.LogUtil;
import com.zalbezo.ironsourcesdk.MResource;
import com.zalbezo.tool.SharedPreferencesUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionStartDialog {
	private Activity activity;
	private Dialog dialog;
	private MaterialDialog exitDialog;
	private OnPermissionListener permissionListener;
	TextView closeButton;
	private ImageView logoSmall;
	private ImageView logo;
	/**
	 * permissions is not used here; requestPermissions() always asks for the two storage
	 * permissions directly.
	 */
	public PermissionStartDialog(Activity act, OnPermissionListener listener, String[] permissions){
		activity = act;
		permissionListener = listener;
		showStartDialog();
	}
	public void dismissDialog() {
		  if (dialog != null) {
			  dialog.dismiss();
			  dialog = null;
		  }
	  }

	private void showStartDialog() {
		  // Each style, layout, id and string is looked up by type and name through MResource
		  // rather than through generated constants, so these names must exist in the packaged
		  // resources.
		  dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "custom_dialog"));
		  dialog.getWindow().getAttributes().windowAnimations = MResource.getIdByName(activity, "style", "dialogAnim");
		  dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//设置隐藏软键盘
		  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_permission_start"));
		  // Back presses and outside touches cannot dismiss the prompt, but the key listener still
		  // receives the back key, which is how the exit confirmation appears.
		  dialog.setCancelable(false);
		  dialog.setOnKeyListener(keyListener);
		  // On API 19 and later, immersive sticky lets the bars show briefly after a swipe and
		  // then hides them again. Earlier versions get low profile instead.
		  int flag = 0;
		  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			  // From KitKat on, immersive sticky is added and low profile dropped, so the immersive
			  // flag is only set where the platform has it.
			  flag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					  | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		  } else {
			  flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					  | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
		  }
		  // The flags go on the dialog's own decor view, so the bars stay hidden while the dialog
		  // is in front.
		  dialog.getWindow().getDecorView().setSystemUiVisibility(flag);
		  dialog.setCancelable(false);
		  // One exit confirmation is built here and shown again by showExitDialog on every back
		  // press.
		  exitDialog = new MaterialDialog(activity);
		  RelativeLayout nextButton = dialog.findViewById(MResource.getIdByName(activity, "id", "btn_next"));
		  nextButton.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				  onNextClick();
			  }
		  });
		  // Close reports onSuccess to the listener and dismisses without requesting any
		  // permission.
		  closeButton = dialog.findViewById(MResource.getIdByName(activity, "id", "btn_close"));
		  closeButton.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View view) {
				permissionListener.onSuccess();
				dialog.dismiss();
			  }
		  });
		  logoSmall =  dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo_sm"));
		  logo =  dialog.findViewById(MResource.getIdByName(activity, "id", "iv_logo"));
		  String zalbezoType = activity.getResources().getString(MResource.getIdByName(activity, "string", "zalbezo_type"));
		  // The logos stay visible only when the zalbezo_type string contains "eyou".
		  if(!zalbezoType.contains("eyou")){
			  logoSmall.setVisibility(View.INVISIBLE);
			  logo.setVisibility(View.INVISIBLE);
		  }
		  dialog.show();
	  }

	/**
	 * This runs only after every permission is granted. It notifies the listener, records that the
	 * request no longer failed, then dismisses and clears the dialog, so a second dismissDialog
	 * does nothing.
	 */
	public void onPermissionSuccess(){
		if(permissionListener != null){
			permissionListener.onSuccess();
		}
		SharedPreferencesUtils.setParam(activity, "PermissionFail", false);
		dismissDialog();
	}
	/**
	 * Each call starts a new request. The retry dialog calls this again, so the user can loop
	 * until all permissions are granted or a denial becomes permanent.
	 */
	private void requestPermissions(){
		XXPermissions.with(activity)
				.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.permission(Manifest.permission.READ_EXTERNAL_STORAGE)
				.request(new OnPermissionCallback() {
					@Override
					public void onGranted(List<String> permissions, boolean all) {
                        // The all flag is true only when both permissions were granted. If only
                        // one was granted, the retry dialog opens and the start prompt stays up.
                        if (all){
                            LogUtil.d("获取权限成功");
							onPermissionSuccess();
                        }else {
                            LogUtil.d("获取部分权限成功，但部分权限未正常授予");
                            showRationaleDialog(activity.getString(MResource.getIdByName(activity, "string","permission_message_permission_rationale")),
									activity.getString(MResource.getIdByName(activity, "string","permission_resume")));
                        }
					}
					@Override
					public void onDenied(List<String> permissions, boolean never) {
						// When never is true, a new request cannot bring up the system prompt, so
						// the user is sent to the settings page instead.
						if (never){
							LogUtil.d("被永久拒绝授权，请手动授予录音和日历权限");
							// 被永久拒绝时提示前往应用权限系统设置页面
                            showDeniedDialog(activity.getString(MResource.getIdByName(activity, "string","permission_message_permission_failed")),
									activity.getString(MResource.getIdByName(activity, "string","permission_setting")),
									activity.getString(MResource.getIdByName(activity, "string","permission_cancel")), permissions);
						}else {
							LogUtil.d("获取录音和日历权限失败");
							showRationaleDialog(activity.getString(MResource.getIdByName(activity, "string","permission_message_permission_rationale")),
									activity.getString(MResource.getIdByName(activity, "string","permission_resume")));
						}
					}
				});
	}
	private void showExitDialog() {
		  // The exit dialog is set in showStartDialog, which the constructor always runs.
		  if (exitDialog != null) {
			  exitDialog.setCanceledOnTouchOutside(true)
					  .setTitle(activity.getString(MResource.getIdByName(activity, "string", "exit_tip")))
					  .setMessage(activity.getString(MResource.getIdByName(activity, "string", "exit_message")))
					  .setCanceledOnTouchOutside(true)
					  .setPositiveButton(activity.getString(MResource.getIdByName(activity, "string", "exit_positive_button")), new View.OnClickListener() {
						  @Override
						  public void onClick(View view) {
							  // The positive button closes only the confirmation and leaves the
							  // start prompt open.
							  exitDialog.dismiss();

						  }
					  })
					  .setNegativeButton(activity.getString(MResource.getIdByName(activity, "string", "exit_negative_button")), new View.OnClickListener() {
						  @Override
						  public void onClick(View v) {
							  exitDialog.dismiss();
							  // The negative button ends the whole process at once, without
							  // finishing the activity first.
							  android.os.Process.killProcess(android.os.Process.myPid());
						  }
					  });
			  exitDialog.show();
		  }
	  }

	private void onNextClick(){
		requestPermissions();
	}
	/**
	 * Only the first down event of the back key counts, so a held key does not stack
	 * confirmations. Returning false hands the event on, and the prompt that cannot be cancelled
	 * ignores it.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// 返回键弹出退出确认框
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
				showExitDialog();
			}
			return false;
		}
	};
	/**
	 * 权限被拒绝相关dialog
	 */
	private synchronized void showDeniedDialog(String message, String positive, String negative, final List<String> denyList) {
		final MaterialDialog dialog = new MaterialDialog(activity);
		dialog.setCanceledOnTouchOutside(true)
				.setMessage(message)
				.setCanceledOnTouchOutside(true)
				.setPositiveButton(positive, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						XXPermissions.startPermissionActivity(activity, denyList);
					}
				})
				.setNegativeButton(negative, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						// The click arrives on the UI thread, so runOnUiThread runs the kill right
						// away, just after finish is requested.
						activity.finish();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						});
					}
				});
		dialog.show();
	}

	/**
	 * 权限未全部授予时的重新申请dialog
	 */
	private synchronized void showRationaleDialog(String message, String positive) {
		final MaterialDialog dialog = new MaterialDialog(activity);
		dialog.setCanceledOnTouchOutside(true)
				.setMessage(message)
				.setCanceledOnTouchOutside(true)
				.setPositiveButton(positive, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
						requestPermissions();
					}
				});
		dialog.show();
	}
}
