/*
 * Part of the UC channel SDK stand-in: the game's screen orientation.
 */
package cn.uc.gamesdk.open;

public enum UCOrientation {
	LANDSCAPE
}
