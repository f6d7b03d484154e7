package com.game.core;

import android.util.SparseArray;

public class SparseArrayUtils {

	/**
	 * The smallest key from 0 up that holds nothing.
	 */
	public static int nextKey(SparseArray<?> array) {
		int key = 0;
		while (array.get(key) != null) {
			key++;
		}
		return key;
	}
}
