/*
 * Tracks app sessions and uploads a stored game log to a stats server. init starts a background
 * thread that checks once per second whether the app is in the foreground, keeps currentSession
 * and the top-activity fields up to date, and calls uploadLog when the app leaves the foreground.
 * uploadLog fills the session with traffic deltas and timestamps and, on the normal path, calls
 * sendLogData, which posts the log file and applies the server's JSON reply to preferences. The
 * kill and crash entry points reuse uploadLog without sending, so their data goes out when
 * sendLogData runs at the next init.
 */
package com.ixbevan.stat.tracker;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

import com.ixbevan.stat.net.HttpSender;
import com.ixbevan.stat.bean.Session;

// service for uploading session data
public class StatSessionManager {

	public final static String SDK_VERSION = "1.2.160901";

	public final static String moduleName = "stat";

	// 主要的上传地址
	private static final String primaryUrl = "http://ds.stats.example:6100/ss";
	// 备用上传地址
	private static final String backupUrl = "http://ds-backup.stats.example:6100/ss";

	// 与session相关的超时时间
	private static final int sessionTimeoutSeconds = 30;

	private static String logTag = "SSession";

	public static boolean enabled = false;
	public static String qid = "";
	public static String payVersion = "";
	public static String sdkName = "ixbevan";
	public static String channType = "";
	public static String appId = "";
	public static String pushVersion = "";
	public static String defaultInitType = "";
	protected static Session currentSession = new Session();
	/**
	 * Traffic counters at the last baseline; uploadLog subtracts it from the current counters, so
	 * each upload reports first as sent and second as received bytes since the previous upload or
	 * since the first foreground tick.
	 */
	private static Pair<Long, Long> lastTraffic = null;
	/**
	 * Seconds value of the last accepted upload; uploadLog rejects calls within 2 seconds of it.
	 */
	private static long lastUploadTime = 0;

	/**
	 * Written by the session thread every tick and read by uploadLog when it records entries;
	 * empty while the app is not in the foreground.
	 */
	private static String currentTopActivity = "";
	private static String previousTopActivity = "";

	public static Context appContext = null;

	/**
	 * True once init has passed its initType check and stored the application context.
	 */
	public static boolean isInitialized() {
		return (appContext != null);
	}

