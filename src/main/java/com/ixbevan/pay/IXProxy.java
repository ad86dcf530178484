/*
 * Gives a game one entry point to the payment and login layer. Each public method hands its
 * arguments unchanged to the IXPayDispatcher singleton and returns what it returns, so IXProxy
 * keeps no state beyond its own instance. The constants supply the codes and Intent extra keys a
 * caller uses with these calls: lifecycle event codes, player and real-name command ids, auth
 * result values, player data keys and operator codes. Callers get the object through getInstance,
 * because the constructor is private.
 */
package com.ixbevan.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixbevan.pay.app.IXExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.dispatcher.IXPayDispatcher;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.pay.IXPayListener;

/**
 * The numeric codes within each group are distinct. For example, the twelve lifecycle codes run
 * from 0 to 14 with no repeats. Values can repeat across groups: EXT_ON_NEW_INTENT and
 * EXT_PLAYER_AUTH_OK are both 1.
 */
public class IXProxy {

	/**
	 * Stays null until the first getInstance call stores the created object here.
	 */
	private static IXProxy instance = null;

	// 登录验证结果：未知
	public static final int EXT_PLAYER_AUTH_UNKNOWN = 0;
	// 登录验证结果：通过
	public static final int EXT_PLAYER_AUTH_OK = 1;
	// 登录验证结果：在线未实名认证3小时
	public static final int EXT_PLAYER_AUTH_FAIL_ONLINE_3HOUR = 3;
	// 登录验证结果：在线未实名认证4小时
	public static final int EXT_PLAYER_AUTH_FAIL_ONLINE_4HOUR = 4;
	// 登录验证结果：在线未实名认证5小时
	public static final int EXT_PLAYER_AUTH_FAIL_ONLINE_5HOUR = 5;

	/** OnActivityResult requestCode key */
	public static final String EXT_REQUEST_CODE = "ixbevan_requestCode";
	/** OnActivityResult resultCode key */
	public static final String EXT_RESULT_CODE = "ixbevan_resultCode";
	/** OnActivityResult sms pay complete boolean key */
	public static final String EXT_SMS_PAY = "ixbevan_smspay";
	/** OnActivityResult sms pay result code key */
	public static final String EXT_SMS_PAY_CODE = "ixbevan_smspayCode";

	// Android的生命周期------------------------------- beginning
	/** 对应Application.onCreate */
	public static final int EXT_ON_CREATE = 10;
	/** 对应Activity.onStart */
	public static final int EXT_ON_START = 3;
	/** 对应Activity.onRestart */
	public static final int EXT_ON_RESTART = 2;
	/** 对应Activity.onResume */
	public static final int EXT_ON_RESUME = 11;
	/** 对应Activity.onWindowFocusChanged, with boolean hasFocus under EXT_HAS_FOCUS */
	public static final int EXT_ON_WINDOW_FOCUS_CHANGED = 4;
	/** 对应Activity.onPause */
	public static final int EXT_ON_PAUSE = 12;
	/** 对应Activity.onStop */
	public static final int EXT_ON_STOP = 0;
	/** Key of the hasFocus flag for EXT_ON_WINDOW_FOCUS_CHANGED */
	public static final String EXT_HAS_FOCUS = "ixbevan_hasFocus";
	/** 对应Activity.onNewIntent */
	public static final int EXT_ON_NEW_INTENT = 1;
	/** 对应Activity.onBackPressed */
	public static final int EXT_ON_BACK_PRESSED = 6;
	/** 对应onConfigurationChanged */
	public static final int EXT_ON_CONFIGURATION_CHANGED = 5;
	/** 对应Activity.onDestroy */
	public static final int EXT_ON_DESTROY = 13;
	/** 对应Activity.onActivityResult */
	public static final int EXT_ON_ACTIVITY_RESULT = 14;
	// Android的生命周期--------------------------------end

	// 玩家相关接口要传输的参数的key
	/** 玩家余额 */
	public static final String EXT_PLAYER_BALANCE = "ixbevan_balance";
	/** 玩家等级 */
	public static final String EXT_PLAYER_ROLE_LEVEL = "ixbevan_roleLevel";
	/** VIP等级 */
	public static final String EXT_PLAYER_VIP_LEVEL = "ixbevan_vipLevel";
	/** 玩家当前区服ID */
	public static final String EXT_PLAYER_SERVER_ID = "ixbevan_serverId";
	/** 玩家当前区服名称 */
	public static final String EXT_PLAYER_SERVER_NAME = "ixbevan_serverName";
	/** 玩家角色ID */
	public static final String EXT_PLAYER_ROLE_ID = "ixbevan_roleId";
	/** 玩家角色名称 */
	public static final String EXT_PLAYER_ROLE_NAME = "ixbevan_roleName";
	/** 玩家角色等级提升时间戳 */
	public static final String EXT_PLAYER_ROLE_LEVEL_UP_TIME = "ixbevan_roleLevelUpTime";
	/** 玩家角色创建时间戳 */
	public static final String EXT_PLAYER_ROLE_CREATE_TIME = "ixbevan_roleCreateTime";
	/** 玩家帮派名称 */
	public static final String EXT_PLAYER_PARTY_NAME = "ixbevan_partyName";
	// 玩家相关接口
	/** 创建角色 */
	public static final int EXT_PLAYER_CREATE_ROLE = 1001;
	/** 角色升级 */
	public static final int EXT_PLAYER_LEVEL_UP = 1002;
	/** 登录游戏 */
	public static final int EXT_PLAYER_LOGIN_GAME = 1003;
	/** 退出游戏 */
	public static final int EXT_PLAYER_EXIT_GAME = 1004;

