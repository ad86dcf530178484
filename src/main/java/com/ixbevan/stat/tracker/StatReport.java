/*
 * Builds one statistics report by copying app, device, session and payment values into fields when
 * it is constructed, then serializes those fields to a JSONObject with toJson or writes part of
 * them to the debug log with logSummary. Most values come from DeviceUtil and Prefs. A few come
 * from static StatSessionManager fields, which take precedence over the stored Prefs values when
 * they are non-empty. After construction the object only reads its fields, so the report reflects
 * the state at the moment it was built.
 */
package com.ixbevan.stat.tracker;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class StatReport {
    private static String logTag = "AHeader";

    private String appName = "";
    private String appId = "";
    private String channel = "";
    private String channelType = ""; // '渠道类型'
    private String payVersion = ""; // '支付版本号'
    private String pushVersion = ""; // '推送版本号'
    private String packageName = ""; // '包名'
    private String versionName = ""; // '当前版本号'
    private String versionCode = ""; // '当前版本编码'
    private String lastVersion = ""; // '上次安装/升级版本号'
    private String netType = "";
    private String macAddress = "";
    private String language = "";
    private String country = "";
    private String model = "";
    private String board = "";
    private String brand = "";
    private String  imei = "";
    private String imsi = "";
    private String operator = "";
    private String screen = "";
    private String cpu = "";
    private String manufacturer = "";
    private String osVersion = "";
    /**
     * Sent under the "os" key by toJson and printed by logSummary.
     */
    public static final String OS_NAME = "Android";
    private long totalSession = 0;
    private long todaySession = 0;
    private String rid = "";
    private String tid = "";
    private long ttimes = 0;
    private int sessionNum = 0;
    
    private String mTag = "";
    private String sTag = "";
    private String imeiMd5 = "";
    private String deviceId = "";
    private String registerId = "";
    private String qid = "";
    private String ctime = "";
    private long ttf = 0;
    private String engine="";
    private long payet = 0;
    private long paytimes = 0;

    private String realMsg = "";

    /**
     * Takes every value at construction time, so a later change in preferences or session state
     * does not reach an existing report. sessionNum and realMsg are the only values the caller
     * supplies directly.
     */
    protected StatReport(Context c,int sessionNum,String realMsg) {
        appName = DeviceUtil.getAppName(c);
        // When a StatSessionManager value is empty, the constructor falls back to manifest
        // metadata or to a value stored in Prefs. The same pattern repeats for the next three
        // fields.
        if (TextUtils.isEmpty(StatSessionManager.appId)) {
            appId = DeviceUtil.getMetaData(c, "IXBEVAN_APPID");
        } else {
            appId = StatSessionManager.appId;
        }
        channel = DeviceUtil.getMetaData(c, "IXBEVAN_CHANNEL");

        if (TextUtils.isEmpty(StatSessionManager.channType)) {
            channelType = Prefs.get(c, "channType", "");
        } else {
            channelType = StatSessionManager.channType;
        }

        if (TextUtils.isEmpty(StatSessionManager.payVersion)) {
            payVersion = Prefs.get(c, "payVersion", "");
        } else {
            payVersion = StatSessionManager.payVersion;
        }

        if (TextUtils.isEmpty(StatSessionManager.pushVersion)) {
            pushVersion = Prefs.get(c, "pushVersion", "");
        } else {
            pushVersion = StatSessionManager.pushVersion;
        }
        
        packageName = DeviceUtil.getPackageName(c);
        versionName = DeviceUtil.getVersionName(c);
        versionCode = DeviceUtil.getVersionCode(c);
        netType = DeviceUtil.getNetworkType(c);
        
        language = DeviceUtil.getLanguage();
        country = DeviceUtil.getCountry();
        
        model = DeviceUtil.getModel();
        imei = DeviceUtil.getImei(c);
        imsi = DeviceUtil.getImsi(c);
        operator = DeviceUtil.getOperatorName(c);
        screen = DeviceUtil.getScreenSize(c);
        manufacturer = DeviceUtil.getManufacturer();
        osVersion = DeviceUtil.getOsVersion();
        cpu = DeviceUtil.getCpuInfo();

        // Stays empty until something stores "lastVersion" in Prefs, and toJson then omits the
        // key.
        lastVersion = Prefs.get(c, "lastVersion", "");

        // ttimes is loaded using rid, channel and packageName, so those three must already be
        // assigned at this point.
        rid = DeviceUtil.getRandId(c);
        tid = DeviceUtil.generateTimeId();
        ttimes = DeviceUtil.loadLaunchTimes(c, rid, channel, packageName);

        board = DeviceUtil.getBoard();
        brand = DeviceUtil.getBrand();
        macAddress = DeviceUtil.getMacAddress(c);

        // Both counters default to 0 when Prefs holds no value yet.
        totalSession = Prefs.get(c, "totalSession", 0L);
        todaySession = Prefs.get(c, "todaySession", 0L);
        this.sessionNum = sessionNum;

        // The reported value is the stored count plus one. For example, a stored ttf of 5 is sent
        // as 6, and a device with no stored value sends 1.
        ttf = Prefs.get(c, "ttf", 0L) + 1;
        mTag = StatSessionManager.moduleName;
        sTag = StatSessionManager.sdkName;
        imeiMd5 = DeviceUtil.getImeiMd5(c);
        deviceId = DeviceUtil.getDeviceId(c);
        registerId = DeviceUtil.getUniqueKey(c);
        qid = StatSessionManager.qid;
        ctime = DeviceUtil.getCTime(c);
        engine = Prefs.get(c, "engine", "");
        payet =  Prefs.get(c, "payet", 0L);
        paytimes = Prefs.get(c, "paytimes", 0L);
        
        this.realMsg = realMsg;
    }

    /**
     * Keys whose values are optional are added only when non-empty, so the receiver cannot rely on
     * them being present. Any exception or Error is logged and swallowed. The object built up to
     * that point is returned rather than null.
     */
    protected JSONObject toJson() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("appName", appName);
            jobj.put("appId", appId);
            if(!TextUtils.isEmpty(channel)){
                jobj.put("channel", channel); //通道号
            }
            if(!TextUtils.isEmpty(channelType)){
                jobj.put("channType", channelType); // '渠道类型'
            }
            if(!TextUtils.isEmpty(payVersion)) {
                jobj.put("payVersion", payVersion); // '支付版本号'
            }
            if(!TextUtils.isEmpty(pushVersion)) {
                jobj.put("pushVersion", pushVersion); // '推送版本号'
            }
            jobj.put("packname", packageName); // '包名'
            jobj.put("versionName", versionName); // '当前版本号'
            jobj.put("versionCode", versionCode); // '当前版本编码'
            if(!TextUtils.isEmpty(lastVersion)) {
                jobj.put("lastVersion", lastVersion); // '上次安装/升级版本号'
            }
            jobj.put("netType", netType);
            jobj.put("language", language);
            jobj.put("country", country);
            jobj.put("model", model);
            jobj.put("imei", imei);
            jobj.put("imsi", imsi);
            jobj.put("operator", operator);
            jobj.put("screen", screen);
            jobj.put("manufacturer", manufacturer);
            jobj.put("osVersion", osVersion);
            jobj.put("sdkVersion", StatSessionManager.SDK_VERSION);
            jobj.put("os", OS_NAME);
            jobj.put("cpu", cpu);
            jobj.put("rid", rid);
            jobj.put("tid", tid);
            jobj.put("ttimes", ttimes);
            if(!TextUtils.isEmpty(macAddress)) {
                jobj.put("mac", macAddress);
            }
            jobj.put("board", board);
            jobj.put("brand", brand);
            jobj.put("totalSession", totalSession); //总启动次数
            jobj.put("todaySession", todaySession); //今日启动次数
            jobj.put("sessionNum", sessionNum); // '本次打开编号'
            
            jobj.put("ttf", ttf); // '累计游戏时间'
            jobj.put("mTag", mTag);
            if(!TextUtils.isEmpty(sTag)) {
                jobj.put("sTag", sTag);
            }
            jobj.put("m1", imeiMd5); // 'MD5（手机imei）'
            jobj.put("m2", deviceId);
            jobj.put("registerId", registerId); // '默认唯一设备ID'
            if(!TextUtils.isEmpty(qid)) {
                jobj.put("qid", qid);
            }
            jobj.put("ctime", ctime);	//'当前时间'
            if(!TextUtils.isEmpty(engine)) {
                jobj.put("engine", engine); //引擎版本号
            }
            
            // payet and paytimes are sent only when they equal exactly 1. Any other stored value,
            // such as 0 or 2, leaves the key out.
            if(1 == payet) {
                jobj.put("payet", payet);	//支付事件（1：支付（可选））
            }
            if(1 == paytimes) {
                jobj.put("paytimes", paytimes);	//支付计数（0：不支付。1支付（当payet事件带回））
            }
            if(!TextUtils.isEmpty(realMsg)) {
                jobj.put("realMsg", realMsg); // '真实数据'
            }
        } catch (Exception e) {
            Logger.logException(logTag, e);
        } catch (Error e) {
            Logger.logError(logTag, e);
        }
        return jobj;
    }

    /**
     * Prints only a subset of the report fields, and output appears only while
     * StatSessionManager.enabled is true.
     */
    protected void logSummary() {
        //日志记录
        Logger.log(logTag, "sdkVersion: " + StatSessionManager.SDK_VERSION);
        Logger.log(logTag, "os: " + OS_NAME);
        Logger.log(logTag, "appName: " + appName);
        Logger.log(logTag, "appId: " + appId);
        Logger.log(logTag, "channel: " + channel);
        Logger.log(logTag, "packname: " + packageName);
        
        Logger.log(logTag, "versionName: " + versionName);
        Logger.log(logTag, "lastVersion: " + lastVersion);
        Logger.log(logTag, "versionCode: " + versionCode);
        Logger.log(logTag, "netType: " + netType);       
        Logger.log(logTag, "mac: " + macAddress);
        Logger.log(logTag, "language: " + language);
        Logger.log(logTag, "country: " + country);
        Logger.log(logTag, "model: " + model);
        Logger.log(logTag, "board: " + board);
        Logger.log(logTag, "imei: " + imei);
        Logger.log(logTag, "imsi: " + imsi);
        Logger.log(logTag, "operator: " + operator);
        Logger.log(logTag, "screen: " + screen);
        Logger.log(logTag, "manufacturer: " + manufacturer);
        Logger.log(logTag, "osVersion: " + osVersion);
        Logger.log(logTag, "cpu: " + cpu);
        Logger.log(logTag, "totalSession: " + totalSession);
        Logger.log(logTag, "todaySession: " + todaySession);
        Logger.log(logTag, "rid: " + rid);
        Logger.log(logTag, "tid: " + tid);
        Logger.log(logTag, "sessionNum: " + sessionNum);
        Logger.log(logTag, "mTag: " + mTag);
        Logger.log(logTag, "sTag: " + sTag);
    }
}
