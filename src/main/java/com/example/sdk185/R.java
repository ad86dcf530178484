package com.example.sdk185;

public final class R {
    public static final class anim {
        public static final int pj_loading_anim=0x7f040001;
    }
    public static final class drawable {
        public static final int app_icon=0x7f020000;
        public static final int back_off=0x7f020001;
        public static final int back_on=0x7f020002;
        public static final int back_register=0x7f020003;
        public static final int ball=0x7f020004;
        public static final int ball2=0x7f020005;
        public static final int bg2=0x7f020006;
        public static final int bt_orange=0x7f020009;
        public static final int bt_orange_dark=0x7f02000a;
        public static final int close=0x7f020067;
        public static final int count=0x7f020068;
        public static final int feedback=0x7f020069;
        public static final int forum=0x7f02006a;
        public static final int go_off=0x7f02006b;
        public static final int go_on=0x7f02006c;
        public static final int hide=0x7f02006d;
        public static final int home=0x7f02006e;
        public static final int ic_launcher=0x7f02006f;
        public static final int luntan=0x7f020072;
        public static final int refresh=0x7f020073;
        public static final int sdk185_account_icon=0x7f020074;
        public static final int sdk185_btn_back=0x7f020075;
        public static final int sdk185_btn_background=0x7f020076;
        public static final int sdk185_btn_background_hui=0x7f020077;
        public static final int sdk185_editview_background=0x7f020078;
        public static final int sdk185_login_background=0x7f020079;
        public static final int sdk185_login_title=0x7f02007a;
        public static final int sdk185_pwd_icon=0x7f02007b;
        public static final int sdk185_register_icon=0x7f02007c;
        public static final int share=0x7f02007d;
        public static final int web=0x7f020081;
    }
    public static final class id {
        public static final int account=0x7f0b010a;
        public static final int account_icon=0x7f0b010b;
        public static final int bt_back=0x7f0b013f;
        public static final int bt_close=0x7f0b0144;
        public static final int bt_goto=0x7f0b0140;
        public static final int bt_home=0x7f0b0142;
        public static final int bt_refresh=0x7f0b0141;
        public static final int imageView1=0x7f0b0109;
        public static final int ll_menu=0x7f0b014a;
        public static final int mywebview=0x7f0b0146;
        public static final int pay185logo=0x7f0b0122;
        public static final int pj_float_view=0x7f0b0148;
        public static final int pj_float_view_icon_imageView=0x7f0b0149;
        public static final int pwd_icon=0x7f0b010e;
        public static final int relativeLayout1=0x7f0b0117;
        public static final int rootView=0x7f0b0147;
        public static final int sdk185_185payback=0x7f0b0123;
        public static final int sdk185_185paywebview=0x7f0b0124;
        public static final int sdk185_changepwd_account=0x7f0b010c;
        public static final int sdk185_changepwd_back=0x7f0b0108;
        public static final int sdk185_changepwd_changepwd=0x7f0b0112;
        public static final int sdk185_changepwd_new_password=0x7f0b0111;
        public static final int sdk185_changepwd_oldpassword=0x7f0b010f;
        public static final int sdk185_login=0x7f0b0115;
        public static final int sdk185_login_account=0x7f0b0113;
        public static final int sdk185_login_loginbutton=0x7f0b0116;
        public static final int sdk185_login_password=0x7f0b0114;
        public static final int sdk185_login_register=0x7f0b0118;
        public static final int sdk185_login_searchpw=0x7f0b0119;
        public static final int sdk185_pay_185=0x7f0b011b;
        public static final int sdk185_pay_185R=0x7f0b011a;
        public static final int sdk185_pay_bank=0x7f0b0121;
        public static final int sdk185_pay_bankR=0x7f0b0120;
        public static final int sdk185_pay_weixin=0x7f0b011f;
        public static final int sdk185_pay_weixinR=0x7f0b011e;
        public static final int sdk185_pay_zhifubao=0x7f0b011d;
        public static final int sdk185_pay_zhifubaoR=0x7f0b011c;
        public static final int sdk185_pwd=0x7f0b010d;
        public static final int sdk185_quick_register=0x7f0b012a;
        public static final int sdk185_register=0x7f0b0128;
        public static final int sdk185_register_account=0x7f0b0126;
        public static final int sdk185_register_back=0x7f0b0125;
        public static final int sdk185_register_password=0x7f0b0127;
        public static final int sdk185_register_register=0x7f0b0129;
        public static final int sdk185_repit_pwd=0x7f0b0110;
        public static final int textView1=0x7f0b005e;
        public static final int textView2=0x7f0b0067;
        public static final int textView3=0x7f0b0150;
        public static final int textView4=0x7f0b0074;
        public static final int textView5=0x7f0b014f;
        public static final int tv_account=0x7f0b014c;
        public static final int tv_feedback=0x7f0b014d;
        public static final int tv_forum=0x7f0b0151;
        public static final int tv_hide=0x7f0b014e;
        public static final int tv_home=0x7f0b014b;
        public static final int tv_web_adress=0x7f0b0145;
        public static final int view1=0x7f0b0143;
        public static final int webview_root=0x7f0b013e;
    }
    public static final class layout {
        public static final int sdk185_changepwd=0x7f030038;
        public static final int sdk185_login=0x7f030039;
        public static final int sdk185_pay=0x7f03003a;
        public static final int sdk185_pay185=0x7f03003b;
        public static final int sdk185_register=0x7f03003c;
        public static final int webviewtitle=0x7f030040;
        public static final int widget_float_view=0x7f030041;
    }
    public static final class string {
        public static final int sdk185_account=0x7f07002e;
        public static final int sdk185_changeing=0x7f070039;
        public static final int sdk185_changepw=0x7f070036;
        public static final int sdk185_changepw_sure=0x7f070033;
        public static final int sdk185_login_sure=0x7f070035;
        public static final int sdk185_logining=0x7f070037;
        public static final int sdk185_new_pwd=0x7f070031;
        public static final int sdk185_newwork_error=0x7f07003a;
        public static final int sdk185_old_pwd=0x7f070032;
        public static final int sdk185_pay_185=0x7f07003b;
        public static final int sdk185_pay_185back=0x7f07003c;
        public static final int sdk185_pay_bank=0x7f07003f;
        public static final int sdk185_pay_weixin=0x7f07003e;
        public static final int sdk185_pay_zhifubao=0x7f07003d;
        public static final int sdk185_pwd=0x7f07002f;
        public static final int sdk185_qiehuan=0x7f070041;
        public static final int sdk185_quick_register_sure=0x7f070040;
        public static final int sdk185_register_sure=0x7f070034;
        public static final int sdk185_registering=0x7f070038;
        public static final int sdk185_repit_pwd=0x7f070030;
    }
    public static final class style {
        public static final int Theme_sdk185style=0x7f05000c;
        public static final int Theme_sdk185stylefull=0x7f05000d;
    }
}
