/*
 * Connects the host activity's lifecycle to UCGameSdk and relays the SDK's events to the rest of
 * the package. Each onResume sets up stats and push, checks connectivity (which starts SDK init
 * once connected), stores the activity and registers eventReceiver. The receiver records the init
 * outcome in initState, which UserManager's login handler polls, and passes login, logout, exit
 * and payment events to UserManager, PayManager and the listener saved by exit. The stored
 * activity is what the receiver uses for toasts and login calls, so onResume must run before SDK
 * events are expected.
 */
package com.ixbevan.pay.uc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.param.SDKParams;

import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.app.IXExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.util.IXLogger;
import com.ixbevan.pay.util.PayUtils;
import com.ixbevan.stat.AStatAgent;

public class UCSdkManager {
	
	private static final String TAG = "[am] ";
	
	private static UCSdkManager instance = null;
	
	private Activity activity;
	
	/**
	 * Starts at NULL and within this class is changed only by eventReceiver: SUCCESS on event 1,
	 * FAIL on event 2.
	 */
	private InitState initState = InitState.NULL;
	/**
	 * Saved by exit and invoked only from the event-15 handler, so exit must run before that
	 * event arrives.
	 */
	private IXExitListener exitListener = null;	
	
	public enum InitState {
		/**未初始化*/
		NULL,
		/**初始化中*/
		RUNNING,
		/**初始化成功*/
		SUCCESS,
		/**初始化失败*/
		FAIL
	}
	
	private UCSdkManager() {
	}
	
	public static UCSdkManager getInstance() {
		if (instance == null) {
			synchronized (UCSdkManager.class) {
				instance = new UCSdkManager();
			}
		}
		return instance;
	}
	
	public void setupStat(Application application){
		AStatAgent.setInitType(application, "pay", "ixbevan@3000");
	}
	
	public void onCreate(Activity activity) {
	}
	
	/**
	 * Order matters: stats are set up first, then checkNetwork starts SDK init when connected, and
	 * only then is the activity stored for the receiver.
	 */
	public void onResume(Activity activity) {
		initStats(activity);
		IXAppConfigs.initPushAgent(activity);
		
		checkNetwork(activity);
		this.activity = activity;
		UCGameSdk.defaultSdk().registeSDKEventReceiver(eventReceiver);
	}
	
	public void onStart(Activity activity) {
	}
	
	public void onPause(Activity activity) {
	}
	
	public void onDestroy(Activity activity) {
		/** 取消 */
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
	}
	
	/**
	 * Returning from the settings screen that checkNetwork opens with request code 0 lands here,
	 * so init is retried once the user has connected.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
		checkNetwork(activity);
	}
	
	public void exit(Activity activity, IXExitListener callback){
		// The exit callback is not called here; it fires later from eventReceiver on event 15 with
		// false as its second argument.
		AStatAgent.OnExit(0);
		exitListener = callback;
		try {
			UCGameSdk.defaultSdk().exit(activity, null);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	public void callExtFunc(Activity activity, IXExtFuncListener callback, int funcNum, Intent args){
		IXLogger.logDebug(TAG, "extFunc called: ", funcNum);
		// Only codes 1001 and 1002 go on to submitRoleInfo; the code is passed as its type, which
		// it only logs. Other codes are just logged.
		if (funcNum == IXProxy.EXT_PLAYER_CREATE_ROLE || funcNum == IXProxy.EXT_PLAYER_LEVEL_UP) {
			UserManager.getInstance().submitRoleInfo(activity, funcNum, args);
		}
	}
	
	public String getChannel(Activity activity){
		return IXAppConfigs.getIxbevanPayChannel();
	}
	
	/**
	 * Runs on every onResume, so stats are set up again on each resume.
	 */
	private void initStats(Activity activity){
		AStatAgent.setInitType(activity, "pay", "ixbevan@3000");
		AStatAgent.setDebug(false);
		AStatAgent.setpaySdkInfo(activity, IXProxy.IX_PAY_SDK_VER, IXAppConfigs.getIxbevanPayChannel(), PayUtils.getAppId(activity), "ixbevan@3000");
		AStatAgent.init(activity);
	}
	
