/*
 * Records one in-game purchase for the stat queue. Each constructor fills a different subset of
 * fields and stamps the time in seconds from DeviceUtil. toJson then builds a JSON object holding
 * only the fields that were set. Unset fields keep sentinel defaults, empty strings and -1 counts,
 * which toJson uses to decide what to omit.
 */
package com.ixbevan.stat.bean;

import android.text.TextUtils;

import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.Logger;

import org.json.JSONObject;

public class BuyBean {
	private static String TAG = "BuyBean";
	/** 物品名 **/
	public String name = "";
	/** 物品类型 **/
	public String type = "";
	/** 购买的数量 **/
	public int number = -1;
	/** 使用现金的方式 **/
	public String method = "";
	/** 游戏币类型 **/
	public String coinType = "";
	/** 花费的游戏币数量 **/
	public int coin = -1;
	/** 购买行为发生时间 **/
	public long timestamp = 0;
	/** 玩家当前的等级 **/
	public String level = "";

	/**
	 * The no-arg form leaves timestamp at 0, which still passes the >= 0 check in toJson, so its
	 * JSON carries ts 0.
	 */
	public BuyBean() {
	}

	/**
	 * 玩家利用虚拟货币购买道具
	 */
	public BuyBean(String name, int number, int coin) {
		this.name = name;
		this.number = number;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}

	/**
	 * 玩家在某等级时利用游戏币购买物品
	 */
	public BuyBean(String name, int number, int coin, String level) {
		this.name = name;
		this.number = number;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}

	/**
	 * This form records a cash purchase by method and leaves coin at -1, so toJson omits coin; an
	 * extra int after the String instead selects the coinType form.
	 */
	public BuyBean(String name, int number, String method) {
		this.name = name;
		this.number = number;
		this.method = method;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}

	public BuyBean(String name, int number, String coinType, int coin) {
		this.name = name;
		this.number = number;
		this.coinType = coinType;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}

	public BuyBean(String name, int number, String coinType, int coin,
			String level) {
		this.name = name;
		this.number = number;
		this.coinType = coinType;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}

	public BuyBean(String name, int number, String method, String level) {
		this.name = name;
		this.number = number;
		this.method = method;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}

	public BuyBean(String name, String type, int number, int coin) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}

	public BuyBean(String name, String type, int number, int coin, String level) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}

	public BuyBean(String name, String type, int number, String method) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.method = method;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}

	public BuyBean(String name, String type, int number, String coinType,
			int coin) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.coinType = coinType;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}

	public BuyBean(String name, String type, int number, String coinType,
			int coin, String level) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.coinType = coinType;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}

	public BuyBean(String name, String type, int number, String method,
			String level) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.method = method;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}

	public JSONObject toJson() {
		JSONObject one = new JSONObject();

		try {
			// TextUtils.isEmpty treats null and "" alike, so a null string passed to a constructor
			// is simply omitted.
			if (!TextUtils.isEmpty(name))
				one.put("name", name);
			if (!TextUtils.isEmpty(type))
				one.put("type", type);
			// Counts are written only when non-negative, so 0 is kept but -1 and any negative
			// input are dropped. For example, BuyBean("gem", 3, "cash") yields name, number 3,
			// method and ts, with no coin.
			if (number >= 0)
				one.put("number", number);
			if (!TextUtils.isEmpty(method))
				one.put("method", method);
			if (!TextUtils.isEmpty(coinType))
				one.put("coinType", coinType);
			if (coin >= 0)
				one.put("coin", coin);
			if (timestamp >= 0)
				one.put("ts", timestamp);
			if (!TextUtils.isEmpty(level))
				one.put("level", level);
		} catch (Exception e) {
			// On failure the throwable is logged, and the keys added before it stay in the object
			// that is returned, which is never null.
			Logger.logException(TAG, e);
		} catch (Error e) {
			Logger.logError(TAG, e);
		}

		return one;
	}
}
