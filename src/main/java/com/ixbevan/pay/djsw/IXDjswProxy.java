/*
 * Acts as the djsw back end that IXPayDispatcher calls for application and activity lifecycle
 * events, activity results, SMS payment and extension functions, through one shared instance
 * created on first use. Every method here has an empty body, so each call returns at once with no
 * effect, and pay never calls its listener.
 */
package com.ixbevan.pay.djsw;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ixbevan.pay.app.IXExitListener;
import com.ixbevan.pay.app.IXExtFuncListener;
import com.ixbevan.pay.pay.IXPayListener;

public class IXDjswProxy {

    private static IXDjswProxy instance = null;
    
    private IXDjswProxy(){
        
    }
    
    public static IXDjswProxy getInstance(){
        
        if(instance == null){
            
            synchronized (IXDjswProxy.class) {
                
                instance = new IXDjswProxy();
            }
        }
        
        return instance;
    }
    
    public void applicationCreate(Application mApplication) {
		
    }

	public void applicationDestroy(Activity pActivity) {
		
    }

	public void launchActivityCreate(Activity pActivity) {
		
    }

	public void activityResume(Activity pActivity) {
		
    }

	public void activityPause(Activity pActivity) {
		
    }

	public void activityDestroy(Activity pActivity) {
		
    }

	public void activityResult(Activity pActivity, int requestCode, int resultCode, Intent intent) {
		
    }
	
    /**
     * The dispatcher passes goodsKeyName as cur_goodid and the count-prefixed name as goodsName.
     */
    public final void pay(final Activity pActivity, final IXPayListener callback, String callbackInfo, String cur_goodid, String goodsName, final int money) {
        
    }

	public void applicationExit(Activity pActivity, IXExitListener mListener) {
		
    }

	public void extFunc(Activity pActivity, IXExtFuncListener pListener, int typeId, Intent intent) {
		
    }
    

}
