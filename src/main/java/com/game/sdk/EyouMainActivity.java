/*
 * Launch screen that shows the EyouPermission dialog. Once the player accepts, it opens
 * GameSdkActivity with the same launch extras and closes itself.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.permission.EyouPermission;

/**
 * 启动页：权限申请通过后进入GameSdkActivity
 */
public class EyouMainActivity extends Activity {
    /**
     * 显示权限申请弹窗，成功后启动游戏页面并带上原有的extras
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("EyouMainActivity", "===================EyouMainActivityonCreate()=======start====");
        super.onCreate(savedInstanceState);

        //申请权限
        // Nothing happens on failure, so the user stays on this screen with no way forward.
        EyouPermission.init().showPermissionDialog(this, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                // The switch is posted with runOnUiThread, so it runs on the main thread whichever
                // thread calls onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EyouMainActivity.this, GameSdkActivity.class);
                        // Extras from the launching intent are copied across so GameSdkActivity
                        // receives them; a launch without extras passes none.
                        Bundle bundle = getIntent().getExtras();
                        if (bundle != null) {
                            intent.putExtras(bundle);
                        }
                        startActivity(intent);
                        // finish removes this screen, so going back from the game screen doesn't
                        // land here.
                        finish();
                    }
                });
            }
            @Override
            public void onFail() {
            }
        });

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
