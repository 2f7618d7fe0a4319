/*
 * Tests account flows against the server: Google sign-in and switching between accounts,
 * auto-login from a stored session, a cancelled sign-in, native registration and password login,
 * and Facebook and Google-token logins. Each test starts a fresh GameSdkActivity. Listener results
 * are appended to answers in the order they arrive, and awaitAnswers pumps the main looper until
 * enough of them are there.
 */
package com.zalbezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.game.sdk.GameSdkActivity;
import com.game.sdk.SdkTestBase;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnFacebookLoginListener;
import com.zalbezo.gp.listener.OnLoginCallBackListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends SdkTestBase {
    private GameSdkActivity game;
    /**
     * JUnit makes a new test instance for each method, so this list starts empty in every test.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameSdkActivity.class).setup().get();
    }

    private void awaitAnswers(int n) {
        // Answers come back on the main looper, so await pumps it until at least n results exist.
        await(() -> answers.size() >= n);
    }

    /**
     * Failures are prefixed "fail " so that one list can hold both outcomes.
     */
    private final OnCallBackListener callBack = new OnCallBackListener() {
        public void onSuccess(String msg) { answers.add("ok " + msg); }
        public void onFaile(String msg) { answers.add("fail " + msg); }
    };

    @Test
    public void googleLoginThenSwitchAccount() {
        String alice = signIn(game, "alice");
        // After a sign-in, getSecret gives back the sdk uid of the signed-in account.
        assertEquals(alice, EyouApi.getInstance().getSecret(game));
        assertFalse(EyouApi.getInstance().getGameID(game).isEmpty());
        // After the first login the flag for this uid reads "0"; the default "1" would show
        // through if it had never been written.
        assertEquals("0", SharedPreferencesUtils.getParam(game, "firestLoginGame_" + alice, "1"));

        game.switchAccount();
        // switchAccount reports code 2 to the script before the new sign-in happens.
        assertEquals("2|sdk用户切换账号", scriptCalls("sdkBackSwitchAccount").get(0));
        String bob = signIn(game, "bob");
        assertNotEquals(alice, bob);
        game.switchAccount();
        // Signing in as alice again yields her first uid, so the server ties each account to a
        // lasting uid.
        assertEquals(alice, signIn(game, "alice"));
    }

    @Test
    public void storedSessionLogsInWithoutAskingAndCancelFails() {
        String uid = signIn(game, "carol");
        game.login();
        // A stored session lets login go ahead without starting the sign-in screen, so nothing is
        // queued.
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        await(() -> scriptCalls("sdkBackLogin").size() == 2);
        // The second sdkBackLogin call carries code 1 and the same uid.
        assertEquals("1|" + uid, scriptCalls("sdkBackLogin").get(1));

        // With auto-login off, the next login opens the sign-in screen again.
        EyouSDK.getInstance().setAutoLoginStauts(game, false);
        EyouSDK.getInstance().login(game, new OnLoginListener() {
            public void onLoginSuccessful(String sdkUid) { answers.add("ok " + sdkUid); }
            public void onLoginFailed(String msg) { answers.add("fail " + msg); }
        });
        ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        // A cancelled result with no data must reach the listener as a failure.
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("fail google sign-in cancelled", answers.get(0));
    }

    @Test
    public void nativeRegistrationAndLogin() {
        OnLoginCallBackListener register = new OnLoginCallBackListener() {
            public void onSuccess(String token) { answers.add("ok " + token); }
            public void onFaile(String code, String desc) { answers.add("fail " + code + " " + desc); }
        };
        EyouApi.getInstance().registForNative(game, "dave", "pw1", "d@example.org", "555", register);
        awaitAnswers(1);
        // A successful registration hands the listener the value that getGameID returns
        // afterwards.
        assertEquals("ok " + EyouApi.getInstance().getGameID(game), answers.get(0));
        String dave = EyouApi.getInstance().getSecret(game);
        assertEquals("0", SharedPreferencesUtils.getParam(game, "firestLoginGame_" + dave, "1"));

        // The next three calls are issued without waiting, and the assertions expect their answers
        // in the order they were sent.
        EyouApi.getInstance().registForNative(game, "dave", "pw2", "", "", register);
        EyouApi.getInstance().loginForNative(game, "dave", "wrong", callBack);
        EyouApi.getInstance().loginForNative(game, "dave", "pw1", callBack);
        awaitAnswers(4);
        // A second registration under the same name fails with code 2.
        assertEquals("fail 2 user name already registered", answers.get(1));
        assertEquals("fail wrong user name or password", answers.get(2));
        assertEquals("ok " + dave, answers.get(3));
    }

    @Test
    public void facebookAndGoogleTokenLogins() {
        EyouApi.getInstance().loginForFacebook(game, "gift", new OnFacebookLoginListener() {
            public void onSuccess(String sdkUid) { answers.add(sdkUid); }
            public void onFaile(String msg) { answers.add("fail " + msg); }
        });
        ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        // The "user_id" extra plays the Facebook account in the result delivered to the login
        // screen.
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", "fb-erin"));
        awaitAnswers(1);
        // The Facebook listener receives the sdk uid that getSecret then holds.
        assertEquals(EyouApi.getInstance().getSecret(game), answers.get(0));

        com.zalbezo.gp.listener.OnGoogleLoginListener google = new com.zalbezo.gp.listener.OnGoogleLoginListener() {
            public void onSuccess(String sdkUid) { answers.add(sdkUid); }
            public void onFaile(String msg) { answers.add("fail " + msg); }
        };
        EyouApi.getInstance().loginForGoogle(game, "frank", "0", google);
        EyouApi.getInstance().loginForGoogle(game, "", "0", google);
        awaitAnswers(3);
        // A different account yields a different uid from the Facebook one.
        assertNotEquals(answers.get(0), answers.get(1));
        // An empty account name fails without giving a uid.
        assertEquals("fail no google account", answers.get(2));
    }
}
