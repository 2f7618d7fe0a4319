package com.game.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.game.script.ScriptEngine;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Starts the SDK server stand-in once, on the port the app's setting names, and waits for answers
 * that arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static SdkServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = SdkServer.start(SdkServer.PORT);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the game in with the Google account, answering the sign-in screen as Play services would; gives the sdk uid. */
    public static String signIn(GameSdkActivity game, String googleAccount) {
        final int before = scriptCalls("sdkBackLogin").size();
        game.login();
        ShadowActivity.IntentForResult ask = shadowOf(game).getNextStartedActivityForResult();
        shadowOf(game).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().putExtra("idToken", googleAccount));
        await(() -> scriptCalls("sdkBackLogin").size() > before);
        return scriptCalls("sdkBackLogin").get(before).substring(2);
    }

    /** What the game's scripts received for func, in order. */
    public static List<String> scriptCalls(String func) {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ScriptEngine.TAG)) {
            if (item.msg.startsWith(func + "|")) {
                calls.add(item.msg.substring(func.length() + 1));
            }
        }
        return calls;
    }
}
