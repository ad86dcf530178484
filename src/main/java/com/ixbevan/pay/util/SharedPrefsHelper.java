/*
 * Reads and writes strings in the private preferences file ix_info, and picks a random server
 * host. The host comes either from a comma-separated list stored there XOR-encoded or from a
 * built-in array. Every method catches its failures and returns a default instead of throwing.
 */
package com.ixbevan.pay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixbevan.common.IxConstants;

import java.util.Random;

public class SharedPrefsHelper {

    private static String TAG = "IXData";

    private static final String PREFS_NAME = "ix_info";

    private static final String[] DEFAULT_HOSTS = new String[] {"", "", "",
            "", "", "", "", ""};

    /**
     * commit writes to disk synchronously before returning, and its success flag is ignored.
     */
    public static void saveValue(Context context, String key, String value) {
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            settings.edit().putString(key, value).commit();
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }

    /**
     * Returns defaultValue when the key is absent. If reading throws, for example because the key
     * holds a non-string, it returns an empty string instead of defaultValue.
     */
    public static String loadValue(Context context, String key, String defaultValue) {
        String ret = "";
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            ret = settings.getString(key, defaultValue);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
        return ret;
    }

    /**
     * Decodes the stored value and returns one comma-separated entry at random, or an empty string
     * when nothing is stored. Example: decoded text a,b,c with p of 7 gives item[7 % 3], that is
     * b.
     */
    public static String getRandomCachedHost(Context context) {
        String ret = "";
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            ret = settings.getString("", "");
            if (TextUtils.isEmpty(ret)) {
                ret = "";
            }
            else {
                ret = PayUtils.xorDecode(IxConstants.encodedKey, ret);
                String[] item = ret.split(",");
                Random r = new Random();
                int p = r.nextInt();
                if (p < 0) {
                    p = -p;
                }
                ret = item[p % item.length];
            }
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } catch (Error err) {
            Logger.logError(TAG, err);
        }

        return ret;
    }

    /**
     * Makes the same random pick over DEFAULT_HOSTS. With eight entries, a p of 13 selects index
     * 5.
     */
    public static String getRandomDefaultHost(Context context) {
        String ret = "";
        try {
            Random r = new Random();
            int p = r.nextInt();
            if (p < 0) {
                p = -p;
            }
            ret = DEFAULT_HOSTS[p % DEFAULT_HOSTS.length];
        } catch (Exception e) {
            Logger.logException(TAG, e);
        } catch (Error err) {
            Logger.logError(TAG, err);
        }

        return ret;
    }
}
