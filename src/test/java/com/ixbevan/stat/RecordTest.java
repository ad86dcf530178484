/*
 * Checks the gameplay records AStatAgent writes into the stat report (pays, levels, tasks, buys,
 * uses and the player) and when they leave it. pay and player are expected to send a report that
 * nextReport picks out by its api tag. The last test shows that items an upload has taken stay in
 * later writes until the server has them. fields() drops clock-dependent keys and sorts the rest
 * by name, so each report compares as a fixed string.
 */
package com.ixbevan.stat;

import android.content.Context;

import com.ixbevan.SdkTestCase;
import com.ixbevan.stat.tracker.Prefs;
import com.ixbevan.stat.tracker.StatSessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RecordTest extends SdkTestCase {

    /**
     * Keys whose values depend on the clock; fields() leaves them out.
     */
    private static final List<String> TIMES = Arrays.asList("ts", "begin", "end", "duration");

    @Test
    public void payGoesOutAtOnceAndCountsAsFirstPayOnlyOnce() throws Exception {
        launchAndSettle();
        // Zeroing lastUploadTime stops the upload interval from holding back the pay's upload.
        setStatic(StatSessionManager.class, "lastUploadTime", 0L);
        AStatAgent.pay(600, 60, 2);

        JSONObject report = nextReport("api_pay");
        // A paytimes of 1 marks this as the first payment.
        assertEquals(1, report.getLong("paytimes"));
        assertEquals("[{cash=600, coin=60, source=2}]", fields(report.getJSONArray("pays")));
        settle();

        // The next report neither counts the payment again nor repeats it.
        JSONObject next = upload();
        assertFalse(next.has("paytimes"));
        assertEquals(0, next.getJSONArray("pays").length());
    }

    @Test
    public void levelsTasksBuysUsesAndPlayerReachOneReport() throws Exception {
        launchAndSettle();
        AStatAgent.startLevel("L1");
        AStatAgent.finishLevel("L1");
        AStatAgent.startLevel("L2");
        AStatAgent.failLevel("L2", "boss");
        // L9 was never started, so finishing it adds no level; task T9 below is the same.
        AStatAgent.finishLevel("L9");
        AStatAgent.startTask("T1", "main");
        AStatAgent.finishTask("T1");
        AStatAgent.startTask("T2", "side");
        AStatAgent.failTask("T2", "timeout");
        AStatAgent.finishTask("T9");
        AStatAgent.buy("sword", 1, 100);
        // Three buy overloads are used: name, number and coin; name, number and method; and a full
        // form with type, coin type, coin and level, as the expected list shows.
        AStatAgent.buy("gem", 5, "alipay");
        AStatAgent.buy("shield", "armor", 2, "gold", 30, "L1");
        AStatAgent.use("potion", 3, 10);
        AStatAgent.use("scroll", "magic", 1, "gold", 5, "L2");
        AStatAgent.role("mage");
        setStatic(StatSessionManager.class, "lastUploadTime", 0L);
        // GENDER_FEMALE is reported as gender 2, and the role set above appears as a one-item role
        // list.
        AStatAgent.player("p7", "Ann", 20, AStatAgent.GENDER_FEMALE, "uc", "gold", "s1", "vip");

        JSONObject report = nextReport("api_player");
        // A finished item has status 2; a failed one has status 3 and keeps its reason.
        assertEquals("[{name=L1, status=2}, {name=L2, reason=boss, status=3}]", fields(report.getJSONArray("levels")));
        assertTrue(report.getJSONArray("levels").getJSONObject(0).getLong("duration") >= 0);
        assertEquals("[{name=T1, status=2, type=main}, {name=T2, reason=timeout, status=3, type=side}]",
                fields(report.getJSONArray("tasks")));
        assertTrue(report.getJSONArray("tasks").getJSONObject(0).getLong("duration") >= 0);
        assertEquals("[{coin=100, name=sword, number=1}, {method=alipay, name=gem, number=5}, "
                + "{coin=30, coinType=gold, level=L1, name=shield, number=2, type=armor}]", fields(report.getJSONArray("buys")));
        assertEquals("[{coin=10, name=potion, number=3}, {coin=5, coinType=gold, level=L2, name=scroll, number=1, type=magic}]",
                fields(report.getJSONArray("uses")));
        assertEquals("[{accNum=1, age=20, comment=vip, gender=2, id=p7, name=Ann, rank=gold, role=[\"mage\"], server=s1, "
                + "source=uc, ttf=1, ttimes=1}]", fields(new JSONArray().put(report.getJSONObject("player"))));
    }

    @Test
    public void whatAnUploadTookStaysInLaterWritesUntilTheServerHasTakenIt() throws Exception {
        launchAndSettle();
        // The pay's own upload is held back by the interval, so the writes below are the only ones.
        setStatic(StatSessionManager.class, "lastUploadTime", Long.MAX_VALUE);
        AStatAgent.event(app, "open", new HashMap<>());
        AStatAgent.pay(600, 60, 2);
        AStatAgent.startLevel("L1");
        AStatAgent.finishLevel("L1");
        AStatAgent.startTask("T1", "main");
        AStatAgent.finishTask("T1");
        AStatAgent.buy("sword", 1, 100);
        AStatAgent.use("potion", 3, 10);

        // The upload's write, then the session's periodic write before the upload sends the file.
        Prefs.setUploadFlag(app, true, "api_pay");
        Prefs.setUploadFlag(app, false, "");
        // sendLogData is private, so reflection makes it callable; it is static, hence the null
        // receiver.
        Method send = StatSessionManager.class.getDeclaredMethod("sendLogData", Context.class);
        send.setAccessible(true);
        send.invoke(null, app);

        JSONObject sent = nextReport("");
        JSONObject next = upload();
        for (String list : new String[] {"events", "pays", "levels", "tasks", "buys", "uses"}) {
            // Each list has its one item in the sent report and none in the next one, so clearing
            // the flag before sending lost nothing and sent nothing twice.
            assertEquals(list, 1, sent.getJSONArray(list).length());
            assertEquals(list, 0, next.getJSONArray(list).length());
        }
    }

    /** Each item's fields but its times, sorted by name. */
    private static String fields(JSONArray items) throws Exception {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < items.length(); i++) {
            // A TreeMap orders keys by name, so its toString gives a fixed form such as {cash=600,
            // coin=60, source=2}.
            Map<String, Object> sorted = new TreeMap<>();
            for (Iterator<String> keys = items.getJSONObject(i).keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!TIMES.contains(key)) {
                    sorted.put(key, items.getJSONObject(i).get(key));
                }
            }
            // Items are joined with a comma and a space, and the whole string is wrapped in
            // brackets.
            out.append(i > 0 ? ", " : "").append(sorted);
        }
        return out.append("]").toString();
    }
}
