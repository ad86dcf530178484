/*
 * Gathers device identifiers, app package details and small helpers for the pay module. Identifier
 * getters read from TelephonyManager, a system property fetched by reflection, and Settings, then
 * keep results in static fields so later calls skip the lookup. getDeviceId feeds getSignKey,
 * getChannelUserId and buildIxUser, and getSignKey feeds the signature file handled by
 * saveSignature and hasSavedSignature through getDataFolder, readFile and writeFile. Only the
 * extension data cache is read and written under a lock.
 */
package com.ixbevan.pay.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.ixbevan.common.ApkChannelReader;
import com.ixbevan.common.IxConstants;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.login.IXUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Random;

/**
 * <p> ClassName:		{@link PayUtils}.java </p>
 */
public class PayUtils {

    private static String TAG = "Utils";

    /**
     * IMEI摘要（小写）缓存
     */
    private static String imeiMd5 = null;

    /**
     * 设备序列号
     */
    private static String serialNo = null;

    /**
     * android Id
     */
    private static String androidId = null;
    /**
     * DeviceId
     */
    private static String deviceId = null;

    /**
     * Looks up this app's own ApplicationInfo and returns its label; if the package lookup fails,
     * null is returned.
     */
    public static String getAppName(Activity activity) {
        String name = null;
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo applicationInfo;
            applicationInfo = pm.getApplicationInfo(activity.getPackageName(),
                    0);
            name = (String) pm.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return name;
    }

