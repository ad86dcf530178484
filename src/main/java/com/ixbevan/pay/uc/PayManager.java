/*
 * Runs an in-game purchase. pay validates the login, game data, listener, amount and role fields,
 * then runs OrderTask to create a server order while a cancellable progress dialog is shown. A
 * valid order is turned into a UCGameSdk.pay call with notify URL, decimal amount, order id,
 * account id and signature. The SDK's payment events, relayed by UCSdkManager, reach onPending and
 * onCancel, which report to stats and the stored listener. The order id and amount are kept in
 * fields so that reportStatus can attach them to each stat event.
 */
package com.ixbevan.pay.uc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.param.SDKParams;

import com.ixbevan.pay.bean.OrderBean;
import com.ixbevan.pay.pay.IXPayListener;
import com.ixbevan.pay.pay.IXPayResult;
import com.ixbevan.pay.task.OrderTask;
import com.ixbevan.pay.util.DialogUtils;
import com.ixbevan.pay.util.PayUtils;
import com.ixbevan.stat.AStatAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PayManager {
	
	private static PayManager instance = null;
	
	/**
	 * Set in pay only after validation passes; reportStatus does nothing while it is null.
	 */
	private Context appContext;
	private String orderId;
	private String amount;
	/**
	 * Stays null until the first order is created; onPending and onCancel ignore events while it
	 * is null.
	 */
	private IXPayListener payListener = null;
	private Dialog progressDialog;
	
	private PayManager() {
	}

	public static PayManager getInstance() {
		if (instance == null) {
			synchronized (PayManager.class) {
				instance = new PayManager();
			}
		}
		return instance;
	}
	
	/**
	 * Amount is in hundredths, e.g. 1999 is sent as "19.99". The first failing check shows a toast
	 * and returns without calling listener; with no network nothing happens at all.
	 */
	public void pay(final Activity activity, final String productId, final String productName, final String productCount, final int amount, final String extraInfo, Intent args, final IXPayListener listener){
		if (UserManager.getInstance().getUser() == null) {
			Toast.makeText(activity, "请先登录!", Toast.LENGTH_SHORT).show();
		} else if (UserManager.getInstance().getGameData() == null) {
			Toast.makeText(activity, "请先设置游戏玩家数据!", Toast.LENGTH_SHORT).show();
		} else if (listener == null) {
			Toast.makeText(activity, "客户端支付回调不能为空!", Toast.LENGTH_SHORT).show();
		} else if (amount <= 0) {
			Toast.makeText(activity, "金额不能为0!", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(UserManager.getInstance().getGameData().getUserRoleId())) {
			Toast.makeText(activity, "需要在 setUserExtraData() 方法中设置角色ID", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(UserManager.getInstance().getGameData().getUserRoleName())) {
			Toast.makeText(activity, "需要在 setUserExtraData() 方法中设置角色名称", Toast.LENGTH_SHORT).show();
		} else {
			appContext = activity.getApplicationContext();
			if (PayUtils.isNetworkAvailable(appContext)) {
				
				final OrderTask task = new OrderTask(activity, new OrderTask.OrderListener() {

					@Override
					public void onResult(OrderBean apOrder) {

						// Dismisses the dialog that pay creates after starting the task.
						progressDialog.dismiss();
						
						// An order without an id or notify URL fails through listener.onFail, and
						// payListener is left unchanged.
						if (apOrder == null || apOrder.orderId == null || apOrder.orderId.equals("")
								|| apOrder.notifyUrl == null || apOrder.notifyUrl.equals("")) {
							Toast.makeText(activity, "下单失败，请重新下单!", Toast.LENGTH_SHORT).show();
							listener.onFail("下单失败，请重新下单!");
							return;
						}
						
						orderId = apOrder.orderId;
						payListener = listener;
						
						// The SDK pay call is made only when the user has a non-empty channel user
						// id.
						String channelUserId = UserManager.getInstance().getUser().getChannelUserId();
						if (!TextUtils.isEmpty(channelUserId)) {
							Map<String, String> paramMap = new HashMap<String, String>();
							paramMap.put("notifyUrl", apOrder.notifyUrl);
							
							// Example: amount 1999 gives 19.99f, formatted as "19.99".
							paramMap.put("amount", String.format(Locale.US, "%.2f", amount / 100.0f));
							paramMap.put("cpOrderId", orderId);
							paramMap.put("accountId", channelUserId);
							paramMap.put("signType", "MD5");
							String sign = "";
							// Takes the signature from ext in "key=value&..." form, e.g.
							// "a=1&sign=xyz" gives "xyz"; if several sign= items appear, the last
							// one wins.
							String[] extStrs = apOrder.ext.split("&");
							for (String item : extStrs) {
								if (item.startsWith("sign=")) {
									sign = item.substring("sign=".length());
								}
							}
							
							SDKParams sdkParams = new SDKParams();
							Map<String, Object> data = new HashMap<String, Object>();
							data.putAll(paramMap);
							sdkParams.putAll(data);
							// The sign entry is added only when ext carried one.
							if (!TextUtils.isEmpty(sign)) {
								sdkParams.put("sign", sign);
							}
							try {
								// An exception from the pay call is printed and reported as a fail
								// to stats and the listener.
								UCGameSdk.defaultSdk().pay(activity, sdkParams);
							} catch (Exception e) {
								e.printStackTrace();
								reportStatus("fail", "支付失败.");
								listener.onFail("支付失败.");
							}
						}
					}

					@Override
					public void onCancel() {
						// Reached when the progress dialog is cancelled, which cancels the task;
						// the failure is reported to stats and the listener.
						progressDialog.dismiss();
						Toast.makeText(activity, "下单被取消", Toast.LENGTH_SHORT).show();
						reportStatus("fail", "下单被取消");
						listener.onFail("下单被取消");
					}
				}, UserManager.getInstance().getGameData());
				
				// Kept as the hundredths value, e.g. "1999", both for the order request and for
				// reportStatus.
				this.amount = String.valueOf(amount);
				String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
				
				// Arguments in order: channel user id, count joined to name (e.g. "10"+"Gems"
				// gives "10Gems"), product id, amount, extra info, an empty string, and the Unix
				// time in seconds.
				task.execute(UserManager.getInstance().getUser().getChannelUserId(), productCount + productName, productId, this.amount, extraInfo, "", timestamp);
				
				progressDialog = DialogUtils.showProgressDialog(activity,  "获取订单信息中，\n请稍候...", new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						task.cancel(true);
					}
				});
			}
		}
	}
	
	/**
	 * Sends a "pay" stat event carrying the current orderId and amount with the given status and
	 * reason; nothing is sent before pay has set appContext.
	 */
	private void reportStatus(String status, String data) {
		if (appContext != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("status", status);
			map.put("orderId", orderId);
			map.put("amount", amount);
			map.put("reason", data);
			AStatAgent.event(appContext, "pay", map);
		}
	}
	
	public void onPending() {
		if (payListener != null) {
			IXPayResult payResult = new IXPayResult(orderId, UserManager.getInstance().getUser().getChannelUserId(), UserManager.getInstance().getUser().getChannelUserName());
			// For pending, the reason field carries the order id.
			reportStatus("pending", orderId);
			payListener.onPending(payResult);
		}
	}

	/**
	 * payListener is not cleared after this callback, so later payment events reach the same
	 * listener again.
	 */
	public void onCancel() {
		if (payListener != null) {
			String msg = "支付取消.";
			reportStatus("fail", msg);
			payListener.onFail(msg);
		}
	}
}
