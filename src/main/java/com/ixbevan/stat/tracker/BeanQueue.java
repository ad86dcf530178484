/*
 * Holds BuyBean objects in a lazily created shared Vector until clear() empties and drops it;
 * hasPending marks that something was added since the last clear.
 */
package com.ixbevan.stat.tracker;

import com.ixbevan.stat.bean.BuyBean;

import java.util.Vector;

public class BeanQueue {
	public static Vector<BuyBean> items = null;
	public static boolean hasPending = false;
	public static void add(BuyBean bb) {
		if (BeanQueue.items == null) BeanQueue.items = new Vector<BuyBean>();
		BeanQueue.items.add(bb);
		BeanQueue.hasPending = true;
	}
	public static void clear() {
		if (BeanQueue.items != null) {
			BeanQueue.items.clear();
			BeanQueue.items = null;
		}
		BeanQueue.hasPending = false;
	}
}
