/*
 * Shows toasts on the main thread for callers on any thread. The show methods pack the text and
 * duration into a message for a handler bound to the main Looper, which builds the Toast there.
 */
package com.zenvoza.usdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;
import com.zenvoza.usdk.core.ContextProvider;

public class ToastHelper {

	// 在主线程中显示Toast
	private static Handler messageHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			Context context = ContextProvider.getContext();
			switch (msg.what) {
			case 0x01:
				if (msg.obj != null && msg.obj instanceof String) {
					// arg1 carries the duration chosen by the caller, and the Context is fetched
					// from ContextProvider at display time rather than at send time.
					Toast.makeText(context, (String) msg.obj, msg.arg1)
							.show();
				}
				break;
			}
		}

	};

	public static void showShortToast(String msg) {

		Message message = messageHandler.obtainMessage();
		message.what = 0x01;
		message.arg1 = Toast.LENGTH_SHORT;
		message.obj = msg;
		message.sendToTarget();
	}

	public static void showLongToast(String msg) {

		Message message = messageHandler.obtainMessage();
		message.what = 0x01;
		message.arg1 = Toast.LENGTH_LONG;
		message.obj = msg;
		message.sendToTarget();
	}

}
