/*
 * Holds the logged-in user and the player's game data and drives login, logout and role reporting.
 * startLoginPolling stores the activity and starts a handler that checks UCSdkManager's init state
 * every 100 ms until SUCCESS, then asks the SDK to log in. The sid from the SDK's login event
 * arrives in loginWithSid, which runs LoginTask, builds an IXUser, passes it to IXPayDispatcher
 * and then to the user listener. Game data arrives through saveGameData or submitRoleInfo and is
 * forwarded to the SDK. PayManager reads both the user and the game data, and onLogout clears
 * them.
 */
package com.ixbevan.pay.uc;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.param.SDKParams;

import com.ixbevan.pay.IXProxy;
import com.ixbevan.pay.bean.UserBean;
import com.ixbevan.pay.app.IXAppConfigs;
import com.ixbevan.pay.dispatcher.IXPayDispatcher;
import com.ixbevan.pay.login.IXUser;
import com.ixbevan.pay.login.IXUserActionListener;
import com.ixbevan.pay.login.IXUserGameData;
import com.ixbevan.pay.task.LoginTask;
import com.ixbevan.pay.util.DialogUtils;
import com.ixbevan.pay.util.Logger;
import com.ixbevan.pay.util.IXLogger;
import com.ixbevan.pay.util.PayUtils;
import com.ixbevan.stat.AStatAgent;
import com.ixbevan.stat.tracker.PlayerManager;

import java.util.HashMap;
import java.util.Map;

public class UserManager {
	
	private static final String TAG = "[um] ";
	
	private static UserManager instance = null;
	
	/**
	 * Set only when LoginTask returns a user with an id, and cleared by onLogout; saveGameData,
	 * submitRoleInfo and PayManager.pay refuse to proceed while it is null.
	 */
	private IXUser currentUser = null;
	private IXUserActionListener userListener = null;
	/**
	 * Replaced by saveGameData, filled or replaced by submitRoleInfo, and cleared on logout.
	 */
	private IXUserGameData gameData = null;
	private Dialog loadingDialog;
	/**
	 * Read by the login handler; the polling stops once it is finishing.
	 */
	Activity activity = null;
	boolean loginPending = false;

	private UserManager() {
	}

	public static UserManager getInstance() {
		if (instance == null) {
			synchronized (UserManager.class) {
				instance = new UserManager();
			}
		}
		return instance;
	}
	
	public IXUser getUser() {
		return currentUser;
	}
	
	public void setUserActionListener(IXUserActionListener l) {
		userListener = l;
	}
	
	public IXUserGameData getGameData() {
		return gameData;
	}
		
	/**
	 * After storing the data it fills empty stat fields and submits to the SDK with type 1003 and
	 * no params, so only the stored data is sent.
	 */
	public void saveGameData(Activity activity, IXUserGameData userData) {
		if (userData == null) {
			Toast.makeText(activity, "玩家数据不能为空", Toast.LENGTH_SHORT).show();
		} else if (currentUser == null) {
			Toast.makeText(activity, "您需要先登录！", Toast.LENGTH_SHORT).show();
		} else {
			gameData = userData;
			
			// 上传给分析方
			syncGameDataToStat(userData);
			
			// 上传给UC渠道
			submitRoleInfo(activity, IXProxy.EXT_PLAYER_LOGIN_GAME, null);
		}
	}
	
