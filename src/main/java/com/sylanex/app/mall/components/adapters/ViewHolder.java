/*
 * Caches a row's child views by resource id, so findViewById runs once for each id that resolves;
 * the generic cast lets callers assign results to their own view type.
 */
package com.sylanex.app.mall.components.adapters;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	private SparseArray<View> views;

	private View root;

	public ViewHolder(View root) {
		views = new SparseArray<View>();
		this.root = root;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int resId) {

		View res = views.get(resId);
		if (res == null) {
			res = root.findViewById(resId);
			views.put(resId, res);
		}
		return (T) res;
	}
}
