/*
 * Drives GameSdkActivity in Robolectric against the server started by SdkTestBase. A plain launch
 * is expected to show the splash and the floating button, gather the advertising id, device id and
 * continent, and answer script queries through callFunc; a Huawei device is expected to answer its
 * OAID. Back keys are checked as they are passed on to the scripts. Push-click extras either open
 * a store page and finish, or record a tracking event. View checks walk the decor view tree, and
 * script checks read the log through scriptCalls.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

public class GameSdkActivityTest extends SdkTestBase {

    /**
     * setup runs the activity through create, start, resume and visible, so the tests see it as it
     * stands after launch.
     */
    private static ActivityController<GameSdkActivity> start(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameSdkActivity.class);
        return Robolectric.buildActivity(GameSdkActivity.class, intent.putExtras(extras)).setup();
    }

    private static String call(GameSdkActivity a, String func) {
        // Only func matters to these queries; the other arguments are empty or zero fillers.
        return a.callFunc(func, "", 0, 0f, "");
    }

    /** Views over the screen showing the given drawable or text. */
    private static List<View> shown(View v, int drawable, String text) {
        // Matches an ImageView whose drawable came from the given resource id, or a TextView whose
        // text is exactly the given text, then searches the children. A null text never matches,
        // because equals(null) is false.
        List<View> found = new ArrayList<>();
        if (v instanceof ImageView && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == drawable
                || v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(shown(((ViewGroup) v).getChildAt(i), drawable, text));
        }
        return found;
    }

    @Test
    public void launchStartsSdkShowsSplashAndFloatAndAnswersScript() {
        // The device's part: Google Play services' advertising-id service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.google.android.gms", "AdvertisingIdService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        // enforceInterface throws when the caller's descriptor differs, so a
                        // client speaking another interface fails.
                        data.enforceInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                        reply.writeNoException();
                        // Only transaction code 1 gets the id; any other code gets a null string.
                        reply.writeString(code == 1 ? "gaid-1" : null);
                        return true;
                    }
                });
        // On a device System answers this moved key from Secure; Robolectric keeps them apart.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        ActivityController<GameSdkActivity> c = start(new Bundle());
        GameSdkActivity a = c.get();
        View decor = a.getWindow().getDecorView();
        // Exactly one view with the app name means the splash is on screen once.
        assertEquals(1, shown(decor, 0, a.getString(R.string.app_name)).size());
        // The floating button is a view whose drawable comes from float_mainbtn.
        assertEquals(1, shown(decor, R.drawable.float_mainbtn, null).size());

        // Both answers arrive asynchronously, so await pumps the main looper until getgaid gives
        // the bound service's id and the location is non-empty.
        await(() -> "gaid-1".equals(call(a, "getgaid")) && !call(a, "getUserLocation").isEmpty());
        assertEquals("AM", call(a, "getUserLocation")); // the server's continent for the device's US
        assertEquals("aid-1", call(a, "getaid"));
        // Before any role has been reported, this query answers null.
        assertNull(call(a, "isMorePayShow"));
        // Idling two seconds of main-looper time runs the delayed task that removes the splash.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shown(decor, 0, a.getString(R.string.app_name)).isEmpty());

        // The decor view reference stays usable after destroy, and the floating button must be
        // gone from it by then.
        c.pause().stop().destroy();
        assertTrue(shown(decor, R.drawable.float_mainbtn, null).isEmpty());
    }

    @Test
    public void huaweiAnswersTheDeviceOaid() {
        ShadowBuild.setManufacturer("HUAWEI");
        // With the manufacturer set to HUAWEI, the id read from the global "pps_oaid" setting is
        // the one getgaid must come to answer.
        Settings.Global.putString(RuntimeEnvironment.getApplication().getContentResolver(), "pps_oaid", "oaid-1");
        GameSdkActivity a = start(new Bundle()).get();
        await(() -> "oaid-1".equals(call(a, "getgaid")));
    }

    @Test
    public void backKeysAskTheScript() {
        GameSdkActivity a = start(new Bundle()).get();
        // true means the activity consumed the key. scriptCalls strips the function name and '|',
        // so the list shows only what followed.
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("[0|返回上一级]", scriptCalls("handleKeyDownBack").toString());
        // onBackPressed goes to a different script function than the key event does.
        a.onBackPressed();
        assertEquals("[0|退出游戏]", scriptCalls("sdkBackGamePopExitDialog").toString());
    }

    @Test
    public void pushClickWithPackageOpensStoreAndFinishes() {
        Bundle extras = new Bundle();
        extras.putString("eTag", "t1");
        // eTag together with ePackage makes the activity open that package's store page and finish
        // during setup.
        extras.putString("ePackage", "com.other.game");
        GameSdkActivity a = start(extras).get();
        assertTrue(a.isFinishing());
        // The started intent carries the market URI, in the same form goGooglePlay tries first.
        assertEquals("market://details?id=com.other.game",
                shadowOf(a).getNextStartedActivity().getDataString());
        // The activity finishes before it ever adds the floating button.
        assertTrue(shown(a.getWindow().getDecorView(), R.drawable.float_mainbtn, null).isEmpty());
    }

    @Test
    public void pushClickAloneRecordsTrack() {
        Bundle extras = new Bundle();
        extras.putString("eTag", "t1");
        GameSdkActivity a = start(extras).get();
        // With eTag alone, the activity keeps running.
        assertFalse(a.isFinishing());
        // AppsFlyer (no dev key here) logs that it holds the event back.
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // |= lets any matching entry anywhere in the log make tracked true.
            tracked |= item.tag.startsWith("AppsFlyer") && item.msg.contains("LogEvent");
        }
        assertTrue(tracked);
    }
}
