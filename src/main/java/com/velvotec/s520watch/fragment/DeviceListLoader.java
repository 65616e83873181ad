/*
 * Background thread that fetches one page of the current user's devices and shows them in the
 * fragment's list. It reads fragment.pendingCommand as the page index and fragment.loadingMore as
 * the mode. It then posts the list and adapter updates to the UI thread. Both fields must be set
 * before start(), and loadingMore is read again inside the posted Runnable.
 */
package com.velvotec.s520watch.fragment;

import com.velvotec.s520watch.adapter.MobileDeviceAdapter;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.DeviceSearchOpt;
import com.velvotec.s520watch.entity.MobileDevicAndLocationSet;
import com.velvotec.s520watch.net.ServerApi;

/**
 * Loads one page of devices. loadingMore null means the initial load, true means load-more and
 * false means pull-to-refresh.
 */
class DeviceListLoader extends Thread
{
	final MapFragment fragment;
	private final int pageSize;
	DeviceListLoader(MapFragment fragment,int pageSize)
	{
		super();
		this.fragment = fragment;
		this.pageSize = pageSize;
	}

	public void run()
	{
		ServerApi serverApi = ServerApi.getInstance();
		DeviceSearchOpt opt = new DeviceSearchOpt();
		opt.setSerialnumber(ManbuConfig.getCurDeviceSerialnumber());
		opt.setLoginName(ManbuConfig.curUser.getLoginName());
		opt.setIncludLow(true);
		opt.setPageIndex(fragment.pendingCommand);
		opt.setPageSize(pageSize);
		final MobileDevicAndLocationSet set = serverApi.getDeviceList(opt,
				fragment.activity);
		// A null result leaves the list unchanged. It only ends the refresh or load-more
		// indicator, and an initial load (loadingMore null) does nothing.
		if (set == null)
		{
			// 刷新无结果时
			if (fragment.loadingMore != null)
			{
				// 加载更多
				if (fragment.loadingMore)
				{
					// Decrementing undoes one page step so a later load-more asks for the same
					// page. Example: if page 3 fails, pendingCommand becomes 2.
					fragment.pendingCommand--;
					fragment.refreshLayout.finishLoadMore(0);
				}
				// 下拉刷新
				else
				{
					fragment.refreshLayout.finishRefresh(0);
				}
			}
			return;
		}
		fragment.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Load-more appends the page's rows. Initial load and refresh replace the list
				// with this page.
				if (fragment.loadingMore != null && fragment.loadingMore)
				{
					fragment.mobileDevices.addAll(set.getRows());
				}
				else
				{
					fragment.mobileDevices = set.getRows();
				}
				// 刷新无结果时
				if (fragment.mobileDevices == null || fragment.mobileDevices.size() == 0)
				{
					// An empty initial load (loadingMore null) touches neither the refresh layout
					// nor the adapter.
					if (fragment.loadingMore != null)
					{
						// 加载更多
						if (fragment.loadingMore)
						{
							fragment.pendingCommand--;
							fragment.refreshLayout
									.finishLoadMore(0);
						}
						// 下拉刷新: 没有设备时也结束刷新, 列表随之清空
						else
						{
							fragment.refreshLayout.finishRefresh(0);
							if (fragment.deviceAdapter != null && fragment.mobileDevices != null)
							{
								fragment.deviceAdapter.setDevices(fragment.mobileDevices);
								fragment.deviceAdapter.notifyDataSetChanged();
							}
						}
					}
				} else {
					// 刷新有结果时
					// 刷新状态
					if (fragment.loadingMore != null)
					{
						// 加载更多
						if (fragment.loadingMore)
						{
							fragment.refreshLayout
									.finishLoadMore(0);
						}
						// 下拉刷新
						else
						{
							 fragment.refreshLayout.finishRefresh(0);
						}
					}
					// The adapter is created on the first non-empty result and attached to
					// deviceListView. After that it is reused through setDevices and
					// notifyDataSetChanged.
					if (fragment.deviceAdapter == null)
					{
						fragment.deviceAdapter = new MobileDeviceAdapter(
								fragment.mobileDevices, fragment.activity);
						fragment.deviceListView.setAdapter(fragment.deviceAdapter);
					}
					else
					{
						fragment.deviceAdapter.setDevices(fragment.mobileDevices);
						fragment.deviceAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
}
