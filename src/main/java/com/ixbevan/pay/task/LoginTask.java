/*
 * Runs a token check off the main thread and reports the resulting user to a listener at most
 * once. doInBackground hands the execute() arguments to login, which calls ServerApi.checkToken
 * until it gets a non-null result or has made MAX_RETRIES attempts. onPostExecute, or onCancelled
 * if the task was cancelled, then notifies the listener on the main thread and clears it.
 */
package com.ixbevan.pay.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixbevan.pay.bean.UserBean;
import com.ixbevan.pay.util.ServerApi;

public class LoginTask extends AsyncTask<String, Integer, UserBean> {

    public static interface LoginListener {

        abstract void onResult(UserBean user);

        abstract void onCancel();
    }

    private Context context;

    private LoginListener listener;

    private static final String TAG = "IXLoginTask";

    /**
     * Counts attempts that returned null. It is never reset, which is fine because an AsyncTask
     * instance can execute only once.
     */
    private int retryCount;

    private static final int MAX_RETRIES = 3;

    @Override
    protected UserBean doInBackground(String... params) {
        return login(params);
    }

    @Override
    protected void onPostExecute(UserBean result) {
        deliverResult(result);
    }

    public LoginTask(Context c, LoginListener l) {
        context = c;
        listener = l;
    }

    /**
     * Expects at least three params, in order: token, channel user id and channel app key id.
     * Returns null if every attempt returned null or if cancellation was seen before an attempt.
     */
    protected UserBean login(String... params) {
        UserBean user = null;
        while (retryCount < MAX_RETRIES) {
            if (isCancelled()) {
                user = null;
                break;
            }
            user = ServerApi.checkToken(context, params[0], params[1], params[2]);
            if (user != null) {
                break;
            }
            retryCount++;
        }
        return user;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onCancel();
            listener = null;
        }
    }

    /**
     * Skips the callback if the task was cancelled, and nulls the listener so it cannot be invoked
     * twice.
     */
    protected void deliverResult(UserBean result) {
        super.onPostExecute(result);
        if (listener != null && !isCancelled()) {
            listener.onResult(result);
            listener = null;
        }
    }
}
