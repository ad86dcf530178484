/*
 * Records one payment for the stat queue: the cash amount and its type, the coins or the number
 * of props bought, the source, and the player's level and rank, stamped in seconds. As in BuyBean,
 * unset fields keep empty strings and -1, and toJson leaves them out.
 */
package com.ixbevan.stat.bean;

import android.text.TextUtils;

import com.ixbevan.stat.tracker.DeviceUtil;
import com.ixbevan.stat.tracker.Logger;

import org.json.JSONObject;

public class PayBean {
	private static String TAG = "PayBean";
	/** 现金金额 **/
	public int cash = -1;
	/** 现金类型 **/
	public String cashType = "";
	/** 游戏币数量 **/
	public int coin = -1;
	/** 道具数量 **/
	public int number = -1;
	/** 道具名 **/
	public String props = "";
	/** 支付渠道来源 **/
	public int source = -1;
	public String level = "";
	public String rank = "";
	public long timestamp = 0;

	/**
	 * Every public constructor ends here, passing -1 for the count it lacks (coin or number) and
	 * "" for missing strings, so toJson leaves those out; the timestamp is taken now, in seconds.
	 */
	private PayBean(int cash, String cashType, int coin, int number, String props, int source, String level, String rank) {
		this.cash = cash;
		this.cashType = cashType;
		this.coin = coin;
		this.number = number;
		this.props = props;
		this.source = source;
		this.level = level;
		this.rank = rank;
		this.timestamp = DeviceUtil.currentTimeSeconds();
	}

	/**
	 * For example new PayBean(1999, 100, 1) sets cash 1999, coin 100 and source 1 with number -1,
	 * and toJson gives the keys cash, coin, source and ts only.
	 */
	public PayBean(int cash, int coin, int source) {
		this(cash, "", coin, -1, "", source, "", "");
	}

	public PayBean(int cash, String cashType, int coin, int source) {
		this(cash, cashType, coin, -1, "", source, "", "");
	}

	public PayBean(int cash, int coin, int source, String level, String rank) {
		this(cash, "", coin, -1, "", source, level, rank);
	}

	public PayBean(int cash, String cashType, int coin, int source, String level, String rank) {
		this(cash, cashType, coin, -1, "", source, level, rank);
	}

	/**
	 * The props family sets coin to -1 instead of number; its String argument keeps these
	 * overloads apart from the coin ones of the same arity.
	 */
	public PayBean(int cash, int number, String props, int source) {
		this(cash, "", -1, number, props, source, "", "");
	}

	public PayBean(int cash, String cashType, int number, String props, int source) {
		this(cash, cashType, -1, number, props, source, "", "");
	}

	public PayBean(int cash, int number, String props, int source, String level, String rank) {
		this(cash, "", -1, number, props, source, level, rank);
	}

	public PayBean(int cash, String cashType, int number, String props, int source, String level, String rank) {
		this(cash, cashType, -1, number, props, source, level, rank);
	}

	public JSONObject toJson() {
		JSONObject one = new JSONObject();
		try {
			// The checks use >= 0, so a cash or count of 0 is still written and only the -1
			// default is dropped; ts is always written.
			if (cash >= 0)
				one.put("cash", cash);
			if (!TextUtils.isEmpty(cashType))
				one.put("cashType", cashType);
			if (coin >= 0)
				one.put("coin", coin);
			if (number >= 0)
				one.put("number", number);
			if (!TextUtils.isEmpty(props))
				one.put("props", props);
			if (source >= 0)
				one.put("source", source);
			if (!TextUtils.isEmpty(level))
				one.put("level", level);
			if (!TextUtils.isEmpty(rank))
				one.put("rank", rank);
			one.put("ts", timestamp);
		} catch (Exception e) {
			Logger.logException(TAG, e);
		} catch (Error e) {
			Logger.logError(TAG, e);
		}
		return one;
	}
}
