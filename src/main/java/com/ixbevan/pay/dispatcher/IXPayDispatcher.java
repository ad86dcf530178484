/*
 * Routes a game's SDK calls (application and activity lifecycle, numbered extension functions,
 * payment, login and role data) to IXDjswProxy, UCSdkManager, IXCRMProxy, UserManager and
 * PayManager, each reached through its getInstance singleton. extFunc is the main switch:
 * lifecycle events and role-data submissions arrive as integer type ids with an Intent whose
 * extras carry the parameters. convertPlayerData turns those extras into an IXUserGameData. The
 * only state kept here is mApplication, captured by extFunc type 10, and procLoginData and
 * procPayData report to IXCRMProxy only after that call has happened.
 */
package com.ixbevan.pay.dispatcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixbevan.crm.IXCRMProxy;
import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.app.IXExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.uc.UCSdkManager;
import com.ixbevan.pay.uc.PayManager;
import com.ixbevan.pay.uc.UserManager;
import com.ixbevan.pay.djsw.IXDjswProxy;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;

public class IXPayDispatcher {

    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static IXPayDispatcher instance = null;
    
    /**
     * Overwritten each time extFunc type 10 arrives, so the most recent launch activity's
     * Application is the one the CRM calls use.
     */
    private Application mApplication = null;
    
    private IXPayDispatcher(){

    }
    
    public static IXPayDispatcher getInstance(){
        
        if(instance == null){
            
            synchronized (IXPayDispatcher.class) {
                
                instance = new IXPayDispatcher();
            }
        }
        
        return instance;
    }

    /**
     * Runs at application start, before any Activity exists, and hands the Application to the
     * proxy first and then to the channel manager.
     */
    public void applicationCreate(Application mApplication){

        IXDjswProxy.getInstance().applicationCreate(mApplication);
        UCSdkManager.getInstance().setupStat(mApplication);
    }

    public void destroy(Activity pActivity){

        IXDjswProxy.getInstance().applicationDestroy(pActivity);
        UCSdkManager.getInstance().onDestroy(pActivity);
        IXCRMProxy.getInstance().doDestroy();
    }
    
    /**
     * Exit goes only to the channel manager with the caller's listener;
     * IXDjswProxy.applicationExit is not called from here.
     */
    public void exit(Activity pActivity,IXExitListener mListener){

        UCSdkManager.getInstance().exit(pActivity, mListener);
    }
    
    /**
     * Ids not matched by a named case fall to default and reach both IXDjswProxy and the channel
     * manager, so giving an id its own case stops that forwarding unless the case repeats it.
     */
    public void extFunc(Activity pActivity,IXExtFuncListener mListener,int typeId,Intent intent){
        
        // Both stay 0 unless type 14 reads them from the intent.
        int requestCode = 0;
        int resultCode = 0;
        
        switch (typeId) {
        
        case IXProxy.EXT_ON_CREATE: //launchActivityCreate

            IXDjswProxy.getInstance().launchActivityCreate(pActivity);
            UCSdkManager.getInstance().onResume(pActivity);
            mApplication = pActivity.getApplication();
            break;

        case IXProxy.EXT_ON_RESUME: //activityResume

            IXDjswProxy.getInstance().activityResume(pActivity);
            UCSdkManager.getInstance().onStart(pActivity);
            IXCRMProxy.getInstance().doResume();
            break;

        case IXProxy.EXT_ON_PAUSE: //activityPause

            IXDjswProxy.getInstance().activityPause(pActivity);
            UCSdkManager.getInstance().onPause(pActivity);
            IXCRMProxy.getInstance().doPause();
            break;

        case IXProxy.EXT_ON_DESTROY: //activityDestroy

            IXDjswProxy.getInstance().activityDestroy(pActivity);
            UCSdkManager.getInstance().onDestroy(pActivity);
            break;

        case IXProxy.EXT_ON_ACTIVITY_RESULT: //onActivityResult

            // A null intent makes type 14 do nothing; an intent without the two extras still
            // forwards, with both codes as 0.
            if(intent != null){
                
                requestCode = intent.getIntExtra(IXProxy.EXT_REQUEST_CODE, 0);
                resultCode = intent.getIntExtra(IXProxy.EXT_RESULT_CODE, 0);
                
                IXDjswProxy.getInstance().activityResult(pActivity, requestCode, resultCode, intent);
                UCSdkManager.getInstance().onActivityResult(pActivity, requestCode, resultCode, intent);
            }
            
            break;

        case IXProxy.EXT_PLAYER_LEVEL_UP: //submitRoleData
        case IXProxy.EXT_PLAYER_LOGIN_GAME:
            
            IXUserGameData mGameData = convertPlayerData(intent);
            if(mGameData != null){
                
                // The CRM gets the role level as a string and 0 as the third value; an intent with
                // no extras yields the getter's default level "1".
                IXCRMProxy.getInstance().sendData(pActivity.getApplication(), mGameData.getUserRoleLevel(), 0);
            }
            
            // Type 1003 stores the data through UserManager, where procPayData later reads the
            // role level; type 1002 is passed to the channel manager instead. Both have already
            // been reported to the CRM above.
            if(typeId == IXProxy.EXT_PLAYER_LOGIN_GAME){
                
                UserManager.getInstance().saveGameData(pActivity,mGameData);
                
            }else{
                
                UCSdkManager.getInstance().callExtFunc(pActivity, mListener, typeId, intent);
            }
            
            break;

        case IXProxy.EXT_CRM_WINDOW: //showCRM

            IXCRMProxy.getInstance().showCRMWindow(pActivity);
            break;

        case IXProxy.EXT_CRM_FLOAT:
            
            IXCRMProxy.getInstance().showCRMFloat(pActivity);
            break;
            
        default:

            IXDjswProxy.getInstance().extFunc(pActivity, mListener, typeId, intent);
            UCSdkManager.getInstance().callExtFunc(pActivity, mListener, typeId, intent);
            break;
        }
    }
    
