/*
 * ListView that adds two boolean pull switches, each set by its own setter.
 */
package com.velvotec.s520watch.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新/上拉加载的列表. 调用处(消息会话)两者都关闭, 因此这里只记录开关.
 */
public class XListView extends ListView {
	/**
	 * Both start true, so a caller that wants them off must call the setters.
	 */
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}
}
