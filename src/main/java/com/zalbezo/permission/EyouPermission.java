/*
 * Reports success to the caller's listener at once when the storage permission group is already
 * granted, and otherwise opens a PermissionStartDialog that leads the user through the request.
 * Callers get the shared instance through init() and then call showPermissionDialog.
 */
package com.zalbezo.permission;

import android.Manifest;
import android.app.Activity;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

/**
 * 权限弹框管理类
 * 用于游戏拉起SDK时判断权限与否请求权限
 */
public class EyouPermission {
	private static EyouPermission instance;
	private static OnPermissionListener onPermissionListener;
	private Activity mActivity;
	private PermissionStartDialog startSelectionDialog;
	/**
	 * Creates the shared instance lazily, taking the class lock only while it is still null, so
	 * later calls return the same object without locking.
	 */
	public static EyouPermission init(){
		if(instance == null){
			synchronized (EyouPermission.class){
				if(instance == null){
					instance = new EyouPermission();
				}
			}
		}
		return instance;
	}
	public void showPermissionDialog(Activity activity, OnPermissionListener listener){
		  String[] permissions = {
				  Manifest.permission.WRITE_EXTERNAL_STORAGE,
				  Manifest.permission.READ_EXTERNAL_STORAGE};
		  if (XXPermissions.isGranted(activity, Permission.Group.STORAGE)) { //判断权限
			  if (listener != null) {
				  listener.onSuccess();
			  }
		  } else {
			  // With a null listener no dialog is built, so nothing happens and no result is
			  // reported.
			  if(listener != null){
				  startSelectionDialog = new PermissionStartDialog(activity, listener, permissions);
			  }
		  }
	  }
}
