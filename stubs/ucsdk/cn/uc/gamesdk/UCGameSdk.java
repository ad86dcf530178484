/*
 * Stand-in for the UC channel SDK (sign-in, billing and role data), which no registry serves.
 * It is not the real SDK: it holds only the members that this SDK calls. Each call is logged under
 * the tag "UCGameSdk" with its params, and its answer reaches every registered receiver's
 * @Subscribe(event = N) methods later on the main looper, never inside the call: init 1 (2 with a
 * reason when the params lack gameParams), login 4 with a fresh sid, logout 13, exit 15, and pay 8,
 * since this billing stand-in never takes a payment. A call without an activity throws
 * AliLackActivityException; one before init, AliNotInitException.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class UCGameSdk {

	private static final String TAG = "UCGameSdk";

	private static UCGameSdk instance = null;

	private final Set<SDKEventReceiver> receivers = new CopyOnWriteArraySet<SDKEventReceiver>();

	private boolean inited = false;

	public static synchronized UCGameSdk defaultSdk() {
		if (instance == null) {
			instance = new UCGameSdk();
		}
		return instance;
	}

	public void registeSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null) {
			receivers.add(receiver);
		}
	}

	public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
		if (receiver != null) {
			receivers.remove(receiver);
		}
	}

	public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		Log.d(TAG, "initSdk " + params);
		if (!(params.get("gameParams") instanceof GameParamInfo)) {
			post(2, "gameParams missing");
		} else {
			inited = true;
			post(1);
		}
	}

	public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "login", params);
		post(4, UUID.randomUUID().toString());
	}

	public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "logout", params);
		post(13);
	}

	public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "pay", params);
		post(8, new OrderInfo());
	}

	public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
		check(activity, "exit", params);
		post(15);
	}

	public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
		check(activity, "submitRoleData", params);
	}

	private void check(Activity activity, String call, SDKParams params) throws AliLackActivityException, AliNotInitException {
		if (activity == null) {
			throw new AliLackActivityException();
		}
		if (!inited) {
			throw new AliNotInitException();
		}
		Log.d(TAG, call + " " + params);
	}

	private void post(final int event, final Object... args) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				for (SDKEventReceiver receiver : receivers) {
					for (Method method : receiver.getClass().getDeclaredMethods()) {
						Subscribe subscribe = method.getAnnotation(Subscribe.class);
						if (subscribe != null && subscribe.event() == event && method.getParameterTypes().length == args.length) {
							try {
								method.setAccessible(true);
								method.invoke(receiver, args);
							} catch (ReflectiveOperationException e) {
								throw new RuntimeException(e);
							}
						}
					}
				}
			}
		});
	}
}