    /**
     * Takes the SMS path through IXDjswProxy only when data has ixbevan_smspay true and goodsKeyName
     * is non-empty; a null data intent, a false flag or an empty key all end in PayManager.pay.
     */
    public void pay(Activity pActivity, String goodsKeyName, String goodsName, int count, int money, String callbackInfo,
            Intent data, final IXPayListener callback) {

        if(data != null){
            
            boolean isSmsPay = data.getBooleanExtra(IXProxy.EXT_SMS_PAY, false);
            Log.e("IXLogger", "isSmsPay:"+isSmsPay);
            
            if(isSmsPay){
                
                if(!TextUtils.isEmpty(goodsKeyName)){
                    
                    Log.e("IXLogger", "goodsId:"+goodsKeyName);
                    // The wrapper passes each outcome through unchanged and tolerates a null
                    // callback. The goods name is sent as count + goodsName, so count 3 and "Gems"
                    // become "3Gems".
                    IXDjswProxy.getInstance().pay(pActivity, new IXPayListener(){

                        @Override
                        public void onSuccess(IXPayResult data) {

                            if (callback != null)
                                callback.onSuccess(data);
                        }
                        
                        @Override
                        public void onPending(IXPayResult data) {

                            if (callback != null)
                                callback.onPending(data);
                        }
                        
                        @Override
                        public void onFail(String failString) {

                            if (callback != null)
                                callback.onFail(failString);
                        }
                    }, callbackInfo, goodsKeyName, count + goodsName, money);
                    // Returning here keeps the SMS path from also starting PayManager.pay.
                    return;
                    
                }else
                    Log.d("SMSPay", "smscode(goodId) is empty!");
            }
        }
        
        // count is passed as text, with 0 turned into an empty string rather than "0"; count 5
        // gives "5".
        PayManager.getInstance().pay(pActivity, goodsKeyName, goodsName, count == 0 ? "" : String.valueOf(count) , money, callbackInfo, data, callback);
    }
    
    /**
     * Returns 0, 1 or 2 according to which listed group the SIM's MCC+MNC string from
     * getSimOperator falls in, and -1 when the SIM is not ready, the string is empty or it matches
     * no listed code.
     */
    public int getOperatorCode(Context pContext){

        TelephonyManager tm = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        
        if(tm.getSimState() == TelephonyManager.SIM_STATE_READY){
            
            String num = tm.getSimOperator();
            
            if(!TextUtils.isEmpty(num)){
                
                if(num.equals("46000") || num.equals("46002") || num.equals("46007") || num.equals("46020")) 
                    return IXProxy.OPERATOR_MOBILE;
                else if(num.equals("46001") || num.equals("46006")) 
                    return IXProxy.OPERATOR_UNICOM;
                else if(num.equals("46003") || num.equals("46005") || num.equals("46011")) 
                    return IXProxy.OPERATOR_TELECOM;
            }

            Log.d("GetOperaterCode", "Operater unknown!");
            
        }else
            Log.d("GetOperaterCode", "No sim card!");
        
        return IXProxy.OPERATOR_UNKNOWN;
    }
    
