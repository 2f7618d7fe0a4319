/*
 * Opens the SDK's web pages, tip and option dialogs, language switch and local currency screen
 * through EyouApi on a plain activity. It checks what each one shows or reports to its listener.
 * The helpers read the latest AlertDialog: page returns the URL its WebView last loaded, and click
 * presses a button and then drains the main looper. tap must precede calls guarded by ButtonUtil's
 * double-click check, and answer gathers what listeners report.
 */
package com.zalbezo.sdkactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;

import com.game.sdk.SdkTestBase;
import com.zalbezo.api.EyouApi;
import com.zalbezo.api.SdkCore;
import com.zalbezo.gp.listener.OnDialogShowListener;
import com.zalbezo.gp.listener.OnLocalListener;
import com.zalbezo.tool.ButtonUtil;
import com.zalbezo.tool.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class ScreensTest extends SdkTestBase {
    /**
     * A field initializer, so JUnit's new instance per test gives each test a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final EyouApi api = EyouApi.getInstance();
    private String answer = "";

    /** Lets the next tap through ButtonUtil's double-click guard. */
    private static void tap() {
        ButtonUtil.isFastDoubleClick();
        // The clock moves a second past the tap just recorded, so the next guarded call is not
        // seen as a double click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String page() {
        // The dialog's custom view must itself be the WebView.
        return shadowOf((WebView) shadowOf(dialog()).getView()).getLastLoadedUrl();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void giftStoreAndCashbackPagesOpenWithTheirValues() {
        tap();
        api.startForGift(activity, "s1", "r1", "u1");
        // The gift page carries server, role and uid as given, with an empty uri parameter.
        assertEquals("http://127.0.0.1:8765/page/gift?serverid=s1&roleid=r1&sdkuid=u1&uri=", page());
        tap();
        api.goGooglePlay(activity, "com.game.sdk");
        assertEquals("market://details?id=com.game.sdk", shadowOf(activity).getNextStartedActivity().getDataString());
        api.cashback(activity, "1", "content", "u1", "http://127.0.0.1:8765/page/cashback", "Back", "Cashback");
        assertEquals("http://127.0.0.1:8765/page/cashback", page());
        // cashback loads the given URL as it is, titles the dialog with the last argument and
        // labels the negative button with the one before it.
        assertEquals("Cashback", shadowOf(dialog()).getTitle());
        assertEquals("Back", dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText());
    }

    @Test
    public void tipAndOptionDialogsAnswerTheirListeners() {
        OnDialogShowListener listener = new OnDialogShowListener() {
            public void onSuccess() {
                answer += "yes";
            }

            public void onFaile() {
                answer += "no";
            }
        };
        api.showFloatPhoneMimaDialog(activity, "Your password was sent", listener);
        click(DialogInterface.BUTTON_POSITIVE);
        api.showFloatPhoneDialog(activity, "Bind 555?", "Yes", "No", listener);
        assertEquals("Bind 555?", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_NEGATIVE);
        // The tip dialog's positive button calls onSuccess and the option dialog's negative button
        // calls onFaile, in that order.
        assertEquals("yesno", answer);
    }

    @Test
    public void languageSwitchRestartsIntoTheDefaultLanguage() {
        SharedPreferencesUtils.setParam(activity, "lang", "es");
        SdkCore.getInstance().setup(activity);
        // setup applies the stored lang value to the activity's resources.
        assertEquals("es", activity.getResources().getConfiguration().locale.getLanguage());
        api.switchLang(activity);
        assertEquals("¿Cambiar al idioma predeterminado?", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        // Confirming stores def; a second later EyouMainActivity is started and this activity
        // finishes, and setup then resolves def to English.
        assertEquals("def", SharedPreferencesUtils.getParam(activity, "lang", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("com.game.sdk.EyouMainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        SdkCore.getInstance().setup(activity);
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void localCurrencyShowsUserCenterUntilTheListenerFormIsUsed() {
        api.localCurrency(activity);
        // Without a listener, a dialog shows whose message ends with the currency code.
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("USD"));
        dialog().dismiss();
        api.localCurrency(activity, new OnLocalListener() {
            public void onSuccess(String currencyCode) {
                answer = currencyCode;
            }

            public void onFaile(String msg) {
                answer = msg;
            }
        });
        await(() -> !answer.isEmpty());
        assertEquals("USD", answer);
        api.localCurrency(activity);
        // Once the listener form has run, the call without a listener leaves the latest dialog not
        // showing.
        assertFalse(dialog().isShowing());
    }
}
