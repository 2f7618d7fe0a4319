/*
 * Prints the app's start step by step instead of asserting on it. It binds an advertising-id
 * service, launches EyouMainActivity and prints its permission dialog, then presses next and
 * grants the permissions the system request names. It follows the intent that activity starts into
 * GameSdkActivity and waits for the server settings and the advertising id. Finally it signs in a
 * Google account through signIn. Only await and signIn can fail the run.
 */
package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbezo.tool.ZalbeZoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the server stand-in, then the app as the launcher starts it, printing what
 * each screen shows. Run: mvn -B -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartExample extends SdkTestBase {

    /**
     * Gathers the text of each visible TextView depth-first, each in brackets. A hidden child is
     * skipped along with its whole subtree; the starting view's own visibility is not checked.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            sb.append(child.getVisibility() == View.VISIBLE ? texts(child) : "");
        }
        return sb.toString();
    }

    @Test
    public void start() {
        // The port is the same SdkServer.PORT that SdkTestBase starts the server on.
        System.out.println("SDK server stand-in running on port " + sdkserver.SdkServer.PORT);
        // The device's part: Google Play services' advertising-id service answers an id.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // This binder checks no interface and answers every transaction with the
                        // same string.
                        reply.writeNoException();
                        reply.writeString("38400000-8cf0-11bd-b23e-10b96e40000d");
                        return true;
                    }
                });
        Activity main = Robolectric.buildActivity(EyouMainActivity.class).setup().get();
        // The permission screen is the latest dialog shown while setup ran.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("EyouMainActivity shows the permission screen: " + texts(dialog));

        dialog.findViewById(R.id.btn_next).performClick();
        // Idling runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the permission request as an activity started for a result, with the
        // names in its extras.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("Android asks for: " + String.join(", ", names) + "; the user allows them");
        // Granting first makes later permission checks report granted; the result below then
        // reports the grant to the activity.
        shadowOf(main.getApplication()).grantPermissions(names);
        // The results array holds two entries, each 0, which is PackageManager.PERMISSION_GRANTED.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{0, 0}));
        // Idling lets the activity act on the result before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Once the permissions are granted, EyouMainActivity starts the game activity; isFinishing
        // shows whether it also closed itself.
        Intent next = shadowOf(main).getNextStartedActivity();
        System.out.println("EyouMainActivity finished: " + main.isFinishing() + ", starts " + next.getComponent().getClassName());
        // Building from the exact intent carries over any extras it holds.
        final GameSdkActivity game = Robolectric.buildActivity(GameSdkActivity.class, next).setup().get();
        System.out.println("GameSdkActivity shows: " + texts(game.getWindow().getDecorView()));
        // A stored "continent" means the server's settings have arrived; a non-null getgaid means
        // the advertising id has been read.
        await(() -> ZalbeZoUtil.getDatainfo(game, "continent") != null && game.callFunc("getgaid", "", 0, 0, "") != null);
        System.out.println("SDK started against the server: settings " + ZalbeZoUtil.getDatainfo(game, "eyoupay")
                + ", continent " + game.callFunc("getUserLocation", "", 0, 0, "")
                + ", advertising id " + game.callFunc("getgaid", "", 0, 0, ""));
        System.out.println("Login with Google account \"player1\": sdk uid " + signIn(game, "player1"));
    }
}
