/*
 * Part of the UC channel SDK stand-in: thrown when a call comes without an activity.
 */
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
