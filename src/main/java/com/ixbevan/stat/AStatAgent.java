/*
 * Static entry point that game code calls to report statistics: each method wraps its arguments in
 * a bean and hands it to one sink, so events go to EventTracker, payments to PayManager, levels to
 * DurationTracker, tasks to TaskManager, purchases to BeanQueue, item use to EventManager and
 * player data to PlayerManager. Session state is shared through static fields of
 * StatSessionManager and through Prefs. init must run first, because it seeds the stored init type
 * and starts the session. The key-guarded setters change that shared state only when the supplied
 * key equals DeviceUtil.getAppTag().
 */
package com.ixbevan.stat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixbevan.stat.bean.BuyBean;
import com.ixbevan.stat.bean.EventBean;
import com.ixbevan.stat.bean.LevelBean;
import com.ixbevan.stat.bean.PayBean;
import com.ixbevan.stat.bean.RoleBean;
import com.ixbevan.stat.bean.UseBean;
import com.ixbevan.stat.tracker.BeanQueue;
import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.DurationTracker;
import com.ixbevan.stat.tracker.EventManager;
import com.ixbevan.stat.tracker.EventTracker;
import com.ixbevan.stat.tracker.OnlineConfig;
import com.ixbevan.stat.tracker.PayManager;
import com.ixbevan.stat.tracker.PlayerManager;
import com.ixbevan.stat.tracker.Prefs;
import com.ixbevan.stat.tracker.StatSessionManager;
import com.ixbevan.stat.tracker.TaskManager;

import java.util.Map;

public class AStatAgent {
	/**
	 * Plain integer codes for the gender argument of player(); nothing here checks that a passed
	 * value is one of them.
	 */
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public static final int GENDER_UNKNOW = 3;
	public static final int GENDER_WN = 4;
	public static final int GENDER_NHZ = 5;

	/**
	 * The default type is filled in before it is copied to Prefs, and the copy is made only when
	 * nothing is stored yet. So setInitType(ctx, "x", key) before init stores "x" on a fresh
	 * install, while on later launches the stored value wins.
	 */
	public static void init(Activity activity) {
	    if("".equals(StatSessionManager.defaultInitType)) {
	        StatSessionManager.defaultInitType = "ixbevan";
	    }
	    // Only an empty stored value is replaced; within this class, setInitType with "pay" is the
	    // only other write to this key.
	    if("".equals(Prefs.getString(activity, "initType", ""))) {
	        Prefs.putString(activity, "initType", StatSessionManager.defaultInitType);
	    }
		StatSessionManager.init(activity);
	}
	
	public static void OnExit(){
		// Both exit variants upload the kill log through StatSessionManager, and the delayed one
		// passes its delay on unchanged.
		StatSessionManager.uploadKillLog();
	}
	
	public static void OnExit(int delay){
	    StatSessionManager.uploadKillLogWithDelay(delay);
	}
	
	public static void event(Context ctx, String id,
			Map<String, String> map) {
		EventTracker.trackEvent(ctx, new EventBean(id,
				map));
	}

	public static void eventBegin(Context ctx, String id,
			Map<String, String> map) {
		EventTracker.beginEvent(ctx, new EventBean(id,
				map));
	}

	public static void eventEnd(Context ctx, String id,
			Map<String, String> map) {
		EventTracker.endEvent(ctx, new EventBean(id,
				map));
	}

	public static void pay(int cash /* 现金金额 */, int coin /* 游戏币数量（虚拟货币数量） */
	, int source) {
		// Every pay overload builds a PayBean with the same argument order and queues it with
		// PayManager.addPay; cashType always follows cash, and level and rank come last.
		PayManager.addPay(new PayBean(cash, coin, source));
	}

	public static void pay(int cash /* 现金金额 */,
			String cashType, int coin /* 游戏币数量（虚拟货币数量） */
			, int source) {
		PayManager.addPay(new PayBean(cash, cashType, coin, source));
	}

	public static void pay(int cash /* 现金金额 */, int coin /* 游戏币数量（虚拟货币数量） */
	, int source, String level, String rank) {
		PayManager.addPay(new PayBean(cash, coin, source,
				level, rank));
	}

	public static void pay(int cash /* 现金金额 */,
			String cashType, int coin /* 游戏币数量（虚拟货币数量） */
			, int source, String level, String rank) {
		PayManager.addPay(new PayBean(cash, cashType, coin, source,
				level, rank));
	}

	public static void pay(int cash /* 现金金额 */,
			int number /* 数量 */, String props,
			int source) {
		// These overloads take a count and a props name in place of the coin amount. Because (int,
		// int, String, int) and (int, String, int, int) differ only in position, a swapped
		// argument picks the other overload.
		PayManager.addPay(new PayBean(cash, number, props,
				source));
	}
	
	public static void pay(int cash /* 现金金额 */,
            String cashType, int number /* 数量 */, String props,
            int source) {
        PayManager.addPay(new PayBean(cash, cashType, number, props,
                source));
    }

