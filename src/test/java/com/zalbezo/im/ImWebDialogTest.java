/*
 * Walks the customer service flow: sign in with Google through SdkCore, open the IM dialog, then
 * inspect the page its WebView loads. The secret query parameter is decrypted with EyouTool.Dec
 * and its JSON is checked field by field. After that, the JavaScript bridge registered as
 * "android" and the page's file chooser are exercised. Chooser answers are fed in through
 * EyouApi.onActivityResult and recorded in chosen, so their order and nulls can be checked at the
 * end.
 */
package com.zalbezo.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.game.sdk.SdkTestBase;
import com.zalbezo.af.LanucherMonitor;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.EyouTool;
import com.zalbezo.api.SdkCore;
import com.zalbezo.gp.listener.OnGoogleLoginListener;
import com.zalbezo.gp.listener.OnIMLoadingListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ImWebDialogTest extends SdkTestBase {
    /**
     * Every value handed to the chooser callback, in arrival order, nulls included.
     */
    private final List<Uri[]> chosen = new ArrayList<>();

    @Test
    public void customerServiceOpensImPageWithSessionSecretAndPicksImages() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanucherMonitor.LanucherInitialize(activity);
        // One-element arrays let the anonymous listeners write results; a login failure is stored
        // as text so the wait ends and the uid checks fail showing the message.
        final String[] uid = new String[1];
        SdkCore.getInstance().googleLogin(activity, "g-im", "0", new OnGoogleLoginListener() {
            public void onSuccess(String u) {
                uid[0] = u;
            }

            public void onFaile(String msg) {
                uid[0] = "failed " + msg;
            }
        });
        await(() -> uid[0] != null);
        final boolean[] loaded = new boolean[1];
        // Records a tap now and moves the clock a second on, so showIM is not refused by
        // ButtonUtil's double-click guard.
        ButtonUtil.isFastDoubleClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        EyouApi.getInstance().showIM(activity, "s1", "r1", uid[0], new OnIMLoadingListener() {
            public void onSuccess() {
                loaded[0] = true;
            }
        });
        await(() -> loaded[0]);

        WebView web = ShadowDialog.getLatestDialog().findViewById(
                activity.getResources().getIdentifier("web", "id", activity.getPackageName()));
        // The session fields travel encrypted in the secret query parameter of the URL the dialog
        // loaded.
        String secret = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("secret");
        JSONObject sent = new JSONObject(EyouTool.getInstance().Dec(secret));
        assertEquals("s1", sent.getString("serverid"));
        assertEquals("r1", sent.getString("roleid"));
        assertEquals(uid[0], sent.getString("uid"));
        // gameid is not passed to showIM, yet the page must receive 1001, and Ctext must be
        // present as an empty string.
        assertEquals("1001", sent.getString("gameid"));
        assertEquals("", sent.getString("Ctext"));
        // The token is URL-safe Base64 and must decode to exactly 36 characters.
        assertEquals(36, new String(android.util.Base64.decode(sent.getString("token"), android.util.Base64.URL_SAFE)).length());

        ImWebDialog.JsBridge bridge = (ImWebDialog.JsBridge) shadowOf(web).getJavascriptInterface("android");
        // Calling the bridge as the page would must store isnew as true in shared preferences.
        bridge.smsnotify();
        assertTrue((Boolean) SharedPreferencesUtils.getParam(activity, "isnew", false));

        // picked image answers the page's chooser; a cancel answers the next one once with null
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                chosen.add(value);
            }
        };
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // Opening the chooser must start a picker for result with request code 2, the code the
        // answers below use.
        assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        EyouApi.getInstance().onActivityResult(activity, 2, Activity.RESULT_OK, new Intent().setData(image));
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        EyouApi.getInstance().onActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
        // Request code 9 belongs to no chooser; four answers for four openings at the end show it
        // adds nothing.
        EyouApi.getInstance().onActivityResult(activity, 9, Activity.RESULT_CANCELED, null);
        // a picker that returns OK with no result intent, or one with no image, answers with null
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        EyouApi.getInstance().onActivityResult(activity, 2, Activity.RESULT_OK, null);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        EyouApi.getInstance().onActivityResult(activity, 2, Activity.RESULT_OK, new Intent());
        // Four openings, four answers: the picked image, then null for the cancel, for the missing
        // intent and for the intent without data.
        assertEquals(4, chosen.size());
        assertArrayEquals(new Uri[]{image}, chosen.get(0));
        assertEquals(null, chosen.get(1));
        assertEquals(null, chosen.get(2));
        assertEquals(null, chosen.get(3));
    }
}