	// 实名认证相关接口
	/** 实名认证接口 */
	public static final int EXT_REAL_NAME_AUTH = 2001;

	/**
	 * Command ids in the 5000 range, apart from the 1001 to 1004 player commands and the 2001
	 * real-name command, so none of these values collide.
	 */
	public static final int EXT_CRM_WINDOW = 5001;
	public static final int EXT_CRM_FLOAT = 5002;

	/** 支付SDK版本 */
	public static final String IX_PAY_SDK_VER = "1.5";

	// 运营商
	// 未知运营商
	public static final int OPERATOR_UNKNOWN = -1;
	// 移动
	public static final int OPERATOR_MOBILE = 0;
	// 联通
	public static final int OPERATOR_UNICOM = 1;
	// 电信
	public static final int OPERATOR_TELECOM = 2;
	
	/**
	 * This is an instance method, so the caller must first obtain the object with getInstance. The
	 * Application goes straight to the dispatcher.
	 */
	public void applicationCreate(Application app){
		IXPayDispatcher.getInstance().applicationCreate(app);
	}

	/**
	 * Private, so instances come only from getInstance.
	 */
	private IXProxy() {
	};

	/**
	 * The null test runs before the lock, so once the instance exists it is returned without
	 * synchronizing.
	 */
	public static IXProxy getInstance() {
		if (instance == null) {
			synchronized (IXProxy.class) {
				instance = new IXProxy();
			}
		}
		return instance;
	}

	// 用户行为回调接口--------------------beginning
	public void setUserActionListener(IXUserActionListener listener) {
		// The listener is handed to the dispatcher; IXProxy keeps no reference to it.
		IXPayDispatcher.getInstance().setUserActionListener(listener);
	}

	// 用户行为回调接口--------------------end

	// 用户登陆接口-------------------------begining

	public void login(Activity activity) {
		// Returns nothing, so any login outcome has to come back through a callback rather than a
		// return value.
		IXPayDispatcher.getInstance().login(activity);
	}

	public void logout(Activity activity) {
		IXPayDispatcher.getInstance().logout(activity);
	}

	// 用户登陆接口-------------------------end

	// 支付接口------------------------beginning
	public void pay(Activity activity, String itemId, String itemName,
			int serverId, int price, String priceName, Intent intent,
			IXPayListener listener) {
		// All eight arguments pass through in the same order and nothing is checked here. The
		// caller receives the result only through listener.
		IXPayDispatcher.getInstance().pay(activity, itemId, itemName, serverId,
				price, priceName, intent, listener);
	}

	// 支付接口------------------------end

	// 退出接口------------------------beginning
	public void exit(Activity activity, IXExitListener listener) {
		// The exit outcome comes back through listener, since the method returns nothing.
		IXPayDispatcher.getInstance().exit(activity, listener);
	}

	/**
	 * Forwards the Activity to the dispatcher; unlike exit, it takes no listener.
	 */
	public void destroy(Activity activity) {
		IXPayDispatcher.getInstance().destroy(activity);
	}

	// 退出接口------------------------end

	// 其他接口----------------------------beginning

	public String getPayChannel(Activity activity) {
		// Returns the dispatcher's value unchanged and caches nothing, so each call asks the
		// dispatcher again.
		return IXPayDispatcher.getInstance().getPayChannel(activity);
	}

	public void extFunc(Activity activity, IXExtFuncListener listener,
			int cmdId, Intent data) {
		// cmdId and data pass through untouched. Any outcome reaches the caller through listener,
		// because the method returns nothing.
		IXPayDispatcher.getInstance().extFunc(activity, listener, cmdId, data);
	}

	// 其他接口----------------------------end

	public int getOperatorCode(Application app) {
		// Like applicationCreate, it takes the Application rather than an Activity, and it returns
		// the int exactly as the dispatcher gives it.
		return IXPayDispatcher.getInstance().getOperatorCode(app);
	}

}
