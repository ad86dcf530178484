/*
 * Holds one record of an item or currency use and serializes it to a JSONObject. Every constructor
 * except the no-argument one stamps timestamp in seconds, and the overloads differ only in which
 * of type, coinType and level they fill. toJson then skips each field still at its empty or
 * negative default, so unset values never reach the output.
 */
package com.ixbevan.stat.bean;

import android.text.TextUtils;

import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.Logger;

import org.json.JSONObject;

public class UseBean {
	private static String TAG = "UseBean";

	public String name = "";
	public String type = "";
	/**
	 * -1 marks number as unset, and toJson writes it only when it is 0 or more; coin follows the
	 * same rule.
	 */
	public int number = -1;
	public String coinType = "";
	public int coin = -1;
	/**
	 * Only the no-argument constructor leaves this at 0, and because toJson checks timestamp >= 0,
	 * a 0 is still written as ts.
	 */
	public long timestamp = 0;
	public String level = "";
	
	public UseBean() {
		
	}
	
	public UseBean(String name, String type, int number, int coin) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}
	
	public UseBean(String name, String type, int number, int coin, String level) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}
	
	public UseBean(String name, String type, int number, String coinType, int coin) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.coinType = coinType;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}
	
	public UseBean(String name, String type, int number, String coinType, int coin, String level) {
		this.name = name;
		this.type = type;
		this.number = number;
		this.coinType = coinType;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}
	
	/**
	 * Overloads without a type parameter leave type empty, so it is omitted from the JSON.
	 */
	public UseBean(String name, int number, int coin) {
		this.name = name;
		this.number = number;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}

	public UseBean(String name, int number, int coin, String level) {
		this.name = name;
		this.number = number;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}
	
	public UseBean(String name, int number, String coinType, int coin) {
		this.name = name;
		this.number = number;
		this.coinType = coinType;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}
	
	public UseBean(String name, int number, String coinType, int coin, String level) {
		this.name = name;
		this.number = number;
		this.coinType = coinType;
		this.coin = coin;
		this.timestamp = DeviceUtil.currentTimeSeconds();
		this.level = level;
	}
	
	/**
	 * For example, new UseBean("sword", 2, 50) yields name, number 2, coin 50 and ts, while type,
	 * coinType and level are left out as empty strings. Exceptions and Errors are logged, not
	 * thrown, so a caller always gets an object back.
	 */
	public JSONObject toJson() {
		JSONObject one = new JSONObject();
		try {
			if (!TextUtils.isEmpty(name)) {
				one.put("name", name);
			}
			if (!TextUtils.isEmpty(type)) {
				one.put("type", type);
			}
			if (number >= 0) {
				one.put("number", number);
			}
			if (!TextUtils.isEmpty(coinType)) {
				one.put("coinType", coinType);
			}
			if (coin >= 0) {
				one.put("coin", coin);
			}
			if (timestamp >= 0) {
				one.put("ts", timestamp);
			}
			if (!TextUtils.isEmpty(level)) {
				one.put("level", level);
			}
		} catch (Exception ex) {
			Logger.logException(TAG, ex);
		} catch (Error err) {
			Logger.logError(TAG, err);
		}
		
		return one;
	}
}
