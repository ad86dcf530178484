/*
 * Exercises the CRM window and floating button, both reached through IXProxy.extFunc. The window
 * test reports a role and a 1999 payment through the game's own paths, then reads the message of
 * the latest AlertDialog. The float test follows the button through pause, resume, click and
 * destroy.
 */
package com.ixbevan.crm;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evsanor.herodefense.uc.aligames.GameActivity;
import com.ixbevan.SdkTestCase;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.RoleDataTest;
import com.ixbevan.pay.dispatcher.IXPayDispatcher;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CrmTest extends SdkTestCase {

    @Test
    public void windowShowsWhatThePlayerReported() {
        GameActivity activity = launchAndLogin();
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_LOGIN_GAME, RoleDataTest.knight());
        // The amount is in cents: the window should show 1999 as 19元, so the fraction is dropped,
        // not rounded.
        IXPayDispatcher.getInstance().procPayData(null, 1999);

        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_CRM_WINDOW, null);

        String text = windowText();
        // The text is passed as the message so that a failure prints what the window said; it
        // should hold the channel, the user id 10001 and the role level 35.
        assertTrue(text, text.contains("uc") && text.contains("10001") && text.contains("35") && text.contains("19元"));
    }

    @Test
    public void floatFollowsTheGameAndOpensTheWindow() {
        GameActivity activity = launch().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_CRM_FLOAT, null);
        // The float is expected to be the last child added to the decor view.
        Button button = (Button) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("CRM", button.getText().toString());

        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_ON_PAUSE, null);
        // Pause hides the button with GONE, not INVISIBLE, and resume shows it again.
        assertEquals(View.GONE, button.getVisibility());
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_ON_RESUME, null);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // No payment was reported in this test, so the total reads 0元.
        assertTrue(windowText().contains("累计充值：0元"));

        IXProxy.getInstance().destroy(activity);
        // Destroy removes the button from the decor view.
        assertNull(button.getParent());
    }

    private static String windowText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Reads the dialog's standard message view; this throws if no AlertDialog has been shown.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