	/**
	 * With no network nothing happens and no callback is made.
	 */
	public void startLoginPolling(Activity activity) {
		if (activity == null) {
			Toast.makeText(activity, "上下文不能为空", Toast.LENGTH_SHORT).show();
		} else if (userListener == null) {
			Toast.makeText(activity, "登录接口回调不能为空", Toast.LENGTH_SHORT).show();
		} else if (PayUtils.isNetworkAvailable(activity.getApplicationContext())) {
			this.activity = activity;
			/**
			 * 每 100ms 循环执行 handleMessage 方法，以待 SDK 初始化成功后登录。
			 */
			handler.removeMessages(0);
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * The loading dialog is created before execute, so the task's callbacks can dismiss it; the
	 * task gets the sid, an empty string and the game id as text.
	 */
	public void loginWithSid(Activity activity, String sid) {
		final LoginTask task = new LoginTask(activity, new LoginTask.LoginListener() {
			
			@Override
			public void onResult(UserBean apUser) {
				DialogUtils.dismissDialog(loadingDialog);
				Logger.logInfo("IXUserManager", String.valueOf(apUser));
				// Success needs a non-null user with a non-empty id; the dispatcher receives the
				// user before the listener is notified.
				if (apUser != null && !TextUtils.isEmpty(apUser.id)) {
					currentUser = new IXUser(IXAppConfigs.getIxbevanPayChannel(), apUser.id, apUser.name, apUser.extraToken, apUser.time, apUser.sign);
					IXPayDispatcher.getInstance().procLoginData(currentUser);
					userListener.onLoginSuccess(currentUser);		
				} else {
					String msg = "获取用户信息失败，请重新登录";
					Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					reportLoginFail(activity, msg);
				}
			}
			
			@Override
			public void onCancel() {
				DialogUtils.dismissDialog(loadingDialog);
				String msg = "获取用户信息被取消，请重新登录";
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				reportLoginFail(activity, msg);
			}
		});
		
		loadingDialog = DialogUtils.showProgressDialog(activity, "获取用户信息中，\n请稍候...", new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				task.cancel(true);
			}
		});
		
		task.execute(sid, "", String.valueOf(IXAppConfigs.getUcGameId()));
	}
	
	/**
	 * Only asks the SDK to log out; the user is cleared later, when the SDK's logout event reaches
	 * onLogout through UCSdkManager.
	 */
	public void logout(Activity activity) {
        if (activity == null) {
            Toast.makeText(activity, "上下文不能为空", Toast.LENGTH_SHORT).show();
        } else if (userListener == null) {
            Toast.makeText(activity, "登出接口回调不能为空", Toast.LENGTH_SHORT).show();
        } else{
        	try {
				UCGameSdk.defaultSdk().logout(activity, null);
			} catch (AliLackActivityException e) {
				e.printStackTrace();
			} catch (AliNotInitException e) {
				e.printStackTrace();
			}
        }
    }
	
