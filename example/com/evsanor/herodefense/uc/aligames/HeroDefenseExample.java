/*
 * The start: the game's part, run under Robolectric with the pay and stat server stand-ins on
 * 127.0.0.1 and the two settings pointed at them. It logs in, sends role data, pays, opens the CRM
 * window and float, records stats, shows a toast and exits, printing each answer and what the
 * servers received. Run it with: mvn -q test -Dtest=HeroDefenseExample
 */
package com.evsanor.herodefense.uc.aligames;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixbevan.common.IxConstants;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.app.IXExitListener;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.ixbevan.pay.util.PayUtils;
import com.ixbevan.pay.util.SharedPrefsHelper;
import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.tracker.Prefs;
import com.ixbevan.stubs.PayServer;
import com.ixbevan.stubs.StatServer;
import com.zenvoza.usdk.ui.ToastHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * RobolectricTestRunner gives play a JVM-side Android framework, so the activity, main looper,
 * toasts and logs here are shadows the test can drive and read.
 */
@RunWith(RobolectricTestRunner.class)
public class HeroDefenseExample {

    /**
     * Every listener reports through say, so waitFor can search this buffer for a prefix;
     * "onLogin" matches both the success and the failure line, so the login wait ends either way.
     */
    private final StringBuilder answers = new StringBuilder();

    @Test
    public void play() throws Exception {
        // Try-with-resources closes both servers when play ends, even if a step throws; the map
        // given to StatServer holds the bossHp value awaited near the end.
        try (PayServer payServer = new PayServer();
             StatServer statServer = new StatServer(Collections.singletonMap("bossHp", "500"))) {
            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without an active connected network, NetworkHelper.isConnected would answer false,
            // since it needs both a non-null NetworkInfo and isConnected.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            // The two settings that point the SDK at this machine.
            SharedPrefsHelper.saveValue(app, "", PayUtils.xorEncode(IxConstants.encodedKey, payServer.host()));
            Prefs.putString(app, "logUrl", statServer.url());

            // The game is in the foreground until it leaves at the end, when the stats go out.
            ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // A single RunningTaskInfo with GameActivity as topActivity; the empty list set later
            // takes it away again.
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(app, GameActivity.class);
            shadowOf(am).setTasks(Collections.singletonList(task));

            // setup drives the activity through create, start and resume, so it is visible before
            // the SDK is called with it.
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            Activity activity = game.get();
            IXProxy sdk = IXProxy.getInstance();

            sdk.setUserActionListener(new IXUserActionListener() {
                public void onLoginSuccess(IXUser user) { say("onLoginSuccess: " + user); }
                public void onLoginFail(String reason) { say("onLoginFail: " + reason); }
                public void onLogout() { say("onLogout"); }
            });
            sdk.login(activity);
            waitFor(() -> answers.indexOf("onLogin") >= 0);

            Intent role = new Intent();
            role.putExtra(IXProxy.EXT_PLAYER_ROLE_ID, "r-7");
            role.putExtra(IXProxy.EXT_PLAYER_ROLE_NAME, "Knight");
            // Level and server id go in as int extras, the other role fields as strings.
            role.putExtra(IXProxy.EXT_PLAYER_ROLE_LEVEL, 35);
            role.putExtra(IXProxy.EXT_PLAYER_SERVER_ID, 3);
            role.putExtra(IXProxy.EXT_PLAYER_SERVER_NAME, "Dawn");
            sdk.extFunc(activity, null, IXProxy.EXT_PLAYER_LOGIN_GAME, role);

            sdk.pay(activity, "gem10", "Gems", 10, 1999, "wave 12", null, new IXPayListener() {
                public void onSuccess(IXPayResult result) { say("pay onSuccess: " + result); }
                public void onPending(IXPayResult result) { say("pay onPending: " + result); }
                public void onFail(String reason) { say("pay onFail: " + reason); }
            });
            // "pay on" is a prefix of all three pay lines, onFail included, so this waits for any
            // outcome, not only success.
            waitFor(() -> answers.indexOf("pay on") >= 0);
            // Prints what had been logged under the UCGameSdk tag by the time the pay answer came.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UCGameSdk")) {
                System.out.println("UC SDK got: " + item.msg);
            }

            sdk.extFunc(activity, null, IXProxy.EXT_CRM_WINDOW, null);
            sdk.extFunc(activity, null, IXProxy.EXT_CRM_FLOAT, null);
            System.out.println("CRM window and float shown");

            AStatAgent.startLevel("12");
            AStatAgent.finishLevel("12");
            Map<String, String> params = new HashMap<>();
            params.put("boss", "dragon");
            AStatAgent.event(activity, "boss_killed", params);
            AStatAgent.pay(1999, 100, 1);

            // The player plays on a while (the SDK uploads at most once in two seconds), then leaves.
            Thread.sleep(3000);
            // With no running tasks, the game no longer looks to be in the foreground.
            shadowOf(am).setTasks(Collections.emptyList());
            JSONObject report;
            // Each poll waits up to 30 seconds; reports whose pays array is empty are printed and
            // skipped, and a null from a timeout also ends the loop, so it cannot spin forever.
            do {
                report = statServer.reports.poll(30, TimeUnit.SECONDS);
                System.out.println("stat server received: " + report);
            } while (report != null && report.getJSONArray("pays").length() == 0);
            // The "?" default comes back while no bossHp is stored, so the wait ends once a value
            // is there.
            waitFor(() -> !"?".equals(AStatAgent.getConfParameter(activity, "bossHp", "?")));
            System.out.println("online parameter bossHp: " + AStatAgent.getConfParameter(activity, "bossHp", "?"));

            // The toast is asked for from a background thread; waitFor keeps idling the main
            // looper until ShadowToast reports the text.
            new Thread(() -> ToastHelper.showShortToast("Wave 12 cleared!")).start();
            waitFor(() -> "Wave 12 cleared!".equals(ShadowToast.getTextOfLatestToast()));
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

            sdk.exit(activity, new IXExitListener() {
                public void onExit(Activity a, boolean flag) { say("onExit: " + flag); }
            });
            waitFor(() -> answers.indexOf("onExit") >= 0);
            // Pausing, stopping and destroying the activity runs the rest of its lifecycle after
            // the exit callback.
            game.pause().stop().destroy();
            // The pay server's recorded requests are printed only now, once the exit has been
            // answered.
            for (Map<String, String> request : payServer.requests) {
                System.out.println("pay server received: " + request);
            }
        }
    }

    /**
     * Appends a newline after each answer, so separate answers never run together when searched.
     */
    private void say(String answer) {
        System.out.println(answer);
        answers.append(answer).append('\n');
    }

    /**
     * Tries done up to 300 times; each round advances the main looper by 100 ms of idle time and
     * sleeps 50 ms so background threads can run, giving up after about 15 seconds of sleep and
     * simply returning.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
