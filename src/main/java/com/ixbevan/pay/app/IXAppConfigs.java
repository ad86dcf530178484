/*
 * Holds fixed build settings as private constants and exposes them through static getters. The
 * settings cover a public key as modulus and exponent strings, splash options, the channel name
 * and SDK version, and the channel's game id, cp id and screen orientation. Numeric settings
 * stored as strings are parsed on every getter call.
 */
package com.ixbevan.pay.app;

import android.app.Activity;

import cn.uc.gamesdk.open.UCOrientation;

public class IXAppConfigs {
    /**
     * The key parts stay decimal strings, so a caller has to parse them itself before doing any
     * arithmetic.
     */
    private static final String IXBEVAN_MODULUS = "95226693446614274789281153714690107026512341474475450924478649093635976236660438184404922794718068381905765504072937444381144340864358254580189698247923019065044583399140567170388076078787450126514620074245394990887493978459419706981680069025008345793313595422834061976786115695309271906718687922420750277721";
    private static final String IXBEVAN_PUBEXP = "65537";
    private static final String IXBEVAN_SPLASH_COUNT = "0";
    private static final boolean IXBEVAN_IS_CHANNEL_SPLASH_FIRST = false;
    private static final int IXBEVAN_CHANNEL_SPLASH_BGCOLOR = 0;

    private static final String IX_CHANNEL_SDK_VER = "6.1.0";
    private static final String IX_PAY_CHANNEL = "uc";// 支付渠道
    private static final String IX_GAME_LAUNCHER_ACTIVITY_NAME = "";

    private static final String ucGameId = "0";// UC游戏Id
    private static final String ucCpId = "0";
    /**
     * Returned as the enum value itself, with no parsing.
     */
    private static final UCOrientation ucOrientation = UCOrientation.LANDSCAPE;// 游戏横竖屏 默认横屏

    public static String getIxbevanPubexp() {
        return IXBEVAN_PUBEXP;
    }

    public static String getIxbevanModulus() {
        return IXBEVAN_MODULUS;
    }

    public static int getIxbevanSplashCount() {
        // Parsed on each call rather than at class load, so a non-numeric value would throw
        // NumberFormatException only when the getter runs. With "0" it returns 0.
        return Integer.parseInt(IXBEVAN_SPLASH_COUNT);
    }

    public static String getIxbevanGameLauncherActivityName() {
        return IX_GAME_LAUNCHER_ACTIVITY_NAME;
    }

    public static String getIxbevanChannelSdkVersion() {
        return IX_CHANNEL_SDK_VER;
    }

    public static String getIxbevanPayChannel() {
        return IX_PAY_CHANNEL;
    }

    public static boolean getIxbevanIsChannelSplashFirst() {
        return IXBEVAN_IS_CHANNEL_SPLASH_FIRST;
    }

    public static int getIxbevanChannelSplashBGColor() {
        return IXBEVAN_CHANNEL_SPLASH_BGCOLOR;
    }

    /**
     * UC游戏Id
     */
    public static int getUcGameId() {
        // Parsed the same way as the splash count, so "0" yields 0.
        return Integer.parseInt(ucGameId);
    }

    /**
     * UC游戏横竖屏参数
     */
    public static UCOrientation getUcOrientation() {
        return ucOrientation;
    }

    /**
     * 获取UC渠道的cpId
     */
    public static int getUccpid() {
        // ucCpId is parsed the same way, so it also yields 0.
        return Integer.parseInt(ucCpId);
    }

    /**
     * 初始化PushSDK
     */
    public static void initPushAgent(Activity activity) {
    }


}
