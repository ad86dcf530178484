/*
 * Collects payment beans in a shared static list. Every non-null payment marks the stored
 * "paytimes" preference as 1 and starts a background thread that uploads the log at once.
 */
package com.ixbevan.stat.tracker;

import com.ixbevan.stat.bean.PayBean;

import java.util.Vector;

public class PayManager {
    private static String payLogTag = "APay";
    public static Vector<PayBean> payList = null;
    /*
     * 是否有改变
     */
    public static boolean changed = false;

    public static void addPay(PayBean payBean) {
        if (payList == null) {
            payList = new Vector<PayBean>();
        }

        if (null != payBean) {
            try {
                /*使用游戏内支付后，触发一次事件立即上报一次*/
                long paytimes = Prefs.get(StatSessionManager.appContext, "paytimes", 0L);
                // The flag is set only from 0 to 1, which is the only value StatReport.toJson
                // sends for paytimes.
                if(0 == paytimes)
                {
                    Prefs.put(StatSessionManager.appContext, "paytimes", 1L);
                }

                // The upload runs on a new thread so the caller never waits on it. Failures are
                // only logged.
                new Thread () { 
                    public void run() 
                    { 
                        try {
                            StatSessionManager.uploadLog(StatSessionManager.appContext, true, 1000, "api_pay");
                        }
                        catch (Exception e) {
                            Logger.logException(payLogTag, e);
                        }
                        catch (Error err) {
                            Logger.logError(payLogTag, err);
                        }
                    } 
                }.start();
            }
            catch (Exception e) {
                Logger.logException(payLogTag, e);
            }
        }
        
        payList.add(payBean);
        changed = true;
    }
    
    /**
     * Sets the list back to null and resets changed, so the next addPay starts a fresh list.
     */
    public static void clear() {
        if(payList != null) {
            payList.clear();
            payList = null;
        }
        changed = false;
    }
}
