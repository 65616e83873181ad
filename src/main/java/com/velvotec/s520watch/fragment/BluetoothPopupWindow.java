/*
 * Keeps two address-keyed device maps behind a Bluetooth popup: a slidable list whose rows carry a
 * swipe-out action, and a plain list of simple rows. A separate name field shows one selected
 * device. Callers add, move or select devices through the map methods. The add and move methods
 * keep an address in at most one of the two maps. Those methods only change the maps;
 * refreshDeviceLists rebuilds both LinearLayouts from them, so it must run before changes show.
 * Click listeners must be set before refreshDeviceLists or showSelectedDevice, because those copy
 * the listener current at call time onto the views they build.
 */
package com.velvotec.s520watch.fragment;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.adapter.BluetoothDeviceAdapter;
import com.velvotec.s520watch.view.ProgressTextView;
import com.velvotec.s520watch.view.SlideScrollView;
import com.velvotec.s520watch.view.SlideView;

import java.util.Iterator;
import java.util.LinkedHashMap;

class BluetoothPopupWindow extends PopupWindow implements SlideView.OnSlideListener {
    private BluetoothDeviceAdapter deviceHelper;
    private LayoutInflater inflater;
    private BluetoothDeviceAdapter pairingHelper;
    /**
     * Keyed by device address. LinkedHashMap keeps insertion order, so rows are drawn in the order
     * devices were first added, and a later put on an existing address keeps that position.
     */
    private LinkedHashMap<String, BluetoothDevice> plainDevices;
    private LinearLayout plainDeviceList;
    public SparseArray<BluetoothDevice> devicesByIndex;
    private TextView selectedDeviceName;
    LinearLayout slidableDeviceList;
    private LinkedHashMap<String, BluetoothDevice> slidableDevices;
    private TextView actionText;
    private View contentView;
    private ProgressTextView progressText;
    private LinearLayout statusLayout;
    private View.OnClickListener nameClickListener;
    private View.OnClickListener connectedClickListener;
    private View.OnClickListener discoveredClickListener;
    private View.OnClickListener slideActionListener;
    SlideView slideView;
    SlideScrollView scrollView;
    /**
     * The slide row that last reported itself open; onSlideChanged closes it when a different row
     * opens.
     */
    private SlideView openSlideView;
    /**
     * Supplies the activity used to build SlideView rows, and modeButtonOne, whose background
     * switches between bluetee_btn_1 and bluetee_btn_0 as a device is selected or cleared.
     */
    final MapFragment mapFragment;

    public BluetoothPopupWindow(MapFragment fragment, Context context, int width, int height) {
        super();
        this.mapFragment = fragment;
        this.slidableDevices = new LinkedHashMap();
        this.plainDevices = new LinkedHashMap();
        this.slideView = null;
        this.devicesByIndex = new SparseArray();
        this.inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the popup's size comes only from the setWidth and setHeight
        // calls below.
        this.contentView = this.inflater.inflate(R.layout.popupwindow_bluetooth, null);
        setContentView(this.contentView);
        setWidth(width);
        setHeight(height);
        this.deviceHelper = new BluetoothDeviceAdapter(context);
        this.pairingHelper = new BluetoothDeviceAdapter(context);
        this.selectedDeviceName = (TextView) this.contentView.findViewById(R.id.tv_connected_device);
        this.slidableDeviceList = (LinearLayout) this.contentView.findViewById(R.id.ll_has_paired_device);
        this.plainDeviceList = (LinearLayout) this.contentView.findViewById(R.id.ll_has_found_device);
        this.progressText = (ProgressTextView) this.contentView.findViewById(R.id.tv_bluetooth_state);
        this.statusLayout = (LinearLayout) this.contentView.findViewById(R.id.ll_connected_device);
        this.scrollView = (SlideScrollView) this.contentView.findViewById(R.id.bluetooth_slidescrollView);
        this.scrollView.setOnChildViewTouchListener(new SlideItemTouchListener(this));
        this.actionText = (TextView) this.contentView.findViewById(R.id.btn_scan);
        // Asks the device list's parent and its ancestors not to intercept touch events, so
        // touches on the rows are not taken over by an enclosing view.
        this.slidableDeviceList.getParent().requestDisallowInterceptTouchEvent(true);
    }

    public ProgressTextView getProgressText() {
        return this.progressText;
    }

    /**
     * Only the maps are emptied; the rows already built and the selected-name field stay on screen
     * until refreshDeviceLists runs again.
     */
    public void clearDevices() {
        this.slidableDevices.clear();
        this.plainDevices.clear();
    }

    /**
     * Removing the device from both maps means it shows only in the name field after the next
     * refresh. The device is kept as the field's tag so clearSelectedDevice can compare addresses
     * later.
     */
    public void showSelectedDevice(BluetoothDevice device) {
        this.selectedDeviceName.setText(device.getName());
        this.selectedDeviceName.setVisibility(View.VISIBLE);
        this.selectedDeviceName.setTag(device);
        this.slidableDevices.remove(device.getAddress());
        this.plainDevices.remove(device.getAddress());
        this.mapFragment.modeButtonOne.setBackgroundResource(R.drawable.bluetee_btn_1);
        this.selectedDeviceName.setOnClickListener(this.nameClickListener);
    }

    public void setSlideActionListener(View.OnClickListener listener) {
        this.slideActionListener = listener;
    }

    public void setNameClickListener(View.OnClickListener listener) {
        this.nameClickListener = listener;
    }

    public void setConnectedClickListener(View.OnClickListener listener) {
        this.connectedClickListener = listener;
    }

    public void setDiscoveredClickListener(View.OnClickListener listener) {
        this.discoveredClickListener = listener;
    }

