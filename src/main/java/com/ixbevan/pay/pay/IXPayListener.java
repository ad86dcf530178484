/*
 * The game's payment callback, handed in with each pay call: success and pending carry the
 * order's result, failure carries the reason shown to the player.
 */
package com.ixbevan.pay.pay;

public interface IXPayListener {

    void onSuccess(IXPayResult result);

    void onPending(IXPayResult result);

    void onFail(String reason);
}