	public static void pay(int cash /* 现金金额 */,
			int number /* 数量 */, String props,
			int source, String level, String rank) {
		PayManager.addPay(new PayBean(cash, number, props,
				source, level, rank));
	}

	public static void pay(int cash /* 现金金额 */,
			String cashType, int number /* 数量 */, String props,
			int source, String level, String rank) {
		PayManager.addPay(new PayBean(cash, cashType, number, props,
				source, level, rank));
	}

	public static void startLevel(String level) {
		// The three level calls differ only in the integer that LevelBean receives, and failLevel
		// also passes the reason.
		DurationTracker.recordDuration(new LevelBean(level,
				LevelBean.STATUS_STARTED));
	}

	public static void finishLevel(String level) {
		DurationTracker.recordDuration(new LevelBean(level,
				LevelBean.STATUS_FINISHED));
	}

	public static void failLevel(String level, String reason) {
		DurationTracker.recordDuration(new LevelBean(level,
				LevelBean.STATUS_FAILED, reason));
	}

	public static void startTask(String task, String type) {
		// Task calls pass the name straight to TaskManager; only startTask supplies a type and
		// only failTask a reason.
		TaskManager.startTask(task, type);
	}

	public static void finishTask(String task) {
		TaskManager.endTask(task);
	}

	public static void failTask(String task, String reason) {
		TaskManager.failTask(task, reason);
	}

	// 消费相关接口
	/** 玩家直接花费虚拟币购买道具 **/
	public static void buy(String name, int number, int coin) {
		// Every buy overload queues a BuyBean. When a type is given it comes second, before
		// number, and level always comes last, so (name, number, coin, level) and (name, type,
		// number, coin) are told apart only by argument order.
		BeanQueue.add(new BuyBean(name, number, coin));
	}

	/** 玩家直接花钱购买道具 **/
	public static void buy(String name, int number, String method) {
		// A String in third place selects the cash-method form; fields that are not given keep
		// their BuyBean defaults and are left out of its JSON.
		BeanQueue.add(new BuyBean(name, number, method));
	}

	/** 玩家直接花虚拟币购买道具 **/
	public static void buy(String name, int number, String coinType, int coin) {
		BeanQueue.add(new BuyBean(name, number, coinType, coin));
	}

	/** 玩家在某等级时购买道具 **/
	public static void buy(String name, int number, int coin, String level) {
		BeanQueue.add(new BuyBean(name, number, coin, level));
	}

	/** 玩家在某等级时直接花钱购买道具 **/
	public static void buy(String name, int number, String method, String level) {
		BeanQueue.add(new BuyBean(name, number, method, level));
	}

	/** 玩家在某等级时直接花虚拟币购买道具 **/
	public static void buy(String name, int number, String coinType, int coin,
			String level) {
		BeanQueue.add(new BuyBean(name, number, coinType, coin, level));
	}

	/** 玩家直接花费虚拟币购买道具 **/
	public static void buy(String name, String type, int number, int coin) {
		BeanQueue.add(new BuyBean(name, type, number, coin));
	}

	/** 玩家直接花钱购买道具 **/
	public static void buy(String name, String type, int number, String method) {
		BeanQueue.add(new BuyBean(name, type, number, method));
	}

	/** 玩家直接花虚拟币购买道具 **/
	public static void buy(String name, String type, int number,
			String coinType, int coin) {
		BeanQueue.add(new BuyBean(name, type, number, coinType, coin));
	}

	/** 玩家在某等级时购买道具 **/
	public static void buy(String name, String type, int number, int coin,
			String level) {
		BeanQueue.add(new BuyBean(name, type, number, coin, level));
	}

	/** 玩家在某等级时直接花钱购买道具 **/
	public static void buy(String name, String type, int number, String method,
			String level) {
		BeanQueue.add(new BuyBean(name, type, number, method, level));
	}

	/** 玩家在某等级时直接花虚拟币购买道具 **/
	public static void buy(String name, String type, int number,
			String coinType, int coin, String level) {
		BeanQueue.add(new BuyBean(name, type, number, coinType, coin, level));
	}

	// 使用道具相关接口
	/** 玩家使用道具 **/
	public static void use(String name, int number, int coin) {
		// Unlike buy, item use goes to EventManager.addEvent; the argument layout mirrors buy,
		// with type second and level last.
		EventManager.addEvent(new UseBean(name, number, coin));
	}

	/** 玩家花虚拟币使用道具 **/
	public static void use(String name, int number, String coinType, int coin) {
		EventManager.addEvent(new UseBean(name, number, coinType, coin));
	}

	/** 玩家使用道具 **/
	public static void use(String name, String type, int number, int coin) {
		EventManager.addEvent(new UseBean(name, type, number, coin));
	}

	/** 玩家花虚拟币使用道具 **/
	public static void use(String name, String type, int number,
			String coinType, int coin) {
		EventManager.addEvent(new UseBean(name, type, number, coinType, coin));
	}

	/** 玩家在关卡中使用道具 **/
	public static void use(String name, int number, int coin, String level) {
		EventManager.addEvent(new UseBean(name, number, coin, level));
	}

