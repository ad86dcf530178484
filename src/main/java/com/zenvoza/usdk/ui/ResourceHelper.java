/*
 * Resolves resource IDs by name at runtime against the package of a stored Context, so the SDK can
 * reference its views, layouts and styles without a generated R class. setContext stores the
 * Context, and each nested holder class resolves all its fields once, through lookupResourceId,
 * when that class is first touched. The call order therefore matters: setContext must run before
 * any holder is first accessed. A later setContext does not refresh holders that are already
 * initialized. A name that is not found resolves to 0 rather than failing.
 */
package com.zenvoza.usdk.ui;

/**
 * 按资源名在运行时查找资源ID
 */
public final class ResourceHelper {

	private static android.content.Context appContext;

	/**
	 * 设置环境Context, 须在访问下列资源ID之前调用
	 */
	public static void setContext(android.content.Context context) {
		// Only holder classes not yet initialized see the new Context; IdRes, LayoutRes and
		// StyleRes keep whatever values they computed with the Context present at their first
		// access.
		appContext = context;
	}

	/**
	 * Searches the context's own package with Resources.getIdentifier, which returns 0 when no
	 * resource of that name and type exists; a null context throws NullPointerException here.
	 */
	private static int lookupResourceId(String resName, String type, android.content.Context context) {
		return context.getResources().getIdentifier(resName, type, context.getPackageName());
	}

	/**
	 * The JVM runs all these initializers together on the first access to any field, so reading
	 * IdRes.okButton also resolves the other 24 IDs at that moment.
	 */
	public static final class IdRes {

		/**
		 * If appContext is still null here, the NullPointerException surfaces as
		 * ExceptionInInitializerError, and every later access to IdRes fails with
		 * NoClassDefFoundError.
		 */
		public static int bottomBar = lookupResourceId("cgx_common_dialog_bottom_bar", "id", appContext);
		public static int cancelButton = lookupResourceId("cgx_common_dialog_btn_cancel", "id", appContext);
		public static int buttonDivider = lookupResourceId("cgx_common_dialog_btn_divider", "id", appContext);
		public static int okButton = lookupResourceId("cgx_common_dialog_btn_ok", "id", appContext);
		public static int button = lookupResourceId("cgx_common_dialog_button", "id", appContext);
		public static int closeImage = lookupResourceId("cgx_common_dialog_close_img", "id", appContext);
		public static int content = lookupResourceId("cgx_common_dialog_content", "id", appContext);
		public static int title = lookupResourceId("cgx_common_dialog_title", "id", appContext);
		public static int titleText = lookupResourceId("cgx_common_dialog_title_text", "id", appContext);
		public static int titleBar = lookupResourceId("cgx_common_diaog_title_bar", "id", appContext);
		public static int commonLayout = lookupResourceId("cgx_common_layout", "id", appContext);
		public static int commonList = lookupResourceId("cgx_common_list", "id", appContext);
		public static int commonTitleBar = lookupResourceId("cgx_common_title_bar", "id", appContext);
		public static int customTipsLayout = lookupResourceId("cgx_custom_tipslayout", "id", appContext);
		public static int dialogBtnDivider = lookupResourceId("cgx_dialog_btn_diver", "id", appContext);
		public static int passwordField = lookupResourceId("cgx_et_password", "id", appContext);
		public static int usernameField = lookupResourceId("cgx_et_username", "id", appContext);
		public static int layerBackImage = lookupResourceId("cgx_layer_back_image", "id", appContext);
		public static int layerRightImage = lookupResourceId("cgx_layer_right_image", "id", appContext);
		public static int layerTitleText = lookupResourceId("cgx_layer_title_text", "id", appContext);
		public static int layoutCommon = lookupResourceId("cgx_layout_common", "id", appContext);
		public static int dialogMessage = lookupResourceId("cgx_tv_dialog_message", "id", appContext);
		public static int gotoLoginText = lookupResourceId("cgx_tv_goto_login", "id", appContext);
		public static int gotoRegisterText = lookupResourceId("cgx_tv_goto_register", "id", appContext);
		public static int moneyText = lookupResourceId("cgx_tv_money", "id", appContext);
	}

	/**
	 * Layout IDs, resolved under the same once-on-first-access rule as IdRes.
	 */
	public static final class LayoutRes {
		public static int dialogLayout = lookupResourceId("cgx_common_dialog", "layout", appContext);
		public static int bottomBarLayout = lookupResourceId("cgx_common_dialog_bottom_bar", "layout", appContext);
		public static int dialogTextLayout = lookupResourceId("cgx_common_dialog_text", "layout", appContext);
		public static int dialogTitleLayout = lookupResourceId("cgx_common_dialog_title", "layout", appContext);
		public static int listViewLayout = lookupResourceId("cgx_common_listview", "layout", appContext);
		public static int titleBarLayout = lookupResourceId("cgx_common_title_bar", "layout", appContext);
		public static int debugLoginLayout = lookupResourceId("cgx_dialog_debug_login", "layout", appContext);
		public static int debugPayLayout = lookupResourceId("cgx_dialog_debug_pay", "layout", appContext);
		public static int debugRegisterLayout = lookupResourceId("cgx_dialog_debug_register", "layout", appContext);
	}

	public static final class StyleRes {
		public static int themeStyle = lookupResourceId("CgxSDK", "style", appContext);
		public static int dividerStyle = lookupResourceId("CgxSDK_Divider", "style", appContext);
		public static int horizontalDividerStyle = lookupResourceId("CgxSDK_Divider_Horizontal", "style", appContext);
		public static int verticalDividerStyle = lookupResourceId("CgxSDK_Divider_Vertical", "style", appContext);
		public static int dialogStyle = lookupResourceId("CgxSdkDialog", "style", appContext);
	}

}
