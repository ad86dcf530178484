/*
 * Part of the UC channel SDK stand-in: the named params of a call.
 */
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
