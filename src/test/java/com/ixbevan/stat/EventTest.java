/*
 * Checks custom events in the stat reports: plain events, timed events made of a begin and an end,
 * and events recorded before the session starts. An event recorded before init is written to the
 * service data file. It must appear exactly once in the first report, after which the file is
 * gone.
 */
package com.ixbevan.stat;

import com.ixbevan.SdkTestCase;
import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.EventTracker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EventTest extends SdkTestCase {

    @Test
    public void eventsAndTimedEventsReachTheReport() throws Exception {
        launchAndSettle();

        AStatAgent.event(app, "open", params("shop", "1"));
        AStatAgent.eventBegin(app, "fight", params("a", "1"));
        AStatAgent.eventEnd(app, "fight", params("a", "2", "b", "3"));
        // An end with no matching begin is dropped, so only open and fight reach the report.
        AStatAgent.eventEnd(app, "ghost", params("a", "1"));

        JSONArray events = upload().getJSONArray("events");
        // The whole array is the failure message, so a miscount shows what arrived.
        assertEquals(events.toString(), 2, events.length());
        assertEquals("1", find(events, "open").getJSONObject("params").getString("shop"));
        JSONObject fight = find(events, "fight");
        assertEquals("end", fight.getString("state"));
        // When begin and end share a param key, their values are joined with a comma, begin first:
        // a=1 then a=2 gives 1,2. A key from only one call keeps its value.
        assertEquals("1,2", fight.getJSONObject("params").getString("a"));
        assertEquals("3", fight.getJSONObject("params").getString("b"));
        assertTrue(fight.getLong("duration") >= 0);
    }

    @Test
    public void eventsBeforeInitReachTheFirstReportOnce() throws Exception {
        AStatAgent.event(app, "early", params("k", "v"));
        File data = new File(DeviceUtil.getServiceDataFile(app));
        // Before init the event is written straight to the service data file.
        assertTrue(new String(Files.readAllBytes(data.toPath())).contains("\"early\""));
        // That process ended before init: only the file still has its event.
        EventTracker.events = null;
        AStatAgent.event(app, "again", params("k", "v"));

        launch();
        String events = nextReport("").getJSONArray("events").toString();
        assertTrue(events, events.contains("\"early\""));
        // Splitting on the quoted name gives two pieces only when again occurs exactly once, so it
        // was neither lost nor sent twice.
        assertEquals(events, 2, events.split("\"again\"").length);
        // The file is deleted once its events are in a report.
        assertFalse(data.exists());
    }

    private static Map<String, String> params(String... kv) {
        // Pairs consecutive arguments as key and value; an odd count would throw when it reaches
        // the last key.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private static JSONObject find(JSONArray items, String name) throws Exception {
        for (int i = 0; i < items.length(); i++) {
            if (name.equals(items.getJSONObject(i).getString("name"))) {
                return items.getJSONObject(i);
            }
        }
        // Null when no event has that name, so the caller's next get throws.
        return null;
    }
}