    /**
     * Always returns a non-null object; a null intent or one without extras yields an object with
     * nothing set, so its getters supply their defaults.
     */
    public IXUserGameData convertPlayerData(Intent pData){

        IXUserGameData mPlayerData = new IXUserGameData();
        
        Bundle data = null;
        String roleName = null;
        
        if(pData != null){
            
            data = pData.getExtras();
            
            if(data != null){
                
                roleName = data.getString(IXProxy.EXT_PLAYER_ROLE_NAME);
                
                // A non-empty ixbevan_roleName selects the ixbevan_ keys, where level, balance, VIP
                // level and server id are read as ints and turned into strings. A missing int
                // reads as 0, so an absent ixbevan_roleLevel becomes "0", which is not empty and
                // overrides the getter's "1".
                if(!TextUtils.isEmpty(roleName)){
                    
                    mPlayerData.setUserRoleId(data.getString(IXProxy.EXT_PLAYER_ROLE_ID));
                    mPlayerData.setUserRoleName(roleName);
                    mPlayerData.setUserRoleLevel(""+data.getInt(IXProxy.EXT_PLAYER_ROLE_LEVEL));
                    mPlayerData.setUserRoleCreateTime(data.getLong(IXProxy.EXT_PLAYER_ROLE_CREATE_TIME));
                    mPlayerData.setUserRoleLevelUpTime(data.getLong(IXProxy.EXT_PLAYER_ROLE_LEVEL_UP_TIME));
                    
                    mPlayerData.setUserBalance(""+data.getInt(IXProxy.EXT_PLAYER_BALANCE));
                    mPlayerData.setUserVipLevel(""+data.getInt(IXProxy.EXT_PLAYER_VIP_LEVEL));
                    mPlayerData.setUserZoneId(""+data.getInt(IXProxy.EXT_PLAYER_SERVER_ID));
                    mPlayerData.setUserZoneName(data.getString(IXProxy.EXT_PLAYER_SERVER_NAME));
                    mPlayerData.setUserPartyName(data.getString(IXProxy.EXT_PLAYER_PARTY_NAME));
                    
                }else{
                    
                    // Otherwise the unprefixed keys are read as strings, with "rolename" tried
                    // when "roleName" is empty. Absent keys give null, which leaves the getters'
                    // defaults in effect.
                    roleName = data.getString("roleName");
                    if(TextUtils.isEmpty(roleName)) roleName = data.getString("rolename");
                    
                    mPlayerData.setUserRoleId(data.getString("roleId"));
                    mPlayerData.setUserRoleName(roleName);
                    mPlayerData.setUserRoleLevel(data.getString("roleLevel"));
                    
                    mPlayerData.setUserBalance(data.getString("balance"));
                    mPlayerData.setUserVipLevel(data.getString("vipLevel"));
                    mPlayerData.setUserPartyName(data.getString("partyName"));
                    
                    mPlayerData.setUserZoneId(data.getString("zoneId"));
                    mPlayerData.setUserZoneName(data.getString("zoneName"));
                    
                    // These two times are read as ints and widened to long, while the ixbevan_
                    // branch reads them as longs.
                    mPlayerData.setUserRoleCreateTime(data.getInt("roleCTime"));
                    mPlayerData.setUserRoleLevelUpTime(data.getInt("roleLevelMTime"));
                }
                
                Log.d("ixbevan", mPlayerData.toString());
            }
        }
   
        return mPlayerData;
    }
    
    public void login(Activity pActivity){
        
        UserManager.getInstance().startLoginPolling(pActivity);
    }
    
    public void logout(Activity pActivity){

        UserManager.getInstance().logout(pActivity);
    }
    
    public void setUserActionListener(IXUserActionListener mListener){

        UserManager.getInstance().setUserActionListener(mListener);
    }
    
    public String getPayChannel(Activity pActivity){
        
        return IXAppConfigs.getIxbevanPayChannel();
    }
    
    /**
     * Writes to the same UserManager store as extFunc type 1003, but sends nothing to the CRM.
     */
    public void setUserGameData(Activity pActivity, IXUserGameData mData){
        
        UserManager.getInstance().saveGameData(pActivity, mData);
    }

    /**
     * Does nothing until extFunc type 10 has set mApplication; it sends the channel user id from
     * the login result together with the configured pay channel.
     */
    public void procLoginData(IXUser mUser){
        
        if(mApplication != null){
            
            IXCRMProxy.getInstance().init(mApplication, IXAppConfigs.getIxbevanPayChannel(), mUser.getChannelUserId()); 
        }
    }
    
    /**
     * cash/100 is integer division, so 1999 gives 19 and any value below 100 gives 0.
     */
    public void procPayData(IXPayResult data, int cash){
        
        if(mApplication != null){
            
            IXCRMProxy.getInstance().sendData(mApplication, UserManager.getInstance().getGameData().getUserRoleLevel(), cash/100); 
        }
    }
}
