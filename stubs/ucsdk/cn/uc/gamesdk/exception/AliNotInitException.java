/*
 * Part of the UC channel SDK stand-in: thrown when a call comes before initSdk.
 */
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
}
