package com.ixbevan;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evsanor.herodefense.uc.aligames.GameActivity;
import com.ixbevan.common.IxConstants;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.util.PayUtils;
import com.ixbevan.pay.util.SharedPrefsHelper;
import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.bean.Session;
import com.ixbevan.stat.tracker.BeanQueue;
import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.DurationTracker;
import com.ixbevan.stat.tracker.EventManager;
import com.ixbevan.stat.tracker.EventTracker;
import com.ixbevan.stat.tracker.PlayerManager;
import com.ixbevan.stat.tracker.Prefs;
import com.ixbevan.stat.tracker.StatSessionManager;
import com.ixbevan.stat.tracker.TaskManager;
import com.ixbevan.stubs.PayServer;
import com.ixbevan.stubs.StatServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the SDK as a fresh process would have it, the two server stand-ins on 127.0.0.1
 * with the settings pointed at them, and a connected network.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected Application app;
    protected PayServer payServer;
    protected StatServer statServer;
    /** What the game's login listener was told, one line each. */
    protected final List<String> userEvents = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUpSdk() throws Exception {
        resetSdk();
        app = RuntimeEnvironment.getApplication();
        setNetwork(true);
        payServer = new PayServer();
        statServer = new StatServer(Collections.singletonMap("bossHp", "500"));
        SharedPrefsHelper.saveValue(app, "", PayUtils.xorEncode(IxConstants.encodedKey, payServer.host()));
        Prefs.putString(app, "logUrl", statServer.url());
    }

    @After
    public void stopServers() {
        payServer.close();
        statServer.close();
    }

    protected void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Starts the game, which hands the SDK the application and launches it (extFunc 10). */
    protected ActivityController<GameActivity> launch() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Launches the game and logs in through the UC stand-in and the pay server. */
    protected GameActivity launchAndLogin() {
        GameActivity activity = launch().get();
        listenToUser();
        IXProxy.getInstance().login(activity);
        waitFor(() -> !userEvents.isEmpty());
        return activity;
    }

    /** Launches the game and waits until the session's first report has been taken and answered. */
    protected void launchAndSettle() throws Exception {
        launch();
        nextReport("");
        settle();
    }

    /** Waits until the SDK has handled each answer of the stat server to its end (the online config is stored last). */
    protected void settle() {
        waitFor(() -> {
            for (int n = statServer.taken(); n > 0; n--) {
                if (AStatAgent.getConfParameter(app, "taken" + n, "").isEmpty()) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Sets the game's login listener, which notes what it is told in userEvents. */
    protected void listenToUser() {
        IXProxy.getInstance().setUserActionListener(new IXUserActionListener() {
            public void onLoginSuccess(IXUser user) { userEvents.add("success " + user.getChannelUserId()); }
            public void onLoginFail(String reason) { userEvents.add("fail " + reason); }
            public void onLogout() { userEvents.add("logout"); }
        });
    }

    /** Runs the main looper and lets background work go on until done holds, or fails. */
    protected static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The game log file, where the SDK writes each report before it is sent. */
    protected File gameLogFile() {
        return new File(app.getFilesDir(), DeviceUtil.SDK_DIR + "_game_stat_log.json");
    }

    /** Uploads a report now as the session does, and returns what the stat server got. */
    protected JSONObject upload() throws Exception {
        setStatic(StatSessionManager.class, "lastUploadTime", 0L);
        StatSessionManager.uploadLog(app, true, 0, "test");
        return nextReport("test");
    }

    /** The next report the stat server received with this realMsg ("" for none). */
    protected JSONObject nextReport(String realMsg) throws Exception {
        for (JSONObject report; (report = statServer.reports.poll(20, TimeUnit.SECONDS)) != null; ) {
            if (realMsg.equals(report.optString("realMsg"))) {
                return report;
            }
        }
        fail("no report with realMsg " + realMsg);
        return null;
    }

    /** Puts the SDK's static state back as a new process has it, and ends earlier sessions' threads. */
    private static void resetSdk() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(StatSessionManager.class.getName())) {
                thread.interrupt();
            }
        }
        for (String singleton : new String[] {"com.ixbevan.pay.dispatcher.IXPayDispatcher", "com.ixbevan.pay.uc.UserManager",
                "com.ixbevan.pay.uc.UCSdkManager", "com.ixbevan.pay.uc.PayManager", "com.ixbevan.crm.IXCRMProxy",
                "cn.uc.gamesdk.UCGameSdk"}) {
            setStatic(Class.forName(singleton), "instance", null);
        }
        StatSessionManager.appContext = null;
        StatSessionManager.enabled = false;
        StatSessionManager.qid = "";
        StatSessionManager.payVersion = "";
        StatSessionManager.sdkName = "ixbevan";
        StatSessionManager.channType = "";
        StatSessionManager.appId = "";
        StatSessionManager.pushVersion = "";
        StatSessionManager.defaultInitType = "";
        setStatic(StatSessionManager.class, "currentSession", new Session());
        setStatic(StatSessionManager.class, "lastUploadTime", 0L);
        setStatic(StatSessionManager.class, "lastTraffic", null);
        EventTracker.events = null;
        com.ixbevan.stat.tracker.PayManager.payList = null;
        DurationTracker.durationList = null;
        TaskManager.taskList = null;
        BeanQueue.items = null;
        EventManager.eventList = null;
        PlayerManager.playerInfo = null;
        DeviceUtil.serviceDataFile = "";
        setStatic(DeviceUtil.class, "cachedCTime", "");
        setStatic(Class.forName("com.ixbevan.stat.tracker.CrashHandler"), "stackTrace", "");
        setStatic(Class.forName("com.ixbevan.stat.tracker.CrashHandler"), "fileName", "");
        setStatic(PayUtils.class, "extensionData", null);
        setStatic(Prefs.class, "held", new JSONObject());
        setStatic(Prefs.class, "sent", new JSONObject());
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
