/*
 * Builds a one-entry JSONObject from a name and value, rethrowing any JSONException as an
 * unchecked RuntimeException.
 */
package com.ixbevan.pay.uc;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	public static JSONObject makeJson(String name, Object value) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put(name, value);
		} catch (JSONException e1) {
			e1.printStackTrace();
			throw new RuntimeException(e1);
		}
		return jsonObj;
	}
}
