/*
 * The SDK's CRM module: it keeps what the game reports of the player (pay channel and channel user
 * id from the login, the role level, and the cash paid in yuan, added up) and shows it in a plain
 * window, which a small floating button over the game also opens. The float follows the game's
 * resume and pause, and destroy removes it.
 */
package com.ixbevan.crm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

public class IXCRMProxy {

    private static IXCRMProxy instance = null;

    private String payChannel = "";
    private String channelUserId = "";
    private String roleLevel = "";
    private int cash = 0;
    private Button floatButton = null;

    private IXCRMProxy(){

    }

    public static IXCRMProxy getInstance(){

        if(instance == null){

            synchronized (IXCRMProxy.class) {

                instance = new IXCRMProxy();
            }
        }

        return instance;
    }

    public void init(Application pApplication, String pPayChannel, String pChannelUserId){

        payChannel = pPayChannel;
        channelUserId = pChannelUserId;
    }

    public void sendData(Context pContext, String pRoleLevel, int pCash){

        roleLevel = pRoleLevel;
        cash += pCash;
    }

    public void showCRMWindow(Activity pActivity){

        String info = "渠道：" + payChannel + "\n用户ID：" + channelUserId
                + "\n角色等级：" + roleLevel + "\n累计充值：" + cash + "元";

        new AlertDialog.Builder(pActivity).setTitle("CRM").setMessage(info)
                .setPositiveButton("确定", null).show();
    }

    public void showCRMFloat(final Activity pActivity){

        doDestroy();

        floatButton = new Button(pActivity);
        floatButton.setText("CRM");
        floatButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showCRMWindow(pActivity);
            }
        });

        ((ViewGroup) pActivity.getWindow().getDecorView()).addView(floatButton,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
    }

    public void doResume(){

        if(floatButton != null)
            floatButton.setVisibility(View.VISIBLE);
    }

    public void doPause(){

        if(floatButton != null)
            floatButton.setVisibility(View.GONE);
    }

    public void doDestroy(){

        if(floatButton != null){

            ((ViewGroup) floatButton.getParent()).removeView(floatButton);
            floatButton = null;
        }
    }
}
