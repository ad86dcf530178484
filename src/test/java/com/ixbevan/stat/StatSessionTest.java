/*
 * Drives a game launch through the shared test setup and checks the stat SDK's behaviour: the
 * first report goes out with sTag "pay" and ttimes 1, the stored launch count then becomes 2, and
 * getConfParameter answers with server-sent values or the SDK's own info.
 */
package com.ixbevan.stat;

import com.ixbevan.SdkTestCase;
import com.ixbevan.stat.tracker.Prefs;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StatSessionTest extends SdkTestCase {

    @Test
    public void initSendsTheFirstReportThenCountsTheLaunch() throws Exception {
        launch();
        JSONObject report = nextReport("");
        assertEquals("pay", report.getString("sTag"));
        assertEquals(1, report.getLong("ttimes"));
        waitFor(() -> Prefs.getLong(app, "ttimes", 1) == 2 && !gameLogFile().exists());
    }

    @Test
    public void confParametersComeFromTheServerAndSdkInfoFromTheSdk() throws Exception {
        assertEquals("?", AStatAgent.getConfParameter(app, "bossHp", "?"));
        launchAndSettle();
        assertEquals("500", AStatAgent.getConfParameter(app, "bossHp", "?"));

        String info = AStatAgent.getConfParameter(app, "qIxbevanInfo", "?");
        assertTrue(info, info.contains("version: 1.2.160901") && info.contains("release: true"));
        // The info string follows the debug flag at once, with no new launch between.
        AStatAgent.setDebug(true);
        assertTrue(AStatAgent.getConfParameter(app, "qIxbevanInfo", "?").contains("release: false"));
    }
}
