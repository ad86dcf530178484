/*
 * Part of the UC channel SDK stand-in: the order that the pay events carry.
 */
package cn.uc.gamesdk.open;

public class OrderInfo {
}
