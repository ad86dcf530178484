/*
 * Creates a payment order off the main thread and reports it to a listener at most once.
 * doInBackground passes the execute() strings to createOrder. createOrder calls
 * ServerApi.requestOrder with the game data given to the constructor, retrying while the result is
 * null, for at most MAX_RETRIES attempts. The main-thread callbacks then notify the listener and
 * clear it, so only one of onResult and onCancel is delivered.
 */
package com.ixbevan.pay.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixbevan.pay.bean.OrderBean;
import com.ixbevan.pay.util.ServerApi;
import com.ixbevan.pay.login.IXUserGameData;

public class OrderTask extends AsyncTask<String, Integer, OrderBean> {

    public static interface OrderListener {

        abstract void onResult(OrderBean order);

        abstract void onCancel();
    }

    private Context context;

    private OrderListener listener;

    /**
     * Passed unchanged to requestOrder, which calls its getters directly. A null here makes that
     * call fail inside its try block and return an order without an id.
     */
    private IXUserGameData gameData;

    private static final String TAG = "IXPayOrderTask";

    private int retryCount;

    private static final int MAX_RETRIES = 3;

    public OrderTask(Context context, OrderListener listener, IXUserGameData gameData) {
        this.context = context;
        this.listener = listener;
        this.gameData = gameData;
    }

    @Override
    protected OrderBean doInBackground(String... params) {
        return createOrder(params);
    }

    @Override
    protected void onPostExecute(OrderBean result) {
        deliverResult(result);
    }

    /**
     * params must hold at least seven strings, in requestOrder's order: channel user id, product
     * name, product id, amount, extra info, notify URL and create time. Fewer strings throw
     * ArrayIndexOutOfBoundsException on the background thread.
     */
    protected OrderBean createOrder(String... params) {
        OrderBean order = null;
        while (retryCount < MAX_RETRIES) {
            if (isCancelled()) {
                order = null;
                break;
            }
            order = ServerApi.requestOrder(context, params[0], params[1], params[2], params[3],
                    params[4], params[5], params[6], gameData);
            if (order != null) {
                break;
            }
            retryCount++;
        }
        return order;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (listener != null) {
            listener.onCancel();
            listener = null;
        }
    }

    protected void deliverResult(OrderBean result) {
        super.onPostExecute(result);
        if (listener != null && !isCancelled()) {
            listener.onResult(result);
            listener = null;
        }
    }
}
