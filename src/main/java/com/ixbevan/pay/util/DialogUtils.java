/*
 * Builds a progress dialog entirely in code and shows it, and dismisses dialogs without letting
 * exceptions escape. showProgressDialog places a large indeterminate spinner beside a message
 * inside a rounded, semi-transparent, white-bordered panel. It sizes the window to the panel and
 * returns the dialog already showing. The caller keeps that reference and later hands it to
 * dismissDialog.
 */
package com.ixbevan.pay.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtils {
    public static Dialog showProgressDialog(Context context, String message,
            DialogInterface.OnCancelListener cancel) {
        Dialog mProgressDialog;
        ProgressBar mProgressBar;
        
        // Sizes are given in dp and multiplied by the screen density. At density 2.0 the dialog is
        // 560 by 200 pixels with 40-pixel padding and a 120-pixel spinner.
        float density = context.getResources().getDisplayMetrics().density;
        int dialogWidth = (int) (280 * density);  
        int dialogHeight = (int) (100 * density);
        int padding = (int) (20 * density);
        GradientDrawable contentBG = new GradientDrawable();
        // ARGB colour: black at alpha 0x88, about 53% opaque.
        contentBG.setColor(0x88000000);
        // Works out to a 14-pixel radius at every density, while the stroke width scales with
        // density.
        contentBG.setCornerRadius((int)(10 * Math.sqrt(2)));
        contentBG.setStroke((int)(2 * density), 0xffffffff);
        
        LinearLayout content = new LinearLayout(context);
        content.setLayoutParams(new LayoutParams(dialogWidth, dialogHeight)); 
        content.setBackgroundDrawable(contentBG);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        content.setGravity(Gravity.CENTER_VERTICAL);
        
        int progressbarWH = (int) (60 * density);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge); 
        mProgressBar.setLayoutParams(new LayoutParams(progressbarWH, progressbarWH));
        mProgressBar.setIndeterminate(true);
        content.addView(mProgressBar);
        
        TextView tvMessage = new TextView(context);
        tvMessage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT)); 
        tvMessage.setTextSize(16f);
        tvMessage.setTextColor(Color.WHITE);
        tvMessage.setText(message);   
        tvMessage.setPadding(padding, 0, 0 , 0);
        content.addView(tvMessage);
        
        mProgressDialog = new Dialog(context);
        // requestWindowFeature must be called before setContentView, or Dialog throws an
        // AndroidRuntimeException.
        mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    
        mProgressDialog.setContentView(content);
        
        // Setting the window attributes is what fixes the dialog size, because a Dialog window
        // otherwise takes its size from the theme. The transparent window background leaves the
        // rounded panel as the only visible frame.
        Window dialogWindow = mProgressDialog.getWindow();
        android.view.WindowManager.LayoutParams dialogLP = dialogWindow.getAttributes();
        dialogLP.width = dialogWidth;  
        dialogLP.height = dialogHeight;  
        dialogWindow.setAttributes(dialogLP);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only a supplied cancel listener lets the user cancel with the back key. With null the
        // dialog stays up until the caller passes it to dismissDialog.
        if (cancel != null) {
            mProgressDialog.setCancelable(true);
            mProgressDialog.setOnCancelListener(cancel);
        } else {
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
        
        return mProgressDialog;
    }
    
    public static void dismissDialog(Dialog dialog) {
        // Checks the showing state and window first and swallows any exception, because dismissing
        // a dialog whose activity is already gone can throw.
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            try {
               dialog.dismiss(); 
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
