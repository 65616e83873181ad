package com.velvotec.s520watch.fragment;

import com.jingchen.pulltorefresh.PullToRefreshLayout;

/**
 * Handles pull-down and pull-up on the device list shown in the popup.
 */
class DeviceListRefreshListener  implements PullToRefreshLayout.OnRefreshListener{
final  DevicePopupToggleListener owner;
DeviceListRefreshListener(DevicePopupToggleListener outer) {
owner=outer;
}

// Pull down: reload the first page, keeping at least as many devices as are already shown
@Override
public void onRefresh(PullToRefreshLayout layout) {
// A refresh clears this flag, and loading more pages sets it.
owner.fragment.loadingMore = false;
int count = 0;
if (owner.fragment.mobileDevices != null) {
count = owner.fragment.mobileDevices.size();
}
// At least 10 devices are requested. For example, 25 shown devices reloads 25, and 3 shown devices
// reloads 10.
if (count <= 10) {
count = 10;
}
// The page size grows to cover every device already shown, so a refresh does not shrink the list.
MapFragment.loadDeviceList(owner.fragment, 1, count);
}

// Pull up: load the next page
@Override
public void onLoadMore(PullToRefreshLayout layout) {
// This is set before the request, so the loader treats the result as load-more.
owner.fragment.loadingMore = true;
MapFragment mapfragment = owner.fragment;
// The page counter is advanced before the call, so the request asks for the next page of 10.
mapfragment.pendingCommand = 1 + mapfragment.pendingCommand;
// The size is 10, the same as the popup's first load, so each page number addresses the same rows.
MapFragment.loadDeviceList(owner.fragment, owner.fragment.pendingCommand, 10);
}
}