	/** 玩家在关卡中花虚拟币使用道具 **/
	public static void use(String name, int number, String coinType, int coin,
			String level) {
		EventManager.addEvent(new UseBean(name, number, coinType, coin, level));
	}

	/** 玩家在关卡中使用道具 **/
	public static void use(String name, String type, int number, int coin,
			String level) {
		EventManager.addEvent(new UseBean(name, type, number, coin, level));
	}

	/** 玩家在关卡中花虚拟币使用道具 **/
	public static void use(String name, String type, int number,
			String coinType, int coin, String level) {
		EventManager.addEvent(new UseBean(name, type, number, coinType, coin,
				level));
	}

	public static void player(String id, String name, int age,
			int gender, String source, String rank, String server,
			String comment) {
		// The full profile and the role-only bean both go through updatePlayer, with false here
		// and true in role() as the second argument.
		PlayerManager.updatePlayer(new RoleBean(id, name, age,
				gender, source, rank, server, comment), false);
	}

	public static void role(String role) {
		PlayerManager.updatePlayer(new RoleBean(role), true);
	}

	public static void setChannel(Context ctx,
			String channel) {
		Prefs.saveChannel(ctx, channel);
	}

	public static String getConfParameter(Context ctx,
			String key, String defValue) {
		// This key is answered locally with a multi-line info text instead of an online lookup;
		// every other key goes to OnlineConfig with the caller's default.
		if ("qIxbevanInfo".equals(key)) {
			String str = "";
			str = str +  "\n** SDK Info **\n";
			str = str +  "mTag: " + StatSessionManager.moduleName + "\n";
			str = str +  "sTag: " + StatSessionManager.sdkName + "\n";
			str = str +  "version: " + StatSessionManager.SDK_VERSION + "\n";
			// Prints the inverse of the flag that setDebug assigns, so setDebug(true) shows
			// release: false.
			str = str +  "release: " + (!StatSessionManager.enabled) + "\n";
			return str;
		} else {
			return OnlineConfig.getConfig(ctx, key,
					defValue);
		}
	}

	/**
	 * 设置是否为调试模式
	 */
	public static void setDebug(boolean debug) {
		StatSessionManager.enabled = debug;
	}

	public static boolean setpaySdkInfo(Context ctx,
			String payVersion, String channType, String appId,
			String key) {
		boolean bRes = false;
		// Nothing is applied unless the key matches; sdkName becomes "pay", and a later
		// setPushSdkInfo call replaces it with "push".
		if (DeviceUtil.getAppTag().equals(key)) {
			StatSessionManager.payVersion = payVersion;
			StatSessionManager.channType = channType;
			Prefs.putString(ctx, "payVersion", payVersion);
			Prefs.putString(ctx, "channType", channType);
			StatSessionManager.sdkName = "pay";
			StatSessionManager.appId = appId;
			bRes = true;
		}
		return bRes;
	}
	
	public static boolean setEngineType(Context ctx,
            String engine, String key) {
        boolean bRes = false;
        if (DeviceUtil.getAppTag().equals(key)) {
            Prefs.putString(ctx, "engine", engine);            
            bRes = true;
        }
        return bRes;
    }

	public static boolean setPushSdkInfo(Context ctx,
			String pushVersion, String key) {
		boolean bRes = false;
		if (DeviceUtil.getAppTag().equals(key)) {
			StatSessionManager.pushVersion = pushVersion;
			Prefs.putString(ctx, "pushVersion", pushVersion);
			StatSessionManager.sdkName = "push";
			bRes = true;
		}
		return bRes;
	}

	public static boolean setQid(Context ctx, String qid, String key) {
		boolean bRes = false;
		// A null qid is refused even when the key matches; on success the value is kept both in
		// the static appId and in Prefs.
		if (DeviceUtil.getAppTag().equals(key) && qid != null) {
			StatSessionManager.qid = qid;
			bRes = true;
			Prefs.putString(ctx, "qid", qid);
		}
		return bRes;
	}
	
	public static String getQid(Context ctx, String key) {
		String qid = StatSessionManager.qid;
		// A non-empty static value is always returned. Only a matching key together with an empty
		// or null static value falls back to the stored qid, defaulting to "".
		if (DeviceUtil.getAppTag().equals(key) && TextUtils.isEmpty(qid)) {
			qid = Prefs.getString(ctx, "qid", "");
		}
		return qid;
	}

	public static boolean setInitType(Context ctx,
            String initType, String key) {
        boolean bRes = false;
        // initType always becomes the static default that init reads, but only "pay" is written to
        // Prefs at once and overrides a stored type; other values reach Prefs only through init,
        // and only when nothing is stored yet.
        if (DeviceUtil.getAppTag().equals(key) && initType != null) {
            StatSessionManager.defaultInitType = initType;
            if("pay".equals(initType)) {
                Prefs.putString(ctx, "initType", initType);
            }            
            bRes = true;
        }
        return bRes;
    }
}
