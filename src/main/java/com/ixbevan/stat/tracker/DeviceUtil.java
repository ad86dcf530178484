/*
 * Gathers device, app and network attributes for a statistics tracker, and manages the identifiers
 * and small files the tracker keeps. Most getters wrap one platform call in try/catch, log any
 * failure through Logger and return an empty string, null or a default instead of throwing.
 * Identifiers are computed once and cached in static fields, so later calls return the same value
 * for the life of the process. The random id is kept in Prefs and in a file on external storage,
 * and the launch counter is kept in Prefs and copied to a per-app file there. checkPermissions
 * must run before getMacAddress can return anything, and getServiceDataFile must run before
 * drainEvents, because each sets the static state the other reads.
 */
package com.ixbevan.stat.tracker;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixbevan.stat.bean.Session;

public class DeviceUtil {
    /**
     * Path under the external storage root where the randId file lives; the launch-count files use
     * a different directory built from SDK_DIR.
     */
    private static final String DATA_PATH = "/data/com/ixbevan/stat/";
    public static final String SDK_DIR = "ixbevan_stat";

    private static String logTag = "AUtil";

    /**
     * Repeating key shared by encodeXor and decodeXor, both indexing it by byte position modulo
     * its length; changing it makes strings encoded earlier decode to different bytes.
     */
    private static final char[] XOR_KEY = {'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};

    /**
     * Permission names without the "android.permission." prefix, checked in this order by
     * checkPermissions after it strips that prefix from the requested names.
     */
    private static final String[] PERMISSIONS = new String[]{"READ_PHONE_STATE", "INTERNET", "ACCESS_NETWORK_STATE", "GET_TASKS", "WRITE_EXTERNAL_STORAGE"};
    /**
     * Set to true only by checkPermissions when ACCESS_WIFI_STATE is requested and never reset;
     * while false, getMacAddress returns "".
     */
    private static boolean wifiMacEnabled = false;

    /**
     * activityManager and packageName are filled on the first getTopActivityStatus call and then
     * reused; topActivity is overwritten on every call.
     */
    private static ActivityManager activityManager = null;
    private static ComponentName topActivity = null;
    private static String packageName = null;
    private static List<ActivityManager.RunningAppProcessInfo> runningProcesses = null;
    /**
     * Empty until getCTime loads it from Prefs or creates it.
     */
    private static String cachedCTime = "";

    /**
     * Empty until getServiceDataFile sets it; drainEvents opens and deletes whatever path it
     * holds.
     */
    public static String serviceDataFile = "";

    /**
     * Lazy caches: a null field, or an empty uniqueKey, means the value has not been computed yet.
     */
    private static String imeiMd5 = null;
    private static String serialNo = null;
    private static String androidId = null;
    private static String deviceId = null;
    private static String uniqueKey = "";

    /**
     * Looks up the app's uid and reads the cumulative bytes it has sent and received through
     * TrafficStats, returning (tx, rx). The result is null when both counters are zero or the
     * lookup fails; TrafficStats.UNSUPPORTED (-1) is non-zero and so still yields a pair.
     */
    protected static Pair<Long, Long> getFlowStats(Context ctx) {
        Pair<Long, Long> flow = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            long sendByte = TrafficStats.getUidTxBytes(ai.uid);
            long receiveByte = TrafficStats.getUidRxBytes(ai.uid);
            if (0 != sendByte || 0 != receiveByte) {
                flow = new Pair<Long, Long>(sendByte, receiveByte);
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return flow;
    }

    /**
     * Takes the text between the last dot and the first '@' of the context's toString, e.g.
     * "com.example.MainActivity@41a2b3c8" gives "MainActivity". With no '@', or a dot after it,
     * substring throws and "" is returned.
     */
    protected static String getActivityName(Context ctx) {
        String activityName = "";
        try {
            String contextString = ctx.toString();
            activityName = contextString.substring(contextString.lastIndexOf(".") + 1, contextString.indexOf("@"));
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return activityName;
    }

    /**
     * Reads the top activity of the most recent task and removes every dot from its short class
     * name, e.g. ".ui.MainActivity" becomes "uiMainActivity". An empty task list makes get(0)
     * throw, giving "".
     */
    protected static String getTopActivity(Context ctx) {
        String name = "";
        try {
            ComponentName cn = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
            name = cn.getShortClassName().replace(".", "");
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return name;
    }

    protected static String getAppName(Context ctx) {
        String appName = "";
        try {
            PackageManager manager = ctx.getPackageManager();
            ApplicationInfo applicationInfo = manager.getApplicationInfo(ctx.getPackageName(), 0);
            // The label is a CharSequence; a label that is not a String fails the cast and the
            // method returns "".
            appName = (String) manager.getApplicationLabel(applicationInfo);
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        return appName;
    }

    /**
     * Runs two passes over the manifest's requested permissions. The first pass walks PERMISSIONS
     * in order and, at the first one not requested, shows a long toast naming it and stops, so at
     * most one toast appears per call. When the requested list is null every entry counts as
     * missing, so READ_PHONE_STATE is the one reported. The second pass only switches
     * wifiMacEnabled on.
     */
    protected static void checkPermissions(Context ctx) {
        try {

            PackageManager manager = ctx.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            String permission[] = info.requestedPermissions;
            for (int index = 0; index < PERMISSIONS.length; ++index) {
                boolean bExist = false;
                if (permission != null) {
                    for (int i = 0; i < permission.length; i++) {
                        // Stripping the prefix lets "android.permission.INTERNET" match the bare
                        // name "INTERNET".
                        if (permission[i].replace("android.permission.", "").equals(PERMISSIONS[index])) {
                            bExist = true;
                            break;
                        }
                    }
                }
                if (!bExist) {
                    Toast.makeText(ctx, "您的程序没有声明android.permission." + PERMISSIONS[index] + "权限", Toast.LENGTH_LONG).show();
                    break;
                }
            }
            if (permission != null) {
                for (int i = 0; i < permission.length; i++) {
                    if (permission[i].replace("android.permission.", "").equals("ACCESS_WIFI_STATE")) {
                        wifiMacEnabled = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
    }

    /**
     * Returns the manifest meta-data value for the key through toString, so an integer value of
     * 123 comes back as "123". It returns "" when the key is absent, has a null value or the
     * lookup fails, and always logs the key and value.
     */
    protected static String getMetaData(Context ctx, String key) {
        String value = "";
        try {
            PackageManager manager = ctx.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null) {
                try {
                    if (info.metaData != null && info.metaData.get(key) != null) {
                        value += info.metaData.get(key).toString();
                    }
                } catch (Exception ex) {
                    Logger.logException(logTag, ex);
                }
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        Logger.log(logTag, "meta " + key + ": " + value);
        return value;
    }

    protected static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }

    /**
     * Reads the Wi-Fi MAC only after checkPermissions has seen ACCESS_WIFI_STATE; a missing
     * manager or connection info leaves "".
     */
    protected static String getMacAddress(Context ctx) {
        String mac = "";
        try {
            if (wifiMacEnabled) {
                WifiManager wifiMgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
                if (info != null)
                    mac = info.getMacAddress();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        return mac;
    }

    /**
     * Two-letter style codes as the default Locale reports them, e.g. "en" here and "US" from
     * getCountry.
     */
    protected static String getLanguage() {
        return java.util.Locale.getDefault().getLanguage();
    }

    protected static String getCountry() {
        return java.util.Locale.getDefault().getCountry();
    }

    protected static String getVersionName(Context ctx) {
        String version = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
            version = info.versionName;
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        return version;
    }

    /**
     * Returns versionCode as decimal text, e.g. 42 becomes "42", or "" when the package lookup
     * fails.
     */
    protected static String getVersionCode(Context ctx) {
        String code = "";
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
            code = "" + info.versionCode;
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        return code;
    }

    /**
     * True only when an active network exists and reports itself available. Unlike most methods
     * here it has no try/catch, so exceptions reach the caller.
     */
    protected static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null || null == connectivity.getActiveNetworkInfo())
            return false;
        else
            return connectivity.getActiveNetworkInfo().isAvailable();
    }

    /**
     * Gives "wifi" for Wi-Fi. For other networks it joins the lowercased extra info and subtype
     * name with "-", e.g. "internet-lte". If either is null the exception is caught after typeName
     * already holds the type name, so a result such as "mobile" is returned.
     */
    protected static String getNetworkType(Context ctx) {
        String typeName = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                typeName = info.getTypeName().toLowerCase();
                if (!typeName.equals("wifi")) {
                    typeName = info.getExtraInfo().toLowerCase() + "-" + info.getSubtypeName().toLowerCase();
                }
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        return typeName;
    }

    /**
     * The Build getters below all map a null field to "" so callers can concatenate the result
     * without checks.
     */
    protected static String getModel() {
        String model = "";
        try {
            model = android.os.Build.MODEL;
            if (null == model)
                model = "";
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return model;
    }

    protected static String getBoard() {
        String board = "";
        try {
            board = android.os.Build.BOARD;
            if (null == board)
                board = "";
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return board;
    }

    protected static String getBrand() {
        String brand = "";
        try {
            brand = android.os.Build.BRAND;
            if (null == brand)
                brand = "";
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return brand;
    }

    protected static String getManufacturer() {
        String manufacturer = "";
        try {
            manufacturer = android.os.Build.MANUFACTURER;
            if (null == manufacturer)
                manufacturer = "";
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return manufacturer;
    }

    protected static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = android.os.Build.VERSION.RELEASE;
            if (null == osVersion)
                osVersion = "";
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return osVersion;
    }

    /**
     * Returns "" when the device id is null or the call throws, for example a SecurityException
     * when READ_PHONE_STATE is not granted.
     */
    protected static String getImei(Context ctx) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (null == imei)
                imei = "";
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return imei;
    }

    protected static String getImsi(Context ctx) {
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();
            if (null == imsi)
                imsi = "";
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return imsi;
    }

    /**
     * Keeps only the first line of /proc/cpuinfo and returns the text after the first colon and
     * its whitespace, e.g. "Processor\t: ARMv7 rev 0" gives "ARMv7 rev 0". A first line with no
     * colon followed by whitespace splits into one element, and index 1 throws, giving "".
     */
    protected static String getCpuInfo() {
        String cpu = "";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            br.close();
            fr.close();
            cpu = line.split(":\\s+", 2)[1];
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        return cpu;
    }

    protected static String getOperatorName(Context ctx) {
        String operator = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Unlike getImei, whatever the call returns is passed through without mapping null to
            // "".
            operator = telephonyManager.getNetworkOperatorName();
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return operator;
    }

    /**
     * Width and height in pixels for the current orientation, e.g. "1080x1920"; this method has no
     * try/catch.
     */
    protected static String getScreenSize(Context ctx) {
        DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    protected static String getTimeZone() {
        // Concatenation uses the TimeZone object's toString, not getID.
        return "" + TimeZone.getDefault();
    }

    protected static String getKeyOne() {
        return "YOUR_KEY_ONE_HEX";
    }

    protected static String getKeyTwo() {
        return "YOUR_KEY_TWO_HEX";
    }

    /**
     * Hashes the string's default-charset bytes with MD5 and returns 32 uppercase hex characters,
     * two per digest byte with the high nibble first, so byte 0x3F gives "3F". A null input or a
     * missing MD5 provider returns null.
     */
    protected static String md5Hex(String s) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to an int before the shift; the mask keeps only four
                // bits, so byte -1 (0xFF) gives 0x0FFFFFFF & 0xF = 15, i.e. 'F'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a session id as the lowercase MD5 of the IXBEVAN_APPID meta-data, the current
     * millisecond time, the IMEI and a four-character random suffix. createTime is the same
     * instant in whole seconds, so both values describe one moment.
     */
    protected static Session createSession(Context ctx) {
        int id = new Random().nextInt();
        // Negation leaves Integer.MIN_VALUE negative, but the suffix is still the last four
        // characters, e.g. "-2147483648" padded gives "3648".
        if (id < 0)
            id = -id;
        // Padding and trimming always yield exactly four characters: 7 gives "0007", 123456 gives
        // "000123456", which trims to "3456".
        String r = "000" + id;
        if (r.length() > 4)
            r = r.substring(r.length() - 4);

        long ts = System.currentTimeMillis();
        long createTime = ts / 1000;
        String session = md5Hex(getMetaData(ctx, "IXBEVAN_APPID") + ts + getImei(ctx) + r).toLowerCase();
        Logger.log(logTag, "Generate session: " + session + ", createTime: " + createTime);
        return new Session(session, createTime);
    }

    /**
     * Creates the data directory as a side effect, then reads the randId file; returns "" when
     * storage is not mounted or the file is missing.
     */
    private static String readRandIdFromSd() {
        String rid = "";
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String filePath = Environment.getExternalStorageDirectory().getPath() + DATA_PATH;
                File file = new File(filePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                rid = readFile(filePath + "randId");
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        return rid;
    }

    /**
     * Writes only when the file is missing or empty, so an id already stored there is never
     * overwritten.
     */
    private static void saveRandIdToSd(String rid) {
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String fileName = Environment.getExternalStorageDirectory().getPath() + DATA_PATH + "randId";
                String buff = readFile(fileName);
                if (TextUtils.isEmpty(buff)) {
                    writeFile(fileName, rid);
                }
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
    }

    /**
     * Resolves the id in order: external file, then Prefs, then a newly generated id that is also
     * saved to Prefs. Whichever comes from Prefs or is generated is then copied to the external
     * file if that file is still empty. When the file already holds an id, Prefs is not touched,
     * so the two stores can differ.
     */
    protected static String getRandId(Context ctx) {
        String rid = "";
        try {
            rid = readRandIdFromSd();
            if (TextUtils.isEmpty(rid)) {
                rid = Prefs.getString(ctx, "randId", "");
                if (TextUtils.isEmpty(rid)) {
                    rid = generateRandId();
                    Prefs.putString(ctx, "randId", rid);
                }
                saveRandIdToSd(rid);
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        return rid;
    }

    /**
     * Returns the larger of the Prefs "ttimes" count (default 1) and the count stored in the
     * rid_channel_packname file, raising Prefs when the file is higher. E.g. Prefs 3 and file "7"
     * return 7 and store 7. Unreadable or non-numeric file content leaves s at 1, so Prefs wins.
     */
    protected static long loadLaunchTimes(Context ctx, String rid, String channel, String packname) {
        long i = Prefs.getLong(ctx, "ttimes", 1);
        int s = 1;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String fileDir = Environment.getExternalStorageDirectory().getPath() + "/data/com/" + SDK_DIR + "/stat/";
                File dir = new File(fileDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String fileName = fileDir + rid + "_" + channel + "_" + packname;
                String content = readFile(fileName);
                if (!TextUtils.isEmpty(content)) {
                    s = Integer.parseInt(content);
                }
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
        if (s > i) {
            i = s;
            Prefs.putLong(ctx, "ttimes", s);
        }
        return i;
    }

    /**
     * Increments the Prefs count (default 1, so the first call stores 2), records the current
     * version name, then writes the new count to the same file name loadLaunchTimes reads for this
     * rand id, IXBEVAN_CHANNEL and package. Prefs is updated first, so a storage failure still
     * counts the launch.
     */
    protected static void recordLaunch(Context ctx) {
        try {
            long i;
            i = Prefs.getLong(ctx, "ttimes", 1);
            Prefs.putLong(ctx, "ttimes", ++i);
            Prefs.putString(ctx, "lastVersion", getVersionName(ctx));
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                String fileName = Environment.getExternalStorageDirectory().getPath() + "/data/com/" + SDK_DIR + "/stat/" + getRandId(ctx) + "_" + getMetaData(ctx, "IXBEVAN_CHANNEL") + "_" + getPackageName(ctx);
                writeFile(fileName, "" + i);
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        }
    }

    /**
     * Concatenates the hex of millis times a seed with the last seven hex digits of a random long,
     * keeps the last 18 characters and uppercases them. The seed is kept only if it falls in
     * 1..1000, otherwise it becomes 1000. When millis times seed has 13 hex digits the
     * 20-character result loses its first two.
     */
    protected static String generateRandId() {
        int seed = new Random().nextInt();
        if (seed <= 0 || seed > 1000)
            seed = 1000;
        long s = System.currentTimeMillis() * seed;

        long id = new Random().nextLong();
        if (id < 0)
            id = -id;
        // Zero-padding guarantees seven characters even when the random value's hex is short, e.g.
        // "5" becomes "0000005".
        String r = "000000" + Long.toHexString(id);
        if (r.length() > 7)
            r = r.substring(r.length() - 7);

        String rid = Long.toHexString(s) + r;
        if (rid.length() > 18)
            rid = rid.substring(rid.length() - 18);
        return rid.toUpperCase();
    }

    /**
     * Produces a 25-character id: the 14-digit local timestamp, the last three digits of the
     * current millis and an eight-digit zero-padded random number, e.g. 12345 becomes "00012345".
     * The timestamp and millis are read separately, so they can fall on either side of a second
     * boundary.
     */
    protected static String generateTimeId() {
        int id = new Random().nextInt();
        if (id < 0)
            id = -id;
        String r = "0000000" + id;
        if (r.length() > 8)
            r = r.substring(r.length() - 8);

        String s = System.currentTimeMillis() + "";
        String rid = s.substring(s.length() - 3) + r;
        rid = getTimestamp() + rid;
        return rid;
    }

    /**
     * Overwrites the file with the UTF-8 bytes of the content. Null or empty content writes
     * nothing and leaves any existing file as it was.
     */
    protected static void writeFile(String fileName, String content) {
        if (!TextUtils.isEmpty(content)) {
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(fileName);
                byte[] data = content.getBytes("UTF-8");
                output.write(data, 0, data.length);
                // Closing inside the try and nulling the stream means the finally block closes it
                // only when writing failed part way.
                output.close();
                output = null;
            } catch (Exception ex) {
                Logger.logException(logTag, ex);
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ex) {
                    Logger.logException(logTag, ex);
                }
            }
        }
    }

    /**
     * Same as writeFile but appends. Used for files such as event logs where earlier content must
     * be kept.
     */
    protected static void appendFile(String fileName, String content) {
        if (!TextUtils.isEmpty(content)) {
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(fileName, true);
                byte[] data = content.getBytes("UTF-8");
                output.write(data, 0, data.length);
                output.close();
                output = null;
            } catch (Exception ex) {
                Logger.logException(logTag, ex);
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                } catch (Exception ex) {
                    Logger.logException(logTag, ex);
                }
            }
        }
    }

    /**
     * Reads the whole file as UTF-8 into a buffer sized from its length; a missing file or any
     * failure gives "".
     */
    protected static String readFile(String filename) {
        String content = "";
        boolean deleteFile = false;
        FileInputStream input = null;
        try {
            File file = new File(filename);
            if (file.exists()) {
                input = new FileInputStream(file);
                byte[] buffer = new byte[(int) file.length()];
                input.read(buffer);
                content = new String(buffer, 0, buffer.length, "UTF-8");
                input.close();
                input = null;
                // files over 20 MB are removed once read
                if (file.length() > 1024 * 1024 * 20) {
                    deleteFile = true;
                }
                if (deleteFile)
                    file.delete();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ex) {
                Logger.logException(logTag, ex);
            }
        }
        return content;
    }

    /**
     * Returns a path inside the app's internal files directory, creating the directory but not the
     * file.
     */
    protected static String getGameLogPath(Context ctx) {
        File dir = ctx.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + "/" + SDK_DIR + "_game_stat_log.json";
    }

    protected static String getExLogPath(Context ctx) {
        File dir = ctx.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath() + "/" + SDK_DIR + "_game_stat_ex.log";
    }

    // returns IMPORTANCE_FOREGROUND when this app owns the top activity, -1 otherwise
    protected static int getTopActivityStatus(Context ctx) {
        int status = -1;
        try {
            if (null == activityManager)
                activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            // The manager and package name come from whichever context made the first call. An
            // empty task list or a denied query throws and gives -1.
            topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
            if (null == packageName)
                packageName = ctx.getPackageName();
            if (topActivity.getPackageName().equals(packageName)) {
                status = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return status;
    }

    /**
     * Local year followed by zero-padded month and day, e.g. month 3 and day 7 append "0307".
     */
    protected static String getDateString() {
        String ts = "";
        Date d = new Date();
        int year = d.getYear() + 1900;
        int month = d.getMonth() + 1;
        int day = d.getDate();
        ts += year;
        if (month < 10) {
            ts += "0" + month;
        } else
            ts += month;
        if (day < 10) {
            ts += "0" + day;
        } else
            ts += day;

        return ts;
    }

    /**
     * Month, day and hour without the year, each two digits, e.g. month 11, day 5, hour 9 give
     * "110509".
     */
    protected static String getDateHourString() {
        String ts = "";
        Date d = new Date();
        int month = d.getMonth() + 1;
        int day = d.getDate();
        int hours = d.getHours();
        if (month < 10) {
            ts += "0" + month;
        } else
            ts += month;
        if (day < 10) {
            ts += "0" + day;
        } else
            ts += day;
        if (hours < 10) {
            ts += "0" + hours;
        } else
            ts += hours;
        return ts;
    }

    /**
     * Local time as year then two-digit month, day, hour, minute and second, 14 characters for a
     * four-digit year; used by generateTimeId and getCTime.
     */
    private static String getTimestamp() {
        String ts = "";
        Date d = new Date();
        int year = d.getYear() + 1900;
        int month = d.getMonth() + 1;
        int day = d.getDate();
        int hours = d.getHours();
        int minutes = d.getMinutes();
        int seconds = d.getSeconds();
        ts += year;
        if (month < 10) {
            ts += "0" + month;
        } else
            ts += month;
        if (day < 10) {
            ts += "0" + day;
        } else
            ts += day;
        if (hours < 10) {
            ts += "0" + hours;
        } else
            ts += hours;
        if (minutes < 10) {
            ts += "0" + minutes;
        } else
            ts += minutes;
        if (seconds < 10) {
            ts += "0" + seconds;
        } else
            ts += seconds;

        return ts;
    }

    /**
     * Returns the first timestamp ever recorded: the memory cache, else the Prefs "ctime" value,
     * else now, which is then saved. Once saved it stays fixed across restarts.
     */
    public static String getCTime(Context ctx) {
        try {
            if (TextUtils.isEmpty(cachedCTime)) {
                cachedCTime = Prefs.getString(ctx, "ctime", "");
                if (TextUtils.isEmpty(cachedCTime)) {
                    cachedCTime = getTimestamp();
                    Prefs.putString(ctx, "ctime", cachedCTime);
                }
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return cachedCTime;
    }

    // XOR with the repeating key, then URL-safe Base64 without padding or wrapping
    protected static String encodeXor(String str) {
        String code = "";
        try {
            // Bytes use the default charset, as does the String built in decodeXor, so a round
            // trip restores the text when both sides share that charset. A null input is caught
            // and gives "".
            byte[] de = str.getBytes();
            for (int i = 0; i < de.length; i++) {
                de[i] = (byte) (de[i] ^ XOR_KEY[i % XOR_KEY.length]);
            }
            code = Base64.encodeToString(de, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }

        return code;
    }

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Inverse of encodeXor: XOR with the same key byte at each position restores the original
     * bytes. There is no try/catch, so malformed Base64 throws to the caller.
     */
    public static String decodeXor(String code) {
        byte[] de = Base64.decode(code, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
        for (int i = 0; i < de.length; i++) {
            de[i] = (byte) (de[i] ^ XOR_KEY[i % XOR_KEY.length]);
        }
        return new String(de);
    }

    /**
     * Builds and caches the internal-storage path of the event buffer file on first call; later
     * calls return the cached path even for another context.
     */
    public static String getServiceDataFile(Context ctx) {
        try {
            if (TextUtils.isEmpty(serviceDataFile)) {
                String dataPath = ctx.getFilesDir().getPath() + "/";
                File dir = new File(dataPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                serviceDataFile = dataPath + SDK_DIR + "_service_data.log";
                Logger.log(logTag, "serviceDataFile: " + serviceDataFile);
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return serviceDataFile;
    }

    // reads one JSON event per line into the array, then deletes the file
    public static void drainEvents(JSONArray currentEventArray) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            // Reads the path from the static field, so getServiceDataFile must have run; with an
            // empty path the open fails, is logged and the array is left unchanged.
            isr = new InputStreamReader(new FileInputStream(serviceDataFile), "UTF-8");
            br = new BufferedReader(isr);
            String line = br.readLine();
            while (line != null) {
                // A line that is not valid JSON throws and ends the loop; events already added
                // stay in the array.
                JSONObject event = new JSONObject(line);
                currentEventArray.put(event);
                line = br.readLine();
            }
            isr.close();
            isr = null;
            br.close();
            br = null;
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        } catch (Error err) {
            Logger.logError(logTag, err);
        } finally {
            try {
                // The file is deleted in every case, including after a parse error, so any lines
                // not yet read are discarded.
                new File(serviceDataFile).delete();
                if (isr != null) {
                    isr.close();
                }
                if (br != null) {
                    br.close();
                }
            } catch (Exception ex) {
                Logger.logException(logTag, ex);
            }
        }
    }

    /**
     * Cached lowercase MD5 of the IMEI. An empty IMEI is still hashed, so the cache is filled even
     * then. With a null context and no cached value, null is returned.
     */
    public static String getImeiMd5(Context ctx) {
        try {
            if (null == imeiMd5 && null != ctx) {
                imeiMd5 = md5Hex(getImei(ctx)).toLowerCase();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return imeiMd5;
    }

    /**
     * Calls the hidden SystemProperties.get("ro.serialno") by reflection; the receiver passed to
     * invoke is ignored for a static method. A failure caches "", so reflection is not retried.
     */
    private static String getSerialNo() {
        if (null == serialNo) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serialNo = (String) get.invoke(c, "ro.serialno");
            } catch (Exception ex) {
                Logger.logException(logTag, ex);
                serialNo = "";
            }
        }
        return serialNo;
    }

    /**
     * Cached after the first non-null result; a null result leaves the field null, so the lookup
     * runs again on the next call.
     */
    private static String getAndroidId(ContentResolver resolver) {
        if (null == androidId) {
            androidId = android.provider.Settings.System.getString(resolver, android.provider.Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * Lowercase MD5 of IMEI, serial number and Android id joined together; a null Android id is
     * joined as the text "null". The result is cached for the process.
     */
    public static String getDeviceId(Context ctx) {
        try {
            if (null == deviceId) {
                deviceId = md5Hex(getImei(ctx) + getSerialNo() + getAndroidId(ctx.getContentResolver())).toLowerCase();
            }
        } catch (Exception ex) {
            Logger.logException(logTag, ex);
        }
        return deviceId;
    }

    public static String getAppTag() {
        return "ixbevan@3000";
    }

    /**
     * Uppercase MD5, since md5Hex's output is not lowercased here, of the IMEI hash joined with
     * the device id. If md5Hex returns null the field becomes null, isEmpty treats it as empty,
     * and the next call computes it again.
     */
    public static String getUniqueKey(Context ctx) {
        if (TextUtils.isEmpty(uniqueKey)) {
            uniqueKey = md5Hex(getImeiMd5(ctx) + getDeviceId(ctx));
        }
        return uniqueKey;
    }

}
