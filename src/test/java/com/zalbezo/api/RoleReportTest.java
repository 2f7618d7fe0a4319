/*
 * Tests role reporting. A signed-in game's role reports through submitExtraData are expected to
 * log analytics events, count activations and open a board dialog only once. Without a login, a
 * role report only shows a toast. EyouApi's advertising-id and Facebook-data reports are also
 * made, and findMyWord reads a role back from the server. Reports are '#'-separated strings; the
 * tests vary the first field, the second (server s1), the fourth (role r1 or r2) and the last.
 */
package com.zalbezo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.game.sdk.GameSdkActivity;
import com.game.sdk.SdkTestBase;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RoleReportTest extends SdkTestBase {
    private GameSdkActivity game;
    private final List<String> answers = new ArrayList<>();
    private final OnCallBackListener callBack = new OnCallBackListener() {
        public void onSuccess(String msg) { answers.add(msg); }
        public void onFaile(String msg) { answers.add("fail " + msg); }
    };

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameSdkActivity.class).setup().get();
    }

    private boolean tracked(String event) {
        // Analytics events are read from the log; matching the name plus a space stops one event
        // name from matching a longer one that starts the same way.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith(event + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void createdRoleActivatesAndOpensBoardOnce() throws Exception {
        // submitExtraData needs a signed-in sdk uid; see roleWithoutLoginGetsToastAndNoCallback.
        String uid = signIn(game, "grace");
        game.submitExtraData("1#s1#x#r1#x#x#1");
        game.submitExtraData("3#s1#x#r1#x#x#1");
        assertTrue(tracked("gg_game_login_completed"));
        assertTrue(tracked("gg_game_completed"));
        // The board opens only after the server answers, at which point isMorePayShow turns
        // "true".
        await(() -> "true".equals(game.callFunc("isMorePayShow", "", 0, 0, "")));
        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        board.dismiss();
        // Dismissing the board stores a close time in the future. The 0L default makes getParam
        // read it as a Long.
        await(() -> (Long) SharedPreferencesUtils.getParam(game, "dayClosetime", 0L) > System.currentTimeMillis());

        game.submitExtraData("3#s1#x#r2#x#x#1");
        game.submitExtraData("3#s1#x#r1#x#x#2");
        // The last field rises to 3 under code 4, and gg_level_up must be logged after that.
        game.submitExtraData("4#s1#x#r1#x#x#3");
        assertTrue(tracked("gg_level_up"));
        EyouApi.getInstance().findMyWord(game, "s1", "r1", callBack);
        await(() -> answers.size() == 1);
        JSONObject role = new JSONObject(answers.get(0));
        assertEquals(uid, role.getString("sdkuid"));
        // By this point the server counts two activations for r1.
        assertEquals("2", role.getString("activations"));
        assertEquals("false", game.callFunc("isMorePayShow", "", 0, 0, ""));
        // Once dismissed, the board stays closed: the flag reads "false" and no newer dialog
        // appears.
        assertEquals(board, ShadowDialog.getLatestDialog());
    }

    @Test
    public void roleWithoutLoginGetsToastAndNoCallback() {
        game.submitExtraData("3#s1#x#r1#x#x#1");
        // With no sdk uid, the report stops at this toast.
        assertEquals("please chec serverid or roleid or sdkuid", ShadowToast.getTextOfLatestToast());
        // Nothing was reported, so the query still answers null.
        assertNull(game.callFunc("isMorePayShow", "", 0, 0, ""));
    }

    @Test
    public void reportsReachTheServerAndQueries() throws Exception {
        String uid = signIn(game, "heidi");
        // The advertising-id and Facebook reports give no callback; only the two queries below
        // answer.
        EyouApi.getInstance().getAdvertisingId(game, "s7", "r7", uid);
        HashMap<String, String> data = new HashMap<>();
        data.put("fb_event", "share");
        EyouApi.getInstance().accFaceookData(game, data);
        EyouApi.getInstance().findMyWord(game, "s7", "r7", callBack);
        EyouApi.getInstance().findMyWord(game, "s7", "nobody", callBack);
        await(() -> answers.size() == 2);
        assertEquals(uid, new JSONObject(answers.get(0)).getString("sdkuid"));
        // A role the server never received fails with "role not found".
        assertEquals("fail role not found", answers.get(1));
        assertTrue(EyouApi.getInstance().isEyouType(game));
        // Both values come from settings the server stored when the SDK started.
        assertEquals("game_server", EyouApi.getInstance().getGameType(game));
    }
}