	/**
	 * Used both for the SDK's login-fail event and for LoginTask failures; the stat event is
	 * always sent, while the listener is called only if it is set.
	 */
	public void reportLoginFail(Activity activity, String reason) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("status", "fail");
		map.put("reason", reason);
		AStatAgent.event(activity.getApplicationContext(), "login", map);
		if (userListener != null) {
			userListener.onLoginFail(reason);
		}
	}

	/**
	 * Fills only fields of PlayerManager.playerInfo that are still empty, so values already there
	 * are kept; nothing happens while playerInfo is null.
	 */
	private void syncGameDataToStat(IXUserGameData gameData){
		if (gameData != null) {
			if (PlayerManager.playerInfo != null) {
				if (TextUtils.isEmpty(PlayerManager.playerInfo.name))
					PlayerManager.playerInfo.name = gameData.getUserRoleName();
				if (TextUtils.isEmpty(PlayerManager.playerInfo.rank))
					PlayerManager.playerInfo.rank = gameData.getUserRoleLevel();
				if (TextUtils.isEmpty(PlayerManager.playerInfo.server))
					PlayerManager.playerInfo.server = gameData.getUserZoneName();
				if (TextUtils.isEmpty(PlayerManager.playerInfo.comment))
					PlayerManager.playerInfo.comment = gameData.getUserPartyName();
			}
		}
	}
	
	/**
	 * type is only logged. With extras, the role name is read from "roleName" or "rolename"; if
	 * both are empty, the whole game data is replaced by the dispatcher's conversion, otherwise
	 * each field is set from its key and absent keys become null.
	 */
	public void submitRoleInfo(Activity activity, int type, Intent params) {
		if (currentUser == null) {
			Toast.makeText(activity, "您需要先登录！", Toast.LENGTH_SHORT).show();
		} else {
			
			IXLogger.logDebug(TAG, "SPD t: ", type, " p: ", params);
			
			if (params != null) {
				try {
					Bundle bundle = params.getExtras();

					IXLogger.logDebug(TAG, "SPD b: ", bundle);
					
					if (bundle != null) {
						if (gameData == null)
							gameData = new IXUserGameData();
						String roleName = bundle.getString("roleName");
						if (TextUtils.isEmpty(roleName))
							roleName = bundle.getString("rolename");
						if (TextUtils.isEmpty(roleName)) {
							gameData = IXPayDispatcher.getInstance().convertPlayerData(params);
						} else {
							gameData.setUserRoleId(bundle.getString("roleId"));
							gameData.setUserRoleName(roleName);
							gameData.setUserRoleLevel(bundle.getString("roleLevel"));
							gameData.setUserBalance(bundle.getString("balance"));
							gameData.setUserVipLevel(bundle.getString("vipLevel"));
							gameData.setUserPartyName(bundle.getString("partyName"));
							gameData.setUserZoneId(bundle.getString("zoneId"));
							gameData.setUserZoneName(bundle.getString("zoneName"));
							// Tried as an int first, then as a long when that gives 0, because
							// Bundle returns the default 0 when a long extra is read with getInt;
							// the same applies to roleLevelMTime.
							long roleCreateTime = bundle.getInt("roleCTime");
							if (0 == roleCreateTime) {
								roleCreateTime = bundle.getLong("roleCTime");
							}
							gameData.setUserRoleCreateTime(roleCreateTime);
							long roleLevelUpTime = bundle.getInt("roleLevelMTime");
							if (0 == roleLevelUpTime) {
								roleLevelUpTime = bundle.getLong("roleLevelMTime");
							}
							gameData.setUserRoleLevelUpTime(roleLevelUpTime);
						}
					}
				} catch (Throwable e) {
					// A read error is only logged; any game data already stored is still submitted
					// below.
					IXLogger.logError(TAG, "spd read error: ", e);
				}
			}
			
			// 上传给UC渠道
			if (gameData != null) {
				
				IXLogger.logDebug(TAG, "spd cugd: ", gameData.toString());
				
				SDKParams sdkParams = new SDKParams();
				sdkParams.put("roleId", gameData.getUserRoleId()); // 用户角色ID
				sdkParams.put("roleName", gameData.getUserRoleName()); // 用户角色名
				// Role level is read as a decimal integer string, e.g. "35"; any other level is sent
				// as 0.
				sdkParams.put("roleLevel", Long.valueOf(PayUtils.parseIntOrZero(gameData.getUserRoleLevel()))); // 用户角色等级
				sdkParams.put("roleCTime", gameData.getUserRoleCreateTime()); // 用户创建时间
				sdkParams.put("zoneId", gameData.getUserZoneId()); // 区服ID
				sdkParams.put("zoneName", gameData.getUserZoneName()); // 区服名 
				
				try {
					UCGameSdk.defaultSdk().submitRoleData(activity, sdkParams);
				} catch (AliNotInitException e) {
					e.printStackTrace();
				}catch(AliLackActivityException e){
					e.printStackTrace();
				}
			}
		}
	}
	
    /**
     * 用于登录
     */
    public Handler handler = new Handler(){
    
        @Override
        public void handleMessage(Message msg) {
            // Runs only while an activity is stored and not finishing; otherwise the loop ends
            // without rescheduling.
            if(Thread.currentThread().isAlive() && activity != null && !activity.isFinishing()){
				switch (msg.what) {
					case 0:
						// NULL and RUNNING retry after 100 ms, SUCCESS calls login once and stops,
						// and FAIL ends the polling without any callback.
						switch (UCSdkManager.getInstance().getInitState()) {
							case NULL:
								this.sendEmptyMessageDelayed(0, 100);
								break;
							case RUNNING:
								this.sendEmptyMessageDelayed(0, 100);
								break;
							case SUCCESS:
					            try {
									UCGameSdk.defaultSdk().login(activity,null);
								} catch (AliLackActivityException e) {
									e.printStackTrace();
								} catch (AliNotInitException e1) {
									e1.printStackTrace();
								}
								break;
							default:
								break;
						}
						break;
					default:
						break;
				}
            }
        }
    };
    
    public void onLogout(){
		// User and game data are cleared before the listener is told, so it sees the logged-out
		// state; a listener must have been set.
		currentUser = null;
		gameData = null;

		userListener.onLogout();
    }
}