	/*
	 * 初始化方法
	 */
	public static void init(final Context context) {
		try {
			// Setting appContext makes later calls skip this block, so the thread and crash
			// handler are installed at most once; if initType does not match, appContext stays
			// null and a later init checks again.
			if (appContext == null) {
				String initType = Prefs.getString(context, "initType", "");
				if (initType.equals(defaultInitType)) {
					Logger.log(logTag, "Init " + initType + " stat session");
					setSessionDuration(context, 1);

					// 检测权限是否获取正常
					DeviceUtil.checkPermissions(context);

					appContext = context.getApplicationContext();

					Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext));
					Thread sessionThread = new Thread() {
						public void run() {
							try {
								boolean lastStatus = true; // top activity 是否存在标记符
								boolean bCount = true;
								int iCount = 1;
								currentTopActivity = "";
								previousTopActivity = "";

								// Sends any log left by a previous run, such as one left by the
								// kill or crash paths, which do not send, without holding up the
								// polling loop.
								new Thread() {
									@Override
									public void run() {
										sendLogData(appContext);
									}
								}.start();

								// bCount is never cleared, so this polls once per second for the
								// thread's lifetime, stopping only if an exception or error
								// escapes.
								while (bCount) {
									boolean currentStatus = false;
									if (DeviceUtil.getTopActivityStatus(appContext) == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
										currentStatus = true;
										currentTopActivity = DeviceUtil.getTopActivity(appContext);
									} else {
										currentStatus = false;
										currentTopActivity = "";
									}

									if (currentStatus) {
										updateSession(appContext);
										// On a change, the new activity is added and the one being
										// left gets an entry with time 0; on the first change
										// previousTopActivity is still empty.
										if (!currentTopActivity.equals(previousTopActivity)) {
											currentSession.addTopActivity(currentTopActivity);
											currentSession.addEntry(previousTopActivity,0);
										}
									}

									sleep(1000);

									// top activity 置为true，iCount 大于5时候，重置uploadFlag
									if (currentStatus && ++iCount > 5) {
										iCount = 1;
										Prefs.setUploadFlag(appContext, false, "");
									}

									// next or quit 才上传
									if (!currentStatus && lastStatus) {
										uploadLog(appContext, true, 1000, "");
									}

									lastStatus = currentStatus;
									previousTopActivity = currentTopActivity;
								}
							} catch (Exception ex) {
								Logger.logException(logTag, ex);
							} catch (Error err) {
								Logger.logError(logTag, err);
							}
						}
					};
					sessionThread.start();
				}
			}
		} catch (Exception ex) {
			Logger.logException(logTag, ex);
		} catch (Error err) {
			Logger.logError(logTag, err);
		}

	}

	/**
	 * 获取当前session，并更新session的有效时间
	 */
	private static void updateSession(Context context) {
		boolean bUpdateSession = false;
		// Use previous session if it's still valid
		if (TextUtils.isEmpty(currentSession.sessionId)) {
			currentSession.sessionId = Prefs.getString(context, "session", "");
			if (TextUtils.isEmpty(currentSession.sessionId)) {
				currentSession = DeviceUtil.createSession(context);
				bUpdateSession = true;
			} else {
				currentSession.createTime = Prefs.getLong(context, "createTime", 0);
				if ((DeviceUtil.currentTimeSeconds() - currentSession.createTime) > sessionTimeoutSeconds) {
					currentSession = DeviceUtil.createSession(context);
					bUpdateSession = true;
				}
			}
		}

		if (bUpdateSession) {
			Prefs.putString(context, "session", currentSession.sessionId);
			Prefs.putLong(context, "createTime", currentSession.createTime);
			Prefs.commit(context);
			Prefs.sync(context);
		}

		// Update traffic
		if (null == lastTraffic) {
			lastTraffic = DeviceUtil.getFlowStats(context);
		}
	}

	private static void setSessionDuration(Context context, int seconds) {

	}

	/**
	 * 上传log的接口方法
	 */
	//杀进程的时候调用上传log的方法
	public static void uploadKillLog() {
		try {
			if (null != appContext) {
				// The flag defaults to true and can be changed by the server's sys block in
				// sendLogData.
				if ("true".equals(Prefs.getString(appContext, "killLogEnable", "true"))) {
					// Not normal mode: the data is marked and the call waits 200 ms but sends
					// nothing itself.
					uploadLog(appContext, false, 200, "");
				}
			}
		} catch (Exception ex) {
			Logger.logException(logTag, ex);
		}
	}

	public static void uploadKillLogWithDelay(int delay) {
		try {
			if (null != appContext) {
				if ("true".equals(Prefs.getString(appContext, "killLogEnable", "true"))) {
					uploadLog(appContext, false, delay, "");
				}
			}
		} catch (Exception ex) {
			Logger.logException(logTag, ex);
		}
	}

	//闪退的时候调用上传log的方法
	public static void uploadExceptionLog(Context context, long delayMillis) {
		try {
			// Gated by exLogEnable read through appContext's preferences, while the upload itself
			// uses the passed context.
			if ("true".equals(Prefs.getString(appContext, "exLogEnable", "true"))) {
				uploadLog(context, false, delayMillis, "");
			}
		} catch (Exception ex) {
			Logger.logException(logTag, ex);
		}
	}

	/**
	 * 上传log的具体方法
	 */
	public static void uploadLog(Context context, boolean bNormal, long sleepTimeout, String realMsg) {
		if (null == context)
			return;

		try {
			Pair<Long, Long> currentTraffic = DeviceUtil.getFlowStats(context);
			if (null != lastTraffic) {
				currentSession.sentBytes = (currentTraffic.first - lastTraffic.first);
				currentSession.receivedBytes = (currentTraffic.second - lastTraffic.second);
			}
			lastTraffic = currentTraffic;

			// 上传log的时间间隔至少为2秒
			if (DeviceUtil.currentTimeSeconds() - lastUploadTime > 2) {
				lastUploadTime = DeviceUtil.currentTimeSeconds();
				long currentTime = DeviceUtil.currentTimeSeconds();

				// 更新session里面上传时的时间戳信息
				currentSession.time = currentTime;
				// Stamps the current, top and previous activity names with the upload time.
				currentSession.addEntry(DeviceUtil.getActivityName(context), currentTime);
				currentSession.addEntry(currentTopActivity, currentTime);
				currentSession.addEntry(previousTopActivity, currentTime);

				Prefs.setUploadFlag(context, true,realMsg);
				// Only the normal path sends: it waits 2 seconds, then calls sendLogData on the
				// caller's thread; otherwise the call just sleeps for sleepTimeout and leaves the
				// file for the next sendLogData.
				if (!bNormal) {
					Logger.log(logTag, "bNormal: " + bNormal + ", delay: " + sleepTimeout);
					if (sleepTimeout > 0) {
						Thread.sleep(sleepTimeout);
					}
				} else {
					Thread.sleep(2000);
					sendLogData(context);
				}

			} else {
				Logger.log(logTag, "time interval too short! , bNormal:" + bNormal);
			}
		} catch (Exception ex) {
			Logger.logException(logTag, ex);
		}
	}

	/**
	 * 发送log的真正实现
	 */
	private static void sendLogData(Context context) {
		try {
			// 判断手机网络状态是否可用
			if (DeviceUtil.isNetworkAvailable(context)) {
				String logData = DeviceUtil.readFile(DeviceUtil.getGameLogPath(context));
				if (!TextUtils.isEmpty(logData)) {
					Logger.log(logTag, "logData: " + DeviceUtil.decodeXor(logData));

					// 判断log是否上传成功，上传成功时候，返回res.toLowerCase().equals("ok")==true
					String response = "";

					// Uses a server-supplied URL saved from an earlier reply if present, with
					// backupUrl passed to HttpSender as the alternative.
					String logUrl = Prefs.getString(context, "logUrl", primaryUrl);
					response = HttpSender.postWithRetry(context, logUrl, backupUrl, logData);
					Logger.log(logTag, "logUrl: " + logUrl + ", response: " + response);

					// Only replies ending in a closing brace are parsed; anything else leaves the
					// log file in place for the next attempt.
					if (!TextUtils.isEmpty(response) && response.endsWith("}")) {
						JSONObject json = new JSONObject(response);

						// check response
						if (!json.isNull("res")) {
							String res = json.getString("res").toLowerCase();
							// On success the sent log and exception files are deleted and launch,
							// player and payment bookkeeping is advanced; first-pay markers at 1
							// become -1, so a later success leaves them untouched.
							if (res.equals("ok")) {
								File logFile = new File(DeviceUtil.getGameLogPath(context));
								logFile.delete();

								File exceptionFile = new File(DeviceUtil.getExLogPath(context));
								exceptionFile.delete();

								// record next launch times
								DeviceUtil.recordLaunch(context);
								PlayerManager.countPlayerTimes(context);
								// 清除首次支付标记
								if (1 == Prefs.getLong(context, "paytimes", 0)) {
									Prefs.putLong(appContext, "paytimes", -1);
								}
								if (1 == Prefs.getLong(context, "payet", 0)) {
									Prefs.putLong(appContext, "payet", -1);
								}
								Prefs.clearPayCache(context);
								PlayerManager.recordTtf(context);
							}
						}

						// Every key in config is read as a string and handed to OnlineConfig as a
						// list of pairs.
						if (!json.isNull("config")) {
							JSONObject jsonConfig = json.getJSONObject("config");
							Iterator<String> it = jsonConfig.keys();
							Vector<Pair<String, String>> list = new Vector<Pair<String, String>>();
							while (it.hasNext()) {
								String key = it.next();
								String val = jsonConfig.getString(key);
								list.add(new Pair<String, String>(key, val));
							}

							// save config to local
							OnlineConfig.saveConfigList(context, list);
						}

						// log url maybe changed
						if (!json.isNull("sys")) {
							JSONObject jsonSys = json.getJSONObject("sys");
							if (!jsonSys.isNull("logUrl")) {
								logUrl = jsonSys.getString("logUrl");
								if (!TextUtils.isEmpty(logUrl)) {
									Prefs.putString(context, "logUrl", logUrl);
								}
							}
							if (!jsonSys.isNull("killLogEnable")) {
								String killLogEnable = jsonSys.getString("killLogEnable");
								if (!TextUtils.isEmpty(killLogEnable)) {
									Prefs.putString(context, "killLogEnable", killLogEnable);
								}
							}
							if (!jsonSys.isNull("exLogEnable")) {
								String exLogEnable = jsonSys.getString("exLogEnable");
								if (!TextUtils.isEmpty(exLogEnable)) {
									Prefs.putString(context, "exLogEnable", exLogEnable);
								}
							}
							if (!jsonSys.isNull("enableMode")) {
								String enableMode = jsonSys.getString("enableMode");
								if (!TextUtils.isEmpty(enableMode)) {
									Prefs.putString(context, "enableMode", enableMode);
								}
							}
							if (!jsonSys.isNull("startUp")) {
								String startUp = jsonSys.getString("startUp");
								if (!TextUtils.isEmpty(startUp)) {
									Prefs.putString(context, "startUp", startUp);
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			Logger.logException(logTag, ex);
		} catch (Error err) {
			Logger.logError(logTag, err);
		}
	}

}
