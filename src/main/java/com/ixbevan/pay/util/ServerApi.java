/*
 * Sends the login-token check and the order request, parses each reply into a bean and reports the
 * outcome as a statistics event. Both calls build a query from channel, app id and SDK versions.
 * Each sends it to a randomly picked built-in host, with a randomly picked cached host as
 * fallback. The form body holds device and app fields plus a fresh random key, and is XOR-encoded
 * before HttpHelper.postWithFallback sends it. The same key is then passed with the reply to the
 * bean's parseResponse. Exceptions are caught, so failures show up as a bean with empty fields.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevan.common.IxConstants;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.bean.OrderBean;
import com.ixbevan.pay.bean.UserBean;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.stat.AStatAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ServerApi {

    private static String TAG = "IXServerApi";

    /**
     * Returns a UserBean on every path, so callers must test user.id, which is non-empty only on
     * success. A null token is sent as an empty value, and empty channel ids are left out of the
     * body.
     */
    public static UserBean checkToken(Context context, String token, String channelUserId, String channelAppKeyId) {
        UserBean user = new UserBean();
        try {
            String ixAppId = PayUtils.getAppId(context);
            String urlHttpdns = "/pm/checktoken?t=" + urlEncode(IXAppConfigs.getIxbevanPayChannel())
                    + "" + urlEncode(ixAppId) + "" + urlEncode(IXProxy.IX_PAY_SDK_VER)
                    + "" + urlEncode(IXAppConfigs.getIxbevanChannelSdkVersion());
            String host = "http://" + SharedPrefsHelper.getRandomDefaultHost(context)
                    + urlHttpdns;
            String hostApi = "http://" + SharedPrefsHelper.getRandomCachedHost(context)
                    + urlHttpdns;

            if (token == null) {
                token = "";
            }

            // The key is sent in the body and must be the same value later given to parseResponse,
            // so it is made once per call.
            String randomCode = PayUtils.generateRandomCode();
            StringBuilder userInfo = new StringBuilder();
            userInfo.append("token=").append(urlEncode(token));
            if (!TextUtils.isEmpty(channelUserId)) {
                userInfo.append("&channId=").append(urlEncode(channelUserId));
            }
            if (!TextUtils.isEmpty(channelAppKeyId)) {
                userInfo.append("&channAppKeyId=").append(urlEncode(channelAppKeyId));
            }
            userInfo.append("").append(PayUtils.getVersionCode(context));
            userInfo.append("").append(urlEncode(PayUtils.getVersionName(context)));
            userInfo.append("").append(PayUtils.getImeiMd5(context));
            userInfo.append("").append(PayUtils.getDeviceId(context));
            userInfo.append("&key=").append(randomCode);
            userInfo.append("&packName=").append(context.getPackageName());
            userInfo.append("&ixid=").append(PayUtils.getExtensionData(context));
            userInfo.append("").append(PayUtils.hasSavedSignature(context));

            String channel = PayUtils.getMetaData(context, "");
            if (!TextUtils.isEmpty(channel)) {
                userInfo.append("&channel=").append(channel);
            }

            // The whole form string is XOR-encoded with the shared key, then URL-encoded as the
            // single content parameter.
            String content = PayUtils.xorEncode(IxConstants.encodedKey, userInfo.toString());
            String postInfo = "content=" + urlEncode(content);
            String loginStr = HttpHelper.postWithFallback(context,
                    host, hostApi, postInfo);

            // loginStr is empty if both posts failed, and the id test below then takes the failure
            // branch.
            user.parseResponse(randomCode, loginStr);
            // On success the signature flag is saved and, if the reply carried a client IP, that
            // IP is stored XOR-encoded. The user is then registered with the statistics agent,
            // with age and sex passed through parseIntOrZero.
            if (!TextUtils.isEmpty(user.id)) {
                PayUtils.saveSignature(context);
                if (!TextUtils.isEmpty(user.clientIp)) {
                    SharedPrefsHelper.saveValue(context, "", PayUtils.xorEncode(IxConstants.encodedKey,
                            user.clientIp));
                }
                
                AStatAgent.setQid(context, user.id, "");
                AStatAgent.player(user.id, user.name, PayUtils.parseIntOrZero(user.age), PayUtils.parseIntOrZero(user.sex), IXAppConfigs.getIxbevanPayChannel(), 
                        "", "", "");
                
                Map<String, String> eventmap = new HashMap<String, String>();
                eventmap.put("status", "");
                eventmap.put("", user.id);
                AStatAgent.event(context, "login", eventmap); 
            } else {
                Map<String, String> eventmap = new HashMap<String, String>();
                eventmap.put("status", "fail");
                eventmap.put("reason", "-9");
                AStatAgent.event(context, "login", eventmap); 
            }

            
        } catch (Exception e) {
            // This method catches Errors as well as exceptions, unlike requestOrder, which catches
            // only exceptions.
            Logger.logException(TAG, e);
        } catch (Error e) {
            Logger.logError(TAG, e);
        }

        return user;
    }

    /**
     * Returns an OrderBean whose orderId is set only on success. A null gameData causes a
     * NullPointerException that is caught, leaving an order without an id. Null strings are sent
     * as empty values by urlEncode, except createTime, which is appended unencoded, so a null
     * becomes the text null.
     */
    public static OrderBean requestOrder(Context context, String channelUserId, String productName,
            String productId, String amount, String extraInfo, String notifyUrl,
            String createTime, final IXUserGameData gameData) {
        OrderBean order = new OrderBean();
        try {
            // create order
            String ixAppId = PayUtils.getAppId(context);
            String urlHttpdns = "/pm/reqorder?t=" + urlEncode(IXAppConfigs.getIxbevanPayChannel())
                    + "" + urlEncode(ixAppId) + "" + urlEncode(IXProxy.IX_PAY_SDK_VER)
                    + "" + urlEncode(IXAppConfigs.getIxbevanChannelSdkVersion());
            String host = "http://" + SharedPrefsHelper.getRandomDefaultHost(context)
                    + urlHttpdns;
            String hostApi = "http://" + SharedPrefsHelper.getRandomCachedHost(context)
                    + urlHttpdns;

            String randomCode = PayUtils.generateRandomCode();
            StringBuilder orderInfo = new StringBuilder();
            orderInfo.append("channId=").append(urlEncode(channelUserId));
            orderInfo.append("&productName=").append(urlEncode(productName));
            orderInfo.append("&productId=").append(urlEncode(productId));
            orderInfo.append("&amount=").append(urlEncode(amount));
            orderInfo.append("&notifyUrl=").append(urlEncode(notifyUrl));
            orderInfo.append("&createTime=").append(createTime);
            orderInfo.append("").append(PayUtils.getVersionCode(context));
            orderInfo.append("").append(urlEncode(PayUtils.getVersionName(context)));
            orderInfo.append("").append(PayUtils.getImeiMd5(context));
            orderInfo.append("").append(PayUtils.getDeviceId(context));
            orderInfo.append("&key=").append(randomCode);
            orderInfo.append("&packName=").append(context.getPackageName());
            orderInfo.append("&extraInfo=").append(urlEncode(extraInfo));
            
            // Only non-empty game fields are joined. The result is URL-encoded as one user value
            // before the outer XOR and content encoding.
            StringBuilder dataBuilder = new StringBuilder();
            if(!TextUtils.isEmpty(gameData.getUserRoleId())) {
            	dataBuilder.append("").append(gameData.getUserRoleId());
            }
            if(!TextUtils.isEmpty(gameData.getUserRoleName())) {
            	dataBuilder.append("").append(gameData.getUserRoleName());
            }
            if(!TextUtils.isEmpty(gameData.getUserBalance())) {
            	dataBuilder.append("").append(gameData.getUserBalance());
            }
            if(!TextUtils.isEmpty(gameData.getUserRoleLevel())) {
            	dataBuilder.append("").append(gameData.getUserRoleLevel());
            }
            if(!TextUtils.isEmpty(gameData.getUserVipLevel())) {
            	dataBuilder.append("").append(gameData.getUserVipLevel());
            }
            if(!TextUtils.isEmpty(gameData.getUserZoneId())) {
            	dataBuilder.append("").append(gameData.getUserZoneId());
            }
            if(!TextUtils.isEmpty(gameData.getUserZoneName())) {
            	dataBuilder.append("").append(gameData.getUserZoneName());
            }
            if(!TextUtils.isEmpty(gameData.getUserPartyName())) {
            	dataBuilder.append("").append(gameData.getUserPartyName());
            }
            
            orderInfo.append("&user=").append(urlEncode(dataBuilder.toString()));
            orderInfo.append("&ixid=").append(PayUtils.getExtensionData(context));

            String channel = PayUtils.getMetaData(context, "");
            if (!TextUtils.isEmpty(channel)) {
                orderInfo.append("&channel=").append(channel);
            }

            String content = PayUtils.xorEncode(IxConstants.encodedKey, orderInfo.toString());
            String postInfo = "content=" + urlEncode(content);
            String orderStr = HttpHelper.postWithFallback(context,
                    host, hostApi, postInfo);
            order.parseResponse(randomCode, orderStr);
            // Both branches send an order event with the product fields, and only success adds the
            // order id. Values go into the map as they are, so null arguments stay null there.
            if (!TextUtils.isEmpty(order.orderId)) {
                Map<String, String> eventmap = new HashMap<String, String>();
                eventmap.put("productId", productId);
                eventmap.put("amount", amount);
                eventmap.put("extraInfo", extraInfo);
                eventmap.put("productName", productName);
                eventmap.put("orderId", order.orderId);
                eventmap.put("status", "");
                AStatAgent.event(context, "order", eventmap);
            } else {
                Map<String, String> eventmap = new HashMap<String, String>();
                eventmap.put("productId", productId);
                eventmap.put("amount", amount);
                eventmap.put("extraInfo", extraInfo);
                eventmap.put("productName", productName);
                eventmap.put("status", "fail");
                AStatAgent.event(context, "order", eventmap);
            }

        } catch (Exception e) {
            Logger.logException(TAG, e);
        }

        return order;
    }

    /**
     * Maps null to an empty string before encoding, and encodes spaces as + in form style. The
     * catch cannot run in practice, since every Java platform must support UTF-8.
     */
    private static String urlEncode(String str) {
        String ret = "";
        try {
            ret = URLEncoder.encode(str == null ? "" : str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.logException(TAG, e);
        }

        return ret;
    }
}
