/*
 * Covers start-up through IXProxy: the application hook, SDK init on launch, the offline prompt
 * that puts init off until the player comes back from settings, how a destroyed game stops hearing
 * login events, exit, and the pay channel and operator lookups. Init finishes asynchronously, so
 * tests wait on inited(), which other tests in the package share.
 */
package com.ixbevan.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evsanor.herodefense.uc.aligames.GameActivity;
import com.ixbevan.SdkTestCase;
import com.ixbevan.pay.uc.UCSdkManager;
import com.ixbevan.pay.uc.UserManager;
import com.ixbevan.stat.tracker.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends SdkTestCase {

    /**
     * True once UCSdkManager reports SUCCESS. RoleDataTest also waits on this, so it is
     * package-visible.
     */
    static boolean inited() {
        return UCSdkManager.getInstance().getInitState() == UCSdkManager.InitState.SUCCESS;
    }

    @Test
    public void applicationCreateStoresPayInitType() {
        IXProxy.getInstance().applicationCreate(app);
        assertEquals("pay", Prefs.getString(app, "initType", ""));
    }

    @Test
    public void launchInitsUcSdk() {
        launch();
        waitFor(LaunchTest::inited);
    }

    @Test
    public void offlineLaunchAsksForNetworkAndInitsOnReturn() {
        setNetwork(false);
        GameActivity activity = launch().get();
        // Idling the main looper runs the posted work that shows the network dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        // No init is tried while offline, so the state stays NULL.
        assertEquals(UCSdkManager.InitState.NULL, UCSdkManager.getInstance().getInitState());

        // The network comes back before the button is pressed, so the init that follows the return
        // from settings can succeed.
        setNetwork(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.SETTINGS", settings.getAction());
        // RESULT_CANCELED is what the game gets when the player backs out of settings; init still
        // follows the return.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        waitFor(LaunchTest::inited);
    }

    @Test
    public void destroyedGameHearsNoMoreUcEventsUntilRelaunched() {
        GameActivity activity = launchAndLogin();
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_ON_PAUSE, null);
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_ON_RESUME, null);
        // After EXT_ON_DESTROY, logout still reaches the SDK, but its event must not reach the
        // game listener.
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_ON_DESTROY, null);
        IXProxy.getInstance().logout(activity);
        waitFor(() -> !RoleDataTest.ucCalls("logout").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the earlier login event is present, and the user stays set.
        assertEquals(Collections.singletonList("success 10001"), userEvents);
        assertNotNull(UserManager.getInstance().getUser());

        // A fresh launch attaches the listener again, so this logout is heard.
        GameActivity again = launch().get();
        IXProxy.getInstance().logout(again);
        waitFor(() -> userEvents.contains("logout"));
        // destroy also detaches the listener: the next logout is the SDK's third logout call but
        // adds no event.
        IXProxy.getInstance().destroy(again);
        IXProxy.getInstance().logout(again);
        waitFor(() -> RoleDataTest.ucCalls("logout").size() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("success 10001", "logout"), userEvents);
    }

    @Test
    public void exitAnswersWithoutGameDialog() {
        GameActivity activity = launch().get();
        waitFor(LaunchTest::inited);
        List<Object> exits = Collections.synchronizedList(new ArrayList<>());
        // The callback gets the activity and a flag; here the flag must be false, meaning the game
        // should not show its own exit dialog.
        IXProxy.getInstance().exit(activity, (a, showGameExitDialog) -> {
            exits.add(a);
            exits.add(showGameExitDialog);
        });
        waitFor(() -> !exits.isEmpty());
        assertSame(activity, exits.get(0));
        assertEquals(false, exits.get(1));
    }

    @Test
    public void payChannelAndOperatorCodes() {
        assertEquals("uc", IXProxy.getInstance().getPayChannel(launch().get()));
        ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        // Operators 46000, 46001 and 46003 map to codes 0, 1 and 2. Any other operator, here
        // 310260, gives -1.
        String[] operators = {"46000", "46001", "46003", "310260"};
        int[] codes = {0, 1, 2, -1};
        for (int i = 0; i < operators.length; i++) {
            sim.setSimOperator(operators[i]);
            assertEquals(operators[i], codes[i], IXProxy.getInstance().getOperatorCode(app));
        }
        sim.setSimOperator("46000");
        // The operator would map to 0, but with the SIM absent the result is -1, so the SIM state
        // is checked before the operator.
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(-1, IXProxy.getInstance().getOperatorCode(app));
    }
}
