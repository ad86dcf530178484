/*
 * The game's exit callback, told once the channel has closed its exit dialog.
 */
package com.ixbevan.pay.app;

import android.app.Activity;

public interface IXExitListener {

    void onExit(Activity activity, boolean showGameExitDialog);
}
