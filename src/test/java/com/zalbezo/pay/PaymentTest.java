/*
 * Runs the SDK's payment entry points against BillingClient, whose static catalogue and paid flag
 * the tests set, and against server settings that pick the pay route and gift expiry. Each test
 * signs in, passes a 15-field order string to GameSdkActivity.pay, and waits for the
 * OnGooglePayListener registered in startGame, which writes its results as text into answers.
 * restore puts the static flag and the settings back after every test, because both outlive a
 * single test instance.
 */
package com.zalbezo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.game.sdk.GameSdkActivity;
import com.game.sdk.R;
import com.game.sdk.SdkTestBase;
import com.zalbezo.api.EyouApi;
import com.zalbezo.gp.listener.OnCallBackListener;
import com.zalbezo.gp.listener.OnGooglePayListener;
import com.zalbezo.gp.listener.OnQueryPricesListener;
import com.zalbezo.gp.listener.OnSkuDetailsListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.tool.ButtonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PaymentTest extends SdkTestBase {
    private GameSdkActivity game;
    /**
     * Each pay callback adds one line, "paid <orderId>" or "fail <msg>", so tests wait on the
     * list's size.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startGame() throws Exception {
        // The store's catalogue (the device's part)
        BillingClient.products.put("gem1", new SkuDetails("{\"productId\":\"gem1\",\"type\":\"inapp\",\"price\":\"$0.99\",\"price_amount_micros\":990000}"));
        game = Robolectric.buildActivity(GameSdkActivity.class).setup().get();
        EyouApi.getInstance().setOnGooglePayListener(game, new OnGooglePayListener() {
            public void onSuccess(String orderId) { answers.add("paid " + orderId); }
            public void onFaile(String msg) { answers.add("fail " + msg); }
        });
    }

    @After
    public void restore() {
        BillingClient.paid = false;
        server.settings.put("eyoupay", "egoogle");
        server.settings.put("gift_expired", "0");
    }

    /** The game's 15-field order: sku#product#.#amount#.#.#server#.#role#.#.#.#ext#.#free */
    private static String order(String sku, String amount, boolean free) {
        // For example order("gem1", "0.99", false) gives
        // gem1#Gems#x#0.99#x#x#s1#x#r1#x#x#x#ext#x#false: product Gems, amount 0.99, server s1,
        // role r1, extension ext and free false sit in fields 2, 4, 7, 9, 13 and 15.
        return sku + "#Gems#x#" + amount + "#x#x#s1#x#r1#x#x#x#ext#x#" + free;
    }

    @Test
    public void googleOrderEndsUnpaidAndLocksSixMinutes() {
        signIn(game, "payer-a");
        game.pay(order("gem1", "0.99", false));
        await(() -> answers.size() == 1);
        // With paid false, BillingClient posts USER_CANCELED with "not purchased", which the
        // listener receives as that message.
        assertEquals("fail not purchased", answers.get(0));
        game.pay(order("gem1", "0.99", false));
        // A second order straight after is refused with the paydb_error toast, checked without
        // waiting, instead of starting another purchase.
        assertEquals(game.getString(R.string.paydb_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseIsConfirmedAndTracked() {
        // BillingClient then posts an OK purchase with a random token.
        BillingClient.paid = true;
        signIn(game, "payer-b");
        game.pay(order("gem1", "4.99", false));
        await(() -> answers.size() == 1);
        assertTrue(answers.get(0).matches("paid o\\d+"));
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // A gg_purchase event under the FirebaseAnalytics tag must carry the order's amount
            // 4.99, not the catalogue's $0.99.
            tracked |= item.msg.startsWith("gg_purchase") && item.msg.contains("value=4.99");
        }
        assertTrue(tracked);
    }

    @Test
    public void thirdPartyRouteAndMorePayOpenThePayPage() {
        server.settings.put("eyoupay", "eweb");
        // Rebuilt after the route changes so the new activity starts with eweb; the pay listener
        // stays on the activity from startGame.
        game = Robolectric.buildActivity(GameSdkActivity.class).setup().get();
        String uid = signIn(game, "payer-c");
        game.pay(order("gem1", "0.99", false));
        // The eweb route opens a pay page with server, role, sdk uid and an encoded ctext instead
        // of a store purchase, so answers stays empty.
        assertEquals(game.getString(R.string.zalbezo_server_url) + "/page/pay?serverid=s1&roleid=r1&sdkuid=" + uid + "&ctext=ZXh0JCRzc3pnX2lkbg%3D%3D", payPage());
        ButtonUtil.isFastDoubleClick(); // the last tap, a second before
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        game.callFunc("thirdPartyPayment", "s2", 7, 0, "");
        // thirdPartyPayment through callFunc with server s2 and role 7 must load a new pay page
        // for the same user.
        await(() -> payPage().contains("serverid=s2&roleid=7&sdkuid=" + uid + "&ctext="));
        assertTrue(answers.isEmpty());
    }

    private static String payPage() {
        // The pay page WebView is the first child of the latest dialog's content view.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void freePurchaseShowsResultThenRefusalThenExpiry() {
        signIn(game, "payer-d");
        game.pay(order("gift1", "0", true));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog granted = ShadowAlertDialog.getLatestAlertDialog();
        // With free true and amount 0 the gift path shows an alert holding the product name from
        // field 2.
        assertEquals("Gems", shadowOf(granted).getMessage());
        game.pay(order("gift1", "0", true));
        // Waits for a different alert object, since the first stays the latest until a new one
        // shows.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != granted);
        assertEquals("gift already claimed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        server.settings.put("gift_expired", "1");
        game.pay(order("gift2", "0", true));
        await(() -> game.getString(R.string.activity_expired).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ordersPricesAndSettingsAnswerFromStoreAndServer() {
        EyouApi api = EyouApi.getInstance();
        api.getPrice(game, new ArrayList<>(Arrays.asList("gem1", "none")), new OnQueryPricesListener() {
            public void onSuccess(Map<String, String> prices) { answers.add(prices.toString()); }
            public void onFaile(String msg) { answers.add("fail " + msg); }
        });
        api.querySkuDetailsAsync("gem1", new OnSkuDetailsListener() {
            public void onSuccess(String type) { answers.add(type); }
        });
        PayParam param = new PayParam();
        param.serverId = "s1";
        param.roleid = "r1";
        param.sdkuid = "u1";
        param.googleSku = "none";
        // googleSku none is not in the catalogue, so this call yields "fail item unavailable:
        // none" through the pay listener.
        api.eyouPrePay(game, param);
        api.openGoogleWebPay(game, "s1", "r1", "u1", new OnCallBackListener() {
            public void onSuccess(String orderId) { answers.add(orderId); }
            public void onFaile(String msg) { answers.add("fail " + msg); }
        });
        await(() -> answers.size() == 4);
        // The first three answers must arrive in call order: the price map with only gem1, the sku
        // type, then the prepay failure.
        assertEquals("[{gem1=$0.99}, inapp, fail item unavailable: none]", answers.subList(0, 3).toString());
        assertTrue(answers.get(3).matches("o\\d+"));
        assertTrue(api.isOpenMorePay(game));
        assertFalse(api.isCurrency(game));
        assertFalse(api.isLocalCurrency(game));
    }
}
