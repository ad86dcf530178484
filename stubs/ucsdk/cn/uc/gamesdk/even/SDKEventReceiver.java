/*
 * Part of the UC channel SDK stand-in: a receiver whose @Subscribe methods get the SDK's events.
 */
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
