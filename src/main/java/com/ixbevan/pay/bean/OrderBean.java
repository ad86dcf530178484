/*
 * Holds order details parsed from a JSON reply whose data string is first decoded with
 * distributor. Each field starts as "" and is overwritten only when its key is present and
 * non-null.
 */
package com.ixbevan.pay.bean;

import android.text.TextUtils;

import com.ixbevan.pay.util.Logger;
import com.ixbevan.pay.util.PayUtils;

import org.json.JSONObject;

/**
 * 纯代理接口结构封装
 *
 */
public class OrderBean {
	private static String TAG = "APOrderBean";
	public String orderId = "";
	public String time = "";
	public String notifyUrl = "";
	public String ext = "";

	public void log() {
		Logger.logInfo(TAG, "orderId: ", orderId);
		Logger.logInfo(TAG, "time: ", time);
		Logger.logInfo(TAG, "notifyUrl: ", notifyUrl);
		Logger.logInfo(TAG, "ext: ", ext);
	}

	/**
	 * The parameter TAG hides the static field, so these lines log under the caller's tag.
	 */
	public void log(String TAG) {
		Logger.logInfo(TAG, "orderId: ", orderId);
		Logger.logInfo(TAG, "time: ", time);
		Logger.logInfo(TAG, "notifyUrl: ", notifyUrl);
		Logger.logInfo(TAG, "ext: ", ext);
	}

	public void parseResponse(String distributor, String result) {
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jo = new JSONObject(result);
				if (!jo.isNull("ret")) {
					String ret = jo.getString("ret");
					// Any ret other than "ok" is dropped without being stored, and the fields stay
					// untouched.
					if ("ok".equals(ret)) {
						if (!jo.isNull("data")) {
							String info = jo.getString("data");
							info = PayUtils.xorDecode(distributor, info);
							Logger.logInfo(TAG, "info: ", info);
							JSONObject joData = new JSONObject(info);
							if (!joData.isNull("orderId")) {
								orderId = joData.getString("orderId");
							}
							if (!joData.isNull("time")) {
								time = joData.getString("time");
							}
							if (!joData.isNull("mpCallback")) {
								// The reply key mpCallback fills notifyUrl.
								notifyUrl = joData.getString("mpCallback");
							}
							if (!joData.isNull("ext")) {
								ext = joData.getString("ext");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, and fields set before the failure keep their new
			// values.
			Logger.logException(TAG, e);
		}
	}
}