    /**
     * The mode button is reset on every call, even when nothing is selected or the addresses
     * differ. Only a matching tag hides the name field and returns the device to the slidable map,
     * where it appears after the next refresh.
     */
    public void clearSelectedDevice(BluetoothDevice device) {
        BluetoothDevice deviceTag = (BluetoothDevice) this.selectedDeviceName.getTag();
        this.mapFragment.modeButtonOne.setBackgroundResource(R.drawable.bluetee_btn_0);
        if (deviceTag != null && device.getAddress().equals(deviceTag.getAddress())) {
            this.selectedDeviceName.setText("");
            this.selectedDeviceName.setVisibility(View.GONE);
            addSlidableDevice(deviceTag);
        }
    }

    /**
     * Unlike addPlainDevice, this ignores slidable membership and always stores the given device
     * object.
     */
    public void moveToPlain(BluetoothDevice device) {
        this.slidableDevices.remove(device.getAddress());
        this.plainDevices.put(device.getAddress(), device);
    }

    public void setActionListener(View.OnClickListener listener) {
        this.actionText.setOnClickListener(listener);
    }

    public boolean isPlainDevice(BluetoothDevice device) {
        return this.plainDevices.containsKey(device.getAddress());
    }

    public boolean isSlidableDevice(BluetoothDevice device) {
        return this.slidableDevices.containsKey(device.getAddress());
    }

    /**
     * Slidable membership wins: a device already in the slidable map is ignored. An address
     * already in the plain map is replaced only when the name differs, with TextUtils.equals
     * treating two null names as equal. For example, a second scan result with the same address
     * and name leaves the stored device untouched.
     */
    public void addPlainDevice(BluetoothDevice device) {
        String deviceAddress = device.getAddress();
        if (!isSlidableDevice(device)) {
            if (isPlainDevice(device)) {
                BluetoothDevice savedDevice = this.plainDevices.get(deviceAddress);
                if (!TextUtils.equals(savedDevice.getName(), device.getName())) {
                    this.plainDevices.put(deviceAddress, device);
                    return;
                }
                return;
            }
            this.plainDevices.put(deviceAddress, device);
        }
    }

    /**
     * Promotes a device out of the plain map first, so an address never ends up in both maps. The
     * same name-change rule as addPlainDevice decides whether an existing entry is replaced.
     */
    public void addSlidableDevice(BluetoothDevice device) {
        String deviceAddress = device.getAddress();
        if (isPlainDevice(device)) {
            this.plainDevices.remove(deviceAddress);
        }
        if (isSlidableDevice(device)) {
            BluetoothDevice savedDevice = this.slidableDevices.get(deviceAddress);
            if (!TextUtils.equals(savedDevice.getName(), device.getName())) {
                this.slidableDevices.put(deviceAddress, device);
                return;
            }
            return;
        }
        this.slidableDevices.put(deviceAddress, device);
    }

    /**
     * Discards every row and rebuilds both lists from the maps. Each row's content carries the
     * device as its tag, so the shared listeners learn which device was clicked from v.getTag().
     * removeAllViewsInLayout does not request a layout itself; the addView calls that follow do.
     */
    public void refreshDeviceLists() {
        String deviceAddress;
        this.slidableDeviceList.removeAllViewsInLayout();
        Iterator<String> it = this.slidableDevices.keySet().iterator();
        while (it.hasNext()) {
            deviceAddress = it.next();
            BluetoothDevice device = this.slidableDevices.get(deviceAddress);
            SlideView slideItem = new SlideView(this.mapFragment.activity);
            LinearLayout container = (LinearLayout) this.inflater.inflate(R.layout.item_popupwindow_bluetooth_device, null);
            ((TextView) container.findViewById(R.id.bluetooth_device_name)).setText(device.getName());
            container.setOnClickListener(this.connectedClickListener);
            container.setTag(device);
            container.setBackgroundResource(R.drawable.bluetooth_device_item_selector);
            // The action holder is looked up on the SlideView before any content is set, so it
            // belongs to SlideView's own layout rather than the inflated item. Its tag also
            // carries the device, for slideActionListener.
            RelativeLayout action = (RelativeLayout) slideItem.findViewById(R.id.holder);
            action.setTag(device);
            slideItem.setContentView(container);
            slideItem.setOnSlideListener(this);
            action.setOnClickListener(this.slideActionListener);
            // Each rebuilt row starts closed.
            slideItem.shrink();
            this.slidableDeviceList.addView(slideItem);
        }
        // Plain rows have no swipe action and use discoveredClickListener.
        this.plainDeviceList.removeAllViewsInLayout();
        Iterator<String> plainIterator = this.plainDevices.keySet().iterator();
        while (plainIterator.hasNext()) {
            deviceAddress = plainIterator.next();
            BluetoothDevice plainDevice = this.plainDevices.get(deviceAddress);
            LinearLayout container = (LinearLayout) this.inflater.inflate(R.layout.item_popupwindow_bluetooth_device, null);
            ((TextView) container.findViewById(R.id.bluetooth_device_name)).setText(plainDevice.getName());
            container.setOnClickListener(this.discoveredClickListener);
            container.setTag(plainDevice);
            container.setBackgroundResource(R.drawable.bluetooth_device_item_selector);
            this.plainDeviceList.addView(container);
        }
        this.contentView.invalidate();
    }

    @Override
    public void onSlideChanged(View slideView, int status) {
        // Another row opening closes the one remembered before; a row reporting again about itself
        // is left as it is.
        if (!(this.openSlideView == null || this.openSlideView == slideView)) {
            this.openSlideView.shrink();
        }
        // Remember the item that reported status 2 so it can be closed later.
        if (status == SLIDE_STATUS_ON) {
            this.openSlideView = (SlideView) slideView;
        }
    }
}
