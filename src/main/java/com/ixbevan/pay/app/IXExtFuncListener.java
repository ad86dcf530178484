/*
 * The game's callback for extFunc calls; the SDK passes it along and calls nothing on it.
 */
package com.ixbevan.pay.app;

public interface IXExtFuncListener {
}