    /**
     * 获得IMEI码(手机唯一标识)
     *
     * @return
     */
    public static String getImei(Context ctx) {
        // Starts as an empty string so callers get "" rather than null, both when the telephony
        // service reports no id and when the call throws, such as a SecurityException.
        String IMEI = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            IMEI = telephonyManager.getDeviceId();
            if (IMEI == null) {
                IMEI = "";
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return IMEI;
    }

    /**
     * Same pattern as getImei but reads the subscriber id; null or a thrown exception both yield
     * "".
     */
    public static String getImsi(Context ctx) {
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return imsi;
    }

    /**
     * 将字符串用“”格式加密
     *
     * @param input
     * @return
     */
    public static String md5Hex(String input) {
        // Digests the input's bytes and renders each digest byte as two uppercase hex characters,
        // so the result is twice the digest length; any exception leaves the result null.
        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        String hexstr = null;
        try {
            byte[] btInput = input.getBytes();
            // 获得摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is promoted to int before shifting, so the mask keeps only the high
                // nibble; for byte 0xA7 this gives 0xA ('A') here and 0x7 ('7') below, producing
                // "A7".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            hexstr = new String(str);
        } catch (Exception e) {
        }

        return hexstr;
    }

    /**
     * 获取IMEI,然后加密形成小写,结果会被缓存
     *
     * @return
     */
    public static String getImeiMd5(Context ctx) {

        try {
            // Computed once and then reused for the process lifetime; with a null context nothing
            // is cached and null is returned until a call passes a context.
            if (imeiMd5 == null) {
                if (ctx != null) {
                    String imei = getImei(ctx);
                    imeiMd5 = md5Hex(imei).toLowerCase();
                }
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return imeiMd5;
    }

    /**
     * 获取设备的序列号
     *
     * @return
     */
    public static String getSerialNo() {
        // Calls the hidden SystemProperties.get(String) by reflection; it is static, so the
        // receiver passed to invoke is ignored. Errors such as linkage failures are caught as
        // well, and both failure paths cache "" so the lookup is not retried.
        if (serialNo == null) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serialNo = (String) (get.invoke(c, "ro.serialno"));
            } catch (Exception e) {
                Logger.logException(TAG, e);
                serialNo = "";
            } catch (Error e) {
                Logger.logError(TAG, e);
                serialNo = "";
            }
        }
        return serialNo;
    }

    /**
     * 获取AndroidId的方法
     *
     * @param resolver
     * @return
     */
    private static String getAndroidId(ContentResolver resolver) {
        // A null result is not cached, so the next call queries Settings again.
        if (androidId == null) {
            androidId = Settings.System.getString(resolver, Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * 由IMEI、序列号和AndroidId生成DeviceId
     *
     * @param ctx
     * @return
     */
    public static String getDeviceId(Context ctx) {
        try {
            // Concatenates IMEI, serial and Android id before digesting, so the id changes only if
            // one of those inputs changes. On failure "" is stored, and because it is no longer
            // null later calls return "" without recomputing.
            if (deviceId == null) {
                String imei = getImei(ctx);
                String serial = getSerialNo();
                String androidId = getAndroidId(ctx.getContentResolver());

                deviceId = PayUtils.md5Hex(imei + serial + androidId).toLowerCase();
            }

        } catch (Exception e) {
            deviceId = "";
            Logger.logException(TAG, e);
        } catch (Error e) {
            deviceId = "";
            Logger.logError(TAG, e);
        }
        return deviceId;
    }

    /**
     * 生成八位随机数
     *
     * @return
     */
    public static String generateRandomCode() {
        // Seeded from the current millisecond, so two calls made within the same millisecond
        // return the same code.
        Random seedRnd = new Random(new Date().getTime());
        // The modulus keeps the value below 100000000, i.e. at most eight decimal digits.
        long mcode = Math.abs(seedRnd.nextLong()) % 100000000;
        String mcode2 = "";
        // Left-pads to exactly eight characters; for example 4321 falls in the under-10000 branch
        // and becomes "00004321".
        if (mcode < 10) {
            mcode2 = "0000000" + mcode;
        } else if (mcode < 100) {
            mcode2 = "000000" + mcode;
        } else if (mcode < 1000) {
            mcode2 = "00000" + mcode;
        } else if (mcode < 10000) {
            mcode2 = "0000" + mcode;
        } else if (mcode < 100000) {
            mcode2 = "000" + mcode;
        } else if (mcode < 1000000) {
            mcode2 = "00" + mcode;
        } else if (mcode < 10000000) {
            mcode2 = "0" + mcode;
        } else {
            // Values from 10000000 up already have eight digits; the substring keeps the last
            // eight.
            String mcode3 = "" + mcode;
            mcode2 = mcode3.substring(mcode3.length() - 8);
        }
        return mcode2;
    }

    /**
     * 对字符串异或编码
     *
     * @param key
     * @param input
     * @return
     */
    public static String xorEncode(String key, String input) {
        // Each input byte is XORed with the key character at position i modulo the key length, so
        // a short key repeats; with key "k" (0x6B) the byte 'A' (0x41) becomes 0x2A. An empty key
        // makes the modulus divide by zero, which is caught and yields "".
        String code = "";
        try {
            char[] ENCODE_KEY = new char[key.length()];
            for (int i = 0; i < key.length(); i++) {
                ENCODE_KEY[i] = key.charAt(i);
            }
            byte[] de = input.getBytes();
            for (int i = 0; i < de.length; i++) {
                de[i] = (byte) (de[i] ^ ENCODE_KEY[i % (ENCODE_KEY.length)]);
            }
            // URL-safe alphabet without padding or line breaks, so the output can be placed in a
            // URL or form field unchanged; xorDecode must use the same flags.
            code = Base64.encodeToString(de, Base64.NO_PADDING + Base64.NO_WRAP + Base64.URL_SAFE);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return code;
    }

    /**
     * 对字符串异或解码
     *
     * @param key
     * @param code
     * @return
     */
    public static String xorDecode(String key, String code) {
        // Reverses xorEncode: Base64-decodes with the same flags, then applies the same XOR, which
        // is its own inverse, so xorDecode(k, xorEncode(k, s)) returns s. There is no try block,
        // so an empty key or malformed Base64 throws to the caller.
        char[] ENCODE_KEY = new char[key.length()];
        for (int i = 0; i < key.length(); i++) {
            ENCODE_KEY[i] = key.charAt(i);
        }
        byte[] de = Base64.decode(code, Base64.NO_PADDING + Base64.NO_WRAP + Base64.URL_SAFE);
        for (int i = 0; i < de.length; i++) {
            de[i] = (byte) (de[i] ^ ENCODE_KEY[i % (ENCODE_KEY.length)]);
        }
        return new String(de);

    }

    /**
     * 判断字符串是否是数字
     */
    public static boolean isNumeric(String str) {
        // Null or empty input is false; otherwise every character must be a digit, so a sign or
        // decimal point ("-5", "1.0") makes it false.
        boolean bRes = true;
        if (str == null || "".equals(str)) {
            bRes = false;
        } else {
            for (int i = str.length(); --i >= 0; ) {
                if (!Character.isDigit(str.charAt(i))) {
                    return false;
                }
            }
        }
        return bRes;
    }

    /**
     * Reads the manifest meta-data bundle; appending toString means numeric entries come back as
     * text, and a missing key or any failure returns "".
     */
    public static String getMetaData(Context ctx, String name) {
        String retVal = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null && ai.metaData.get(name) != null) {
                retVal = retVal + ai.metaData.get(name).toString();
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return retVal;
    }

    /**
     * 获取应用版本号
     *
     * @param ctx
     * @return
     */
    public static int getVersionCode(Context ctx) {
        // Returns 0 when the package info cannot be read.
        int ret = 0;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pkInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            if (pkInfo != null) {
                ret = pkInfo.versionCode;
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return ret;
    }

    /**
     * 获取应用版本名称
     *
     * @param ctx
     * @return
     */
    public static String getVersionName(Context ctx) {
        // Returns "" only when the lookup throws.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pkInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            if (pkInfo != null) {
                return pkInfo.versionName;
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return "";
    }

    private static String appId = "";

    /**
     * The cache is refilled whenever it is empty, so a missing meta-data value is looked up again
     * on every call; once non-empty it is kept.
     */
    public static String getAppId(Context ctx) {
        if (TextUtils.isEmpty(appId)) {
            appId = PayUtils.getMetaData(ctx, "");
            if (appId == null) {
                appId = "";
            }
        }
        return appId;
    }

    /**
     * Valid only if the string is non-empty and parses as an int; "12345" passes, while "12a" or
     * an overflowing "9999999999" fail and show a toast. The parameter hides the static appId
     * field.
     */
    public static boolean checkAppId(Context ctx, String appId) {
        boolean isAppIdValid = false;
        try {
            if (TextUtils.isEmpty(appId) == false) {
                Integer.parseInt(appId);
                isAppIdValid = true;
            }
        } catch (Exception e) {
        }

        if ((isAppIdValid == false)) {
            Toast.makeText(ctx, "请到接入平台获取您的有效appId", Toast.LENGTH_LONG).show();
        }
        return isAppIdValid;
    }

    /**
     * Calling getAppId first fills the static field, which the same integer check below then
     * reads.
     */
    public static boolean checkStoredAppId(Context ctx) {
        getAppId(ctx);

        boolean isAppIdValid = false;
        try {
            if (TextUtils.isEmpty(appId) == false) {
                Integer.parseInt(appId);
                isAppIdValid = true;
            }
        } catch (Exception e) {
        }

        if ((isAppIdValid == false)) {
            Toast.makeText(ctx, "请到接入平台获取您的有效appId", Toast.LENGTH_LONG).show();
        }
        return isAppIdValid;
    }

    /**
     * 解析字符串为int，如果为null或无法解析，返回0
     *
     * @param s
     * @return
     */
    public static int parseIntOrZero(String s) {
        // isNumeric already rules out empty text and signs, so the remaining failure is overflow,
        // e.g. "3000000000" throws, is logged and yields 0.
        int result = 0;
        try {
            if (isNumeric(s)) {
                result = Integer.parseInt(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logWarn(TAG, "", e.toString());
        }
        return result;
    }

    /**
     * 判断网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // Shows a toast when no active network is available, so it must be called from a thread
        // with a Looper, normally the main thread.
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cManager != null) {
            NetworkInfo nInfo = cManager.getActiveNetworkInfo();
            if ((nInfo != null) && nInfo.isAvailable()) {
                return true;
            }
        }

        Toast.makeText(context, "无法连接到网络，请检查您的手机网络设置！", Toast.LENGTH_SHORT).show();

        return false;
    }

    private static Object lock = new Object();
    private static String extensionData = null;

    /**
     * 获取从apk文件读取的渠道扩展数据，结果会被缓存
     *
     * @param context
     * @return
     */
    public static String getExtensionData(Context context) {
        // Holding the lock keeps concurrent first callers from reading the APK more than once; an
        // empty cached value is treated as unread and triggers another read.
        synchronized (lock) {
            if (TextUtils.isEmpty(extensionData) == false) {
                return extensionData;
            }

            extensionData = readApkExtension(context);
        }

        Logger.logInfo(TAG, "getAppExtensionData=", extensionData);
        return extensionData;
    }

    private static String readApkExtension(Context context) {
        // sourceDir is the path of the installed APK file, which ApkChannelReader parses for
        // channel data.
        String apkPath = context.getApplicationInfo().sourceDir;

        String ret;

        //File path is not empty, and read file data.
        if (!TextUtils.isEmpty(apkPath)) {
            ret = ApkChannelReader.readExtension(apkPath);

            // A result starting with the error label is treated like an empty one and falls
            // through to the default label.
            if (!TextUtils.isEmpty(ret) && !ret.startsWith(IxConstants.errorLabel)) {
                return ret;
            }
        }

        // Reading failed or returned an error, so just return default string here.
        ret = "" + IxConstants.defaultLabel;
        return ret;
    }

    /**
     * Combines appId, pay channel and device id before digesting, so the key is fixed for a given
     * app, channel and device.
     */
    public static String getSignKey(Context ctx) {
        return md5Hex(getAppId(ctx) + IXAppConfigs.getIxbevanPayChannel() + getDeviceId(ctx));
    }

    /**
     * Returns 1 if the stored file text contains the current sign key, else 0; when the folder
     * does not exist it is created and 0 is returned without reading.
     */
    public static int hasSavedSignature(Context context) {
        int ret = 0;
        File dataFolder = getDataFolder(context);
        if (dataFolder.exists() == false) {
            dataFolder.mkdirs();
        } else {
            File file = new File(dataFolder, "");
            if (file.exists()) {
                String fileStr = readFile(file);
                if (!TextUtils.isEmpty(fileStr) && fileStr.indexOf(getSignKey(context)) > -1) {
                    ret = 1;
                }
            }
        }
        return ret;
    }

    /**
     * Appends the sign key only when the file lacks it, so repeated calls do not duplicate it; the
     * whole text is then rewritten.
     */
    public static void saveSignature(Context context) {
        File dataFolder = getDataFolder(context);

        if (dataFolder.exists() || dataFolder.mkdirs()) {
            File file = new File(dataFolder, "");
            String fileStr = readFile(file);
            if (fileStr == null) {
                fileStr = EMPTY_STRING;
            }
            if (fileStr.length() == 0 || fileStr.indexOf(getSignKey(context)) == -1) {
                fileStr += getSignKey(context) + EMPTY_STRING;
                writeFile(fileStr, file);
            }
        }
    }

    private static final String DATA_FILE_NAME = "data";
    private static final String EMPTY_STRING = "";

    /**
     * Uses the external storage root when it is mounted, else the app's internal files directory,
     * with a "data" subfolder in both cases.
     */
    public static File getDataFolder(Context context) {
        File dir;
        String dir_path;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir_path = Environment.getExternalStorageDirectory().getPath();
        } else {
            dir_path = context.getFilesDir().getPath();
        }
        dir = new File(dir_path, "data");
        return dir;
    }

    /**
     * 读文件
     *
     * @param file
     * @return 字符串
     */
    public static String readFile(File file) {
        // Reads the whole file into a buffer sized from its length and decodes it as UTF-8; a
        // missing file or any error returns "".
        String re = EMPTY_STRING;
        FileInputStream inStream = null;
        try {
            if (file.exists()) {
                inStream = new FileInputStream(file);
                byte[] buffer = new byte[(int) file.length()];
                inStream.read(buffer);
                re = new String(buffer, 0, buffer.length, "UTF-8");
                inStream.close();
            }
        } catch (Exception e) {

            Logger.logWarn("getFileContent", e.toString());
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    Logger.logWarn("getFileContent", e.toString());
                }
            }
        }

        return re;
    }

    /**
     * 写文件
     *
     * @param content    写入文件的内容
     * @param targetFile 目标文件
     */
    public static void writeFile(String content, File targetFile) {
        // Empty content is rejected before the stream opens, so this method never truncates a file
        // to empty.
        if (TextUtils.isEmpty(content)) {
            Logger.logWarn("Warning! content is empty!");
            return;
        }
        FileOutputStream outStream = null;
        try {
            // Opened without append, so existing content is replaced; callers wanting to add text
            // must pass old plus new, as saveSignature does.
            outStream = new FileOutputStream(targetFile);
            byte[] data = content.getBytes("UTF-8");
            outStream.write(data, 0, data.length);
            outStream.close();
        } catch (Exception e) {
            Logger.logWarn("saveFile", e.toString());
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    Logger.logWarn("saveFile", e.toString());
                }
            }
        }
    }

    /**
     * 根据设备信息为用户生成一个唯一标识
     *
     * @return
     */
    public static String getChannelUserId(Context context) {
        // Digests device id plus channel; any Throwable gives "".
        String ret;
        try {
            String devId = getDeviceId(context);
            String channel = IXAppConfigs.getIxbevanPayChannel();
            ret = md5Hex(devId + channel);
        } catch (Throwable tr) {
            ret = "";
            Logger.logWarn("getDJGChannelUserId", tr.toString());
        }
        return ret;
    }

    /**
     * The timestamp is the current time in milliseconds as text; nickname, token and sign start
     * empty.
     */
    public static IXUser buildIxUser(Context context) {
        String ixChannel = IXAppConfigs.getIxbevanPayChannel();
        String channelUserId = PayUtils.getChannelUserId(context);
        String nickName = "";
        String ixToken = "";
        String ixTime = System.currentTimeMillis() + "";
        String ixSign = "";
        return new IXUser(ixChannel, channelUserId, nickName, ixToken, ixTime, ixSign);
    }

    public static String[] parseProductInfo(Context ctx, String productName, String productCount) {
        // Delegates with toasts enabled.
        return parseProductInfo(ctx, productName, productCount, true);
    }

    /**
     * When productCount is empty, productName must look like "name=xx&count=xx";
     * "name=gem&count=5" yields ["gem","5"]. Fewer than two parts returns null, unknown parts are
     * ignored, a missing key leaves its slot null, and a repeated key keeps the last value.
     * Otherwise both arguments are returned as given.
     */
    public static String[] parseProductInfo(Context ctx, String productName, String productCount, boolean isShowToast) {
        String[] ret = null;
        if (TextUtils.isEmpty(productCount)) {
            String[] params = productName.split("&");
            if (params == null || params.length < 2) {
                if (isShowToast) {
                    Toast.makeText(ctx, "商品名称需要使用name=xx&count=xx的形式!", Toast.LENGTH_LONG).show();
                }
            } else {
                ret = new String[2];
                for (int i = 0; i < params.length; ++i) {
                    if (params[i].startsWith("name=")) {
                        ret[0] = params[i].substring("name=".length());
                    } else if (params[i].startsWith("count=")) {
                        ret[1] = params[i].substring("count=".length());
                    }
                }
            }
        } else {
            ret = new String[2];
            ret[0] = productName;
            ret[1] = productCount;
        }
        return ret;
    }
}
