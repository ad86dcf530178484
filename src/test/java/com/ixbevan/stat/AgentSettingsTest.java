/*
 * Tests AStatAgent's settings and exit paths. The setters take a key and change stored settings
 * only when it matches; the values they set then appear in the uploaded report. OnExit writes
 * pending events to the game log. The CrashHandler installed at launch puts a crash's stack into
 * the next report, or, when the upload is held back, into the report of the next process.
 */
package com.ixbevan.stat;

import com.ixbevan.SdkTestCase;
import com.ixbevan.stat.tracker.CrashHandler;
import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.Prefs;
import com.ixbevan.stat.tracker.StatSessionManager;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AgentSettingsTest extends SdkTestCase {

    /**
     * The key the guarded setters accept; with any other key they return false and change nothing.
     */
    private static final String KEY = "ixbevan@3000";

    @Test
    public void keyGuardedSettersApplyOnlyWithTheRightKey() throws Exception {
        assertFalse(AStatAgent.setInitType(app, "pay", "bad"));
        // The refused call left initType unset, so the default given here comes back.
        assertEquals("", Prefs.getString(app, "initType", ""));
        assertTrue(AStatAgent.setInitType(app, "pay", KEY));
        assertEquals("pay", Prefs.getString(app, "initType", ""));

        assertTrue(AStatAgent.setpaySdkInfo(app, "2.0", "uc", "g9", KEY));
        assertTrue(AStatAgent.setPushSdkInfo(app, "3.1", KEY));
        assertTrue(AStatAgent.setEngineType(app, "unity", KEY));
        assertTrue(AStatAgent.setQid(app, "q42", KEY));
        // Wrong-key calls made after the good ones must not replace the stored values, as the
        // report below shows.
        assertFalse(AStatAgent.setpaySdkInfo(app, "6.6", "x", "y", "bad"));
        assertFalse(AStatAgent.setPushSdkInfo(app, "9.9", "bad"));
        assertFalse(AStatAgent.setEngineType(app, "cocos", "bad"));
        assertFalse(AStatAgent.setQid(app, "q0", "bad"));
        // A null qid is refused even with the right key.
        assertFalse(AStatAgent.setQid(app, null, KEY));

        JSONObject report = upload();
        assertEquals("2.0", report.getString("payVersion"));
        assertEquals("uc", report.getString("channType"));
        assertEquals("g9", report.getString("appId"));
        assertEquals("3.1", report.getString("pushVersion"));
        // With push info set, the report carries sTag push next to the push version.
        assertEquals("push", report.getString("sTag"));
        assertEquals("unity", report.getString("engine"));
        assertEquals("q42", report.getString("qid"));

        // With the static field cleared, getQid still returns q42 for the right key, so the value
        // is also kept somewhere else; a wrong key gets an empty string.
        StatSessionManager.qid = "";
        assertEquals("", AStatAgent.getQid(app, "bad"));
        assertEquals("q42", AStatAgent.getQid(app, KEY));

        // setChannel takes no key and stores the channel as given.
        AStatAgent.setChannel(app, "huawei");
        assertEquals("huawei", Prefs.getString(app, "channel", ""));
    }

    @Test
    public void onExitWritesTheReportToTheGameLog() throws Exception {
        launchAndSettle();
        AStatAgent.event(app, "quit1", null);
        // A lastUploadTime of 0 puts the last upload far in the past, so the upload interval does
        // not hold OnExit back.
        setStatic(StatSessionManager.class, "lastUploadTime", 0L);
        AStatAgent.OnExit();
        assertTrue(gameLog().getJSONArray("events").toString().contains("\"quit1\""));

        AStatAgent.event(app, "quit2", null);
        setStatic(StatSessionManager.class, "lastUploadTime", 0L);
        // The overload with an int argument also writes the events to the game log.
        AStatAgent.OnExit(10);
        assertTrue(gameLog().getJSONArray("events").toString().contains("\"quit2\""));
    }

    @Test
    public void crashTraceRidesInTheNextReport() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A no-op default handler is set before launch, and finally puts the previous one back, so
        // the test leaves the process default as it found it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> { });
        try {
            launchAndSettle();
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            assertTrue(handler instanceof CrashHandler);
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("boom"));

            assertTrue(upload().getJSONObject("exception").getString("stack").contains("boom"));

            // A crash within the 2-s upload interval leaves the trace in its file alone; the next
            // process sends it once its session has started.
            setStatic(StatSessionManager.class, "lastUploadTime", Long.MAX_VALUE);
            handler.uncaughtException(Thread.currentThread(), new RuntimeException("again"));
            // Clearing the handler's static trace and file name and the session's context acts
            // like a new process, in which only the file on disk holds the second trace.
            setStatic(CrashHandler.class, "stackTrace", "");
            setStatic(CrashHandler.class, "fileName", "");
            StatSessionManager.appContext = null;
            launch();
            assertTrue(upload().getJSONObject("exception").getString("stack").contains("again"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    private JSONObject gameLog() throws Exception {
        // The game log is stored XOR-encoded; decodeXor turns it back into JSON text.
        return new JSONObject(DeviceUtil.decodeXor(new String(Files.readAllBytes(gameLogFile().toPath()))));
    }
}
