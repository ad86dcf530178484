/*
 * Checks the login results the user listener reports. A good login stores the server's user for
 * the uc channel. Login will not start without a listener. An empty sid fails and stores no user.
 * Logout clears both the user and the role data.
 */
package com.ixbevan.pay;

import com.evsanor.herodefense.uc.aligames.GameActivity;
import com.ixbevan.SdkTestCase;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.uc.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginTest extends SdkTestCase {

    @Test
    public void loginGivesTheServersUser() {
        launchAndLogin();
        assertEquals(Collections.singletonList("success 10001"), userEvents);
        IXUser user = UserManager.getInstance().getUser();
        assertEquals("uc", user.getPayChannel());
        // Only non-emptiness is checked for the token, time and sign.
        assertFalse(user.getIXToken().isEmpty());
        assertFalse(user.getIXTime().isEmpty());
        assertFalse(user.getIXSign().isEmpty());
    }

    @Test
    public void loginNeedsAListenerAndAnAcceptedToken() {
        GameActivity activity = launch().get();
        // listenToUser has not been called in this test, so login only shows a toast.
        IXProxy.getInstance().login(activity);
        assertEquals("登录接口回调不能为空", ShadowToast.getTextOfLatestToast());

        listenToUser();
        // An empty sid is rejected and reported to the listener as a failure with its reason, and
        // no user is stored.
        UserManager.getInstance().loginWithSid(activity, "");
        waitFor(() -> !userEvents.isEmpty());
        assertEquals(Collections.singletonList("fail 获取用户信息失败，请重新登录"), userEvents);
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void logoutClearsUserAndGameData() {
        GameActivity activity = launchAndLogin();
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_LOGIN_GAME, RoleDataTest.knight());
        IXProxy.getInstance().logout(activity);
        waitFor(() -> userEvents.contains("logout"));
        assertNull(UserManager.getInstance().getUser());
        // The game data set by EXT_PLAYER_LOGIN_GAME is cleared as well as the user.
        assertNull(UserManager.getInstance().getGameData());
    }
}
