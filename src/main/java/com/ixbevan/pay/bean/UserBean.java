/*
 * Parses a login reply into user fields. When ret is "ok", the data string is decoded with
 * distributor and then read as JSON for the user details. For any other ret, data is read as plain
 * JSON for only verify and reason. log then prints either the user details or the reason,
 * depending on verify. Each field is overwritten only when its key is present and non-null.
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
public class UserBean {
	private static String TAG = "APUserBean";
	public String ret = "";// ok
	public String clientIp = "";// xip
	public String id = "";// id
	public String extraToken = "";// ixt
	public String name = "";// name
	public String sex = "";// sex
	public String age = "";// age
	public String nick = "";// nick
	public String area = "";// area
	public String avatar = "";// avatar
	public String time = "";// ixx
	public String sign = "";// ixs
	/**
	 * Set from data in both branches; log uses it to choose which fields to print.
	 */
	public boolean verify = false;
	public String reason = "";

	public void log() {
		log(TAG);
	}

	public void log(String TAG) {
		Logger.logInfo(TAG, "ret: ", ret);
		Logger.logInfo(TAG, "verify: ", verify);
		if (verify) {
			Logger.logInfo(TAG, "xip: ", clientIp);
			Logger.logInfo(TAG, "id: ", id);
			Logger.logInfo(TAG, "ixt: ", extraToken);
			Logger.logInfo(TAG, "name: ", name);
			Logger.logInfo(TAG, "sex: ", sex);
			Logger.logInfo(TAG, "age: ", age);
			Logger.logInfo(TAG, "nick: ", nick);
			Logger.logInfo(TAG, "area: ", area);
			Logger.logInfo(TAG, "avatar: ", avatar);
			Logger.logInfo(TAG, "time: ", time);
			Logger.logInfo(TAG, "sign: ", sign);
		} else {
			Logger.logInfo(TAG, "reason: ", reason);
		}
	}

	public void parseResponse(String distributor, String result) {
		try {
			if (!TextUtils.isEmpty(result)) {
				JSONObject jo = new JSONObject(result);
				if (!jo.isNull("ret")) {
					// Stored before the "ok" check, so a caller can also read a failing value.
					ret = jo.getString("ret");
					if ("ok".equals(ret)) {
						if (!jo.isNull("data")) {
							String info = jo.getString("data");
							info = PayUtils.xorDecode(distributor, info);
							Logger.logInfo(TAG, "info: ", info);
							JSONObject joData = new JSONObject(info);
							if (!joData.isNull("xip")) {
								clientIp = joData.getString("xip");
							}
							if (!joData.isNull("id")) {
								id = joData.getString("id");
							}
							if (!joData.isNull("ixt")) {
								extraToken = joData.getString("ixt");
							}
							if (!joData.isNull("name")) {
								name = joData.getString("name");
							}
							if (!joData.isNull("sex")) {
								sex = joData.getString("sex");
							}
							if (!joData.isNull("age")) {
								age = joData.getString("age");
							}
							if (!joData.isNull("nick")) {
								nick = joData.getString("nick");
							}
							if (!joData.isNull("area")) {
								area = joData.getString("area");
							}
							if (!joData.isNull("avatar")) {
								avatar = joData.getString("avatar");
							}
							if (!joData.isNull("verify")) {
								// getBoolean accepts a boolean or the strings true and false and
								// throws on anything else. A throw here skips ixx and ixs, which
								// are read after this line.
								verify = joData.getBoolean("verify");
							}
							if (!joData.isNull("ixx")) {
								time = joData.getString("ixx");
							}
							if (!joData.isNull("ixs")) {
								sign = joData.getString("ixs");
							}
						}
					} else {
						// Unlike the success branch, the failure payload is parsed without being
						// decoded first.
						if (!jo.isNull("data")) {
							String info = jo.getString("data");
							Logger.logInfo(TAG, "info: ", info);
							JSONObject joData = new JSONObject(info);
							if (!joData.isNull("verify")) {
								verify = joData.getBoolean("verify");
							}
							if (!joData.isNull("reason")) {
								reason = joData.getString("reason");
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, so fields parsed before the failure stay set.
			Logger.logException(TAG, e);
		}
	}
}