	public void checkNetwork(final Activity activity) {
		// When offline, the "设置" button opens system settings for a result that comes back through
		// onActivityResult, and "退出" ends the process with System.exit(0); when online, SDK init
		// starts at once.
		if (!NetworkHelper.isConnected(activity)) {
			AlertDialog.Builder ab = new AlertDialog.Builder(activity);
			ab.setMessage("网络未连接,请设置网络");
			ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					activity.startActivityForResult(intent, 0);
				}
			});
			ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			ab.show();
		} else {
			initUcSdk(activity);
		}
	}
	
	//初始化UC-SDK
	public void initUcSdk(Activity activity){
		GameParamInfo gameParamInfo = new GameParamInfo();
		gameParamInfo.setCpId(IXAppConfigs.getUccpid());
		gameParamInfo.setGameId(IXAppConfigs.getUcGameId());
		// Server id is fixed at 0; the cp id, game id and orientation come from IXAppConfigs, and
		// debug mode is off.
		gameParamInfo.setServerId(0);
		gameParamInfo.setOrientation(IXAppConfigs.getUcOrientation());
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("gameParams", gameParamInfo);
		sdkParams.put("debugMode", false);
		try {
			// A missing-activity exception is only printed; initState stays unchanged, so
			// UserManager's polling keeps waiting.
			UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
		} catch (AliLackActivityException e) {
			e.printStackTrace();
		}
	}
	
	public InitState getInitState() {
		return initState;
	}

	/**
	 * 添加监听
	 */
	SDKEventReceiver eventReceiver = new SDKEventReceiver() {
		
		@Subscribe(event = 1)
		public void onInitSuccess() {
			// Setting SUCCESS lets UserManager's polling handler call login on its next 100 ms
			// tick.
			initState = InitState.SUCCESS;
		}
		
		@Subscribe(event = 2)
		public void onInitFail(String desc) {
			// FAIL stops the login polling, because the handler reschedules only for NULL and
			// RUNNING. The toast appends desc when it is not empty.
			initState = InitState.FAIL;
			String msg = "初始化失败.";
			if (!TextUtils.isEmpty(desc)) {
				msg = "初始化失败:" + desc;
			}
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
		
		/**
		 * 登录成功回调
		 */
		@Subscribe(event = 4)
		public void onLoginSid(String sid) {
			// The sid is handed to UserManager, which exchanges it through LoginTask for the
			// server's user record.
			UserManager.getInstance().loginWithSid(activity, sid);
		}

		@Subscribe(event = 5)
		public void onLoginFail(String desc) {
			// An empty or null desc is replaced by a fallback message before it is reported.
			String msg = desc;
			if (TextUtils.isEmpty(desc)) {
				msg = "登录失败.";
			}

			UserManager.getInstance().reportLoginFail(activity, msg);
		}

		/**
		 * 登出成功回调
		 */
		@Subscribe(event = 13)
		public void onLogout() {
			// Clears the stored user and game data, then notifies the user listener.
			UserManager.getInstance().onLogout();
		}

		@Subscribe(event = 14)
		public void onEvent14() {
		}

		@Subscribe(event = 15)
		public void onExit() {
			// Reports exit to the listener saved by exit.
			exitListener.onExit(activity, false);
		}

		@Subscribe(event = 16)
		public void onEvent16() {
		}

		@Subscribe(event = 7)
		public void onPayStart(OrderInfo orderInfo) {
			// Both payment events are ignored by PayManager until an order has been created and
			// its pay listener stored.
			PayManager.getInstance().onPending();
		}

		@Subscribe(event = 8)
		public void onPayEnd(OrderInfo orderInfo) {
			PayManager.getInstance().onCancel();
		}
	};
}
