package com.velvotec.s520watch.activity;

import android.util.SparseArray;
import android.view.View;

/**
 * 在ListView的getView中频繁调用findViewById性能不高，
 * 这里把找到的子View缓存在父View的tag中保存的SparseArray里，以id为key，之后直接从缓存中取得。
 */
public class PopMessageActivity$ViewHolder {
	  /**
	   * This uses the parent's plain tag; the adapter uses a keyed tag for its sender flag, so the
	   * two do not collide.
	   */
	  public static <T extends View> T findView(View parentView, int id) {
	    // Throws ClassCastException if the parent's tag already holds something other than a
	    // SparseArray.
	    SparseArray<View> holder = (SparseArray<View>) parentView.getTag();
	    if (holder == null) {
	      holder = new SparseArray<View>();
	      parentView.setTag(holder);
	    }
	    View childView = holder.get(id);
	    if (childView == null) {
	      childView = parentView.findViewById(id);
	      // A missing child is stored as null, so the lookup runs again on the next call.
	      holder.put(id, childView);
	    }
	    return (T) childView;
	  }
}
