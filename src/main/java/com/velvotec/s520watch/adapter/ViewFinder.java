/*
 * Looks up each child view once per row and caches it in a SparseArray kept on the row as a keyed
 * tag.
 */
package com.velvotec.s520watch.adapter;

import android.util.SparseArray;
import android.view.View;

import com.velvotec.s520watch.R;

class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View view, int resId) {
		// A layout id serves as the tag key because Android requires setTag(int, Object) keys to
		// be resource ids.
		SparseArray<View> cachedViews = (SparseArray<View>) view.getTag(R.layout.slide_mode_device_item_view);
		if (cachedViews == null) {
			cachedViews = new SparseArray<View>();
			view.setTag(R.layout.slide_mode_device_item_view, cachedViews);
		}
		View cachedView = cachedViews.get(resId);
		if (cachedView == null) {
			cachedView = view.findViewById(resId);
			cachedViews.put(resId, cachedView);
		}
		return (T) cachedView;
	}
}
