/*
 * The game's login callback, set once through IXProxy.setUserActionListener.
 */
package com.ixbevan.pay.login;

public interface IXUserActionListener {

    void onLoginSuccess(IXUser user);

    void onLoginFail(String reason);

    void onLogout();
}
