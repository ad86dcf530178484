/*
 * Checks the payment path through IXProxy.pay. With a user and a role set, the SDK asks the pay
 * server for an order, passes the channel SDK a signed amount, and the listener gets the result.
 * The second test shows each precondition turning the call away with a toast before any order
 * request. The listener may be called on another thread, so answers is a synchronized list.
 */
package com.ixbevan.pay;

import android.content.Intent;
import android.os.Looper;

import com.evsanor.herodefense.uc.aligames.GameActivity;
import com.ixbevan.SdkTestCase;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends SdkTestCase {

    private final List<String> answers = Collections.synchronizedList(new ArrayList<>());

    /**
     * Each outcome is stored as a string so a test can compare the whole sequence at once; a
     * failure keeps its reason.
     */
    private final IXPayListener listener = new IXPayListener() {
        public void onSuccess(IXPayResult result) { answers.add("success"); }
        public void onPending(IXPayResult result) { answers.add("pending"); }
        public void onFail(String reason) { answers.add("fail " + reason); }
    };

    @Test
    public void payOrdersAndHandsUcTheSignedAmount() throws Exception {
        // A German default locale writes decimals with a comma, so seeing 19.99 with a dot below
        // shows the amount is formatted without regard to locale.
        Locale.setDefault(Locale.GERMANY);
        GameActivity activity = launchAndLogin();
        IXProxy.getInstance().extFunc(activity, null, IXProxy.EXT_PLAYER_LOGIN_GAME, RoleDataTest.knight());
        // Price 1999 is in cents and 10 is the count; the order's product name joins count and
        // name as 10Gems.
        IXProxy.getInstance().pay(activity, "gem10", "Gems", 10, 1999, "x", null, listener);
        waitFor(() -> !answers.isEmpty());
        // The SDK call ends in a cancel, which reaches the listener as a failure with its reason.
        assertEquals(Collections.singletonList("fail 支付取消."), answers);

        // The last request the pay server logged is the order request.
        Map<String, String> order = payServer.requests.get(payServer.requests.size() - 1);
        assertEquals("/pm/reqorder", order.get("path"));
        assertEquals("1999", order.get("amount"));
        assertEquals("10Gems", order.get("productName"));
        assertEquals("10001", order.get("channId"));

        String call = RoleDataTest.ucCalls("pay").get(0);
        // The 1999 cents reach the SDK as 19.99.
        assertTrue(call, call.contains("amount=19.99"));
        Matcher orderId = Pattern.compile("cpOrderId=(\\d+)").matcher(call);
        assertTrue(call, orderId.find());
        // The sign is the lowercase hex MD5 of cpOrderId, the amount in cents and the channel id
        // joined with no separator; order 42 would hash the string 42199910001.
        assertTrue(call, call.contains("sign=" + md5(orderId.group(1) + "1999" + "10001")));
    }

    @Test
    public void payChecksStopBeforeAnyOrder() {
        GameActivity activity = launchAndLogin();
        IXProxy sdk = IXProxy.getInstance();
        sdk.pay(activity, "gem10", "Gems", 10, 1999, "x", null, listener);
        // No role data is set yet, so this is the first check to fail.
        assertEquals("请先设置游戏玩家数据!", ShadowToast.getTextOfLatestToast());

        sdk.extFunc(activity, null, IXProxy.EXT_PLAYER_LOGIN_GAME, RoleDataTest.knight());
        sdk.pay(activity, "gem10", "Gems", 10, 1999, "x", null, null);
        assertEquals("客户端支付回调不能为空!", ShadowToast.getTextOfLatestToast());
        sdk.pay(activity, "gem10", "Gems", 10, 0, "x", null, listener);
        assertEquals("金额不能为0!", ShadowToast.getTextOfLatestToast());

        // No toast is checked for this EXT_SMS_PAY call; the check at the end shows it requested
        // no order either.
        sdk.pay(activity, "gem10", "Gems", 10, 1999, "x", new Intent().putExtra(IXProxy.EXT_SMS_PAY, true), listener);
        sdk.logout(activity);
        waitFor(() -> userEvents.contains("logout"));
        sdk.pay(activity, "gem10", "Gems", 10, 1999, "x", null, listener);
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());

        // Idling the main looper lets any posted pay work run before the checks that no order was
        // requested and no listener fired.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payServer.requests.stream().noneMatch(r -> r.get("path").endsWith("/reqorder")));
        assertTrue(answers.isEmpty());
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 makes BigInteger read the digest as unsigned, and %032x keeps leading zeros so
        // the hash is always 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
