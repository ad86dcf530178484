/*
 * Checks how role data the game sends through IXProxy.extFunc is stored and submitted to the
 * channel SDK. knight() builds the role Intent that the other pay tests use too. ucCalls reads
 * submissions back from the UCGameSdk log tag, whose messages begin with the call name and a
 * space. Role events need a logged-in user. convertPlayerData reads either the EXT_PLAYER_ keys or
 * plain keys, and falls back to a default level when none is given.
 */
package com.ixbevan.pay;

import android.content.Intent;

import com.evsanor.herodefense.uc.aligames.GameActivity;
import com.ixbevan.SdkTestCase;
import com.ixbevan.pay.dispatcher.IXPayDispatcher;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.uc.UserManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RoleDataTest extends SdkTestCase {

    /**
     * Level and server id go in as ints; the stored game data gives them back as strings.
     */
    public static Intent knight() {
        return new Intent()
                .putExtra(IXProxy.EXT_PLAYER_ROLE_ID, "r-7")
                .putExtra(IXProxy.EXT_PLAYER_ROLE_NAME, "Knight")
                .putExtra(IXProxy.EXT_PLAYER_ROLE_LEVEL, 35)
                .putExtra(IXProxy.EXT_PLAYER_SERVER_ID, 3)
                .putExtra(IXProxy.EXT_PLAYER_SERVER_NAME, "Dawn");
    }

    /** What the UC stand-in logged for this call, one params map each. */
    static List<String> ucCalls(String call) {
        // The trailing space in the prefix stops a name such as pay from matching a longer call
        // name that begins with it.
        return ShadowLog.getLogsForTag("UCGameSdk").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(call + " ")).collect(Collectors.toList());
    }

    @Test
    public void loginGameStoresTheRoleAndSubmitsIt() {
        GameActivity activity = launchAndLogin();
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_LOGIN_GAME, knight());
        IXUserGameData data = UserManager.getInstance().getGameData();
        assertEquals("r-7", data.getUserRoleId());
        // The int 35 from the Intent comes back as the string 35.
        assertEquals("35", data.getUserRoleLevel());
        List<String> submitted = ucCalls("submitRoleData");
        assertEquals(1, submitted.size());
        assertTrue(submitted.get(0), submitted.get(0).contains("roleLevel=35"));
        assertTrue(submitted.get(0), submitted.get(0).contains("roleName=Knight"));
        // Server id 3 is submitted as zoneId.
        assertTrue(submitted.get(0), submitted.get(0).contains("zoneId=3"));
    }

    @Test
    public void levelUpAndCreateRoleSubmitThePlainKeys() {
        GameActivity activity = launchAndLogin();
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_LEVEL_UP,
                new Intent().putExtra("roleName", "Knight").putExtra("roleLevel", "36"));
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_CREATE_ROLE,
                new Intent().putExtra("roleName", "Mage").putExtra("roleLevel", "2"));
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_LEVEL_UP,
                new Intent().putExtra("roleName", "Mage").putExtra("roleLevel", "Lv.3"));
        List<String> submitted = ucCalls("submitRoleData");
        assertEquals(3, submitted.size());
        assertTrue(submitted.get(0), submitted.get(0).contains("roleName=Knight"));
        assertTrue(submitted.get(0), submitted.get(0).contains("roleLevel=36"));
        assertTrue(submitted.get(1), submitted.get(1).contains("roleName=Mage"));
        assertTrue(submitted.get(1), submitted.get(1).contains("roleLevel=2"));
        assertTrue(submitted.get(2), submitted.get(2).contains("roleLevel=0"));
    }

    @Test
    public void roleDataNeedsALogin() {
        GameActivity activity = launch().get();
        waitFor(LaunchTest::inited);
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_LOGIN_GAME, knight());
        // Without a login the role is turned away with a toast. reset clears that toast, so the
        // next check proves the create-role path shows its own.
        assertEquals("您需要先登录！", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_CREATE_ROLE,
                new Intent().putExtra("roleName", "Mage"));
        assertEquals("您需要先登录！", ShadowToast.getTextOfLatestToast());
        // Neither rejected call submitted anything or stored game data.
        assertTrue(ucCalls("submitRoleData").isEmpty());
        assertNull(UserManager.getInstance().getGameData());
    }

    @Test
    public void convertPlayerDataReadsEitherKeySet() {
        IXUserGameData prefixed = IXPayDispatcher.getInstance().convertPlayerData(new Intent()
                .putExtra(IXProxy.EXT_PLAYER_ROLE_NAME, "Knight").putExtra(IXProxy.EXT_PLAYER_SERVER_ID, 3));
        assertEquals("Knight", prefixed.getUserRoleName());
        // With the prefixed keys and no level given, the level defaults to 0, and the int server
        // id comes back as 3.
        assertEquals("0", prefixed.getUserRoleLevel());
        assertEquals("3", prefixed.getUserZoneId());

        IXUserGameData plain = IXPayDispatcher.getInstance().convertPlayerData(new Intent()
                .putExtra("roleName", "Mage").putExtra("zoneId", "7"));
        assertEquals("Mage", plain.getUserRoleName());
        // With plain keys and no level given, the level defaults to 1 instead of 0, so the default
        // depends on which key set is read.
        assertEquals("1", plain.getUserRoleLevel());
        assertEquals("7", plain.getUserZoneId());
    }
}
