/*
 * Drives the permission steps at game launch and for voice. EyouMainActivity shows a dialog whose
 * next button triggers a runtime permission request. answer plays the system's part by granting
 * the chosen names and delivering the result intent. Depending on the results, the launch starts
 * GameSdkActivity with its extras, shows the failed message, or explains and asks again. The class
 * also checks the back key prompt and the checkVoice call made through GameSdkActivity.callFunc.
 */
package com.zalbezo.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.game.sdk.EyouMainActivity;
import com.game.sdk.GameSdkActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnPermissionListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PermissionFlowTest extends SdkTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * results holds one code per requested permission in request order, 0 for granted and -1 for
     * denied; the server extra is checked again on the game activity.
     */
    private EyouMainActivity launchAndNext(int... results) {
        Intent intent = new Intent(app, EyouMainActivity.class).putExtra("server", "s1");
        EyouMainActivity activity = Robolectric.buildActivity(EyouMainActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_next).performClick();
        answer(activity, results);
        return activity;
    }

    /** Answers the pending permission request as the system would: grants, then reports the results. */
    private void answer(Activity activity, int... results) {
        // Waits until the activity has asked for permissions, which Robolectric records as an
        // activity started for result.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // results must be at least as long as the requested names, or indexing throws.
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                // Granting before the result arrives lets checks in the result handler see the
                // same state the results report.
                shadowOf(app).grantPermissions(names[i]);
            }
        }
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        // Drains the looper so dialogs or activity starts posted by the handler are visible to the
        // caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertAlertMessage(int resId) {
        assertEquals(app.getString(resId), shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void grantedStartsGameWithLaunchExtras() {
        EyouMainActivity activity = launchAndNext(0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameSdkActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("s1", started.getStringExtra("server"));
        // The launcher must finish itself once the game starts.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permanentDenialPointsToSettingsAndPartGrantAsksAgain() {
        // Two denials must show the failed message; one grant and one denial show the rationale,
        // whose positive button asks again.
        launchAndNext(-1, -1);
        assertAlertMessage(R.string.permission_message_permission_failed);
        EyouMainActivity activity = launchAndNext(0, -1);
        assertAlertMessage(R.string.permission_message_permission_rationale);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void backShowsExitPrompt() {
        // Launched without the server extra; only the first dialog is needed here.
        Robolectric.buildActivity(EyouMainActivity.class).setup();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertAlertMessage(R.string.exit_message);
    }

    @Test
    public void checkVoiceAsksThenAnswersTrueAndDenialFails() {
        GameSdkActivity game = Robolectric.buildActivity(GameSdkActivity.class).setup().get();
        // The first call answers "false" and starts the request; after a grant the same call
        // answers "true".
        assertEquals("false", game.callFunc("checkVoice", "", 0, 0f, ""));
        answer(game, 0);
        assertEquals("true", game.callFunc("checkVoice", "", 0, 0f, ""));

        // Revoked again so a new request for the same permission is denied; the negative button of
        // the resulting alert must call onFail.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        final boolean[] failed = {false};
        EyouSDK.getInstance().requestPermission(new String[]{Manifest.permission.RECORD_AUDIO}, new OnPermissionListener() {
            public void onSuccess() {
            }

            public void onFail() {
                failed[0] = true;
            }
        });
        answer(game, -1);
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(failed[0]);
    }
}
