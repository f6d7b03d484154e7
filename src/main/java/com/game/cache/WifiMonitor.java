/*
 * Keeps the context and bean passed to its constructor in private fields.
 */
package com.game.cache;

import android.content.Context;

import com.game.core.GameBean;

public class WifiMonitor {

	private Context context;
	private GameBean bean;

	public WifiMonitor(Context context, GameBean bean) {
		this.context = context;
		this.bean = bean;
	}
}
