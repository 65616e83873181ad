/*
 * Shows the current watch's position on an AMap map, or, in track mode, lets the user pick a time
 * range and loads the watch's track for it. The mode comes from the "model" key of the saved state
 * or, failing that, of the arguments, and it decides which controls onCreateView wires up.
 * onResume builds the handler, the geocoder, the 15-second polling timer, the map and phone
 * location updates, and onPause tears most of that down again. Several on/off states are kept as
 * view tags rather than fields: address query, recording and Bluetooth. Helper classes in the
 * package reach private behaviour through the static wrappers at the end. Bluetooth commands go to
 * a bound service through a Messenger once toggleBluetooth has started it.
 */
package com.velvotec.s520watch.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.thirdparty.lib.LibraryHelper;
import com.lidroid.xutils.HttpUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.adapter.MobileDeviceAdapter;
import com.velvotec.s520watch.bluetooth.BluetoothService;
import com.velvotec.s520watch.bluetooth.BluetoothReflector;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.net.SystemUtil;
import com.velvotec.s520watch.net.DensityUtil;
import com.velvotec.s520watch.entity.Device;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;
import com.velvotec.s520watch.entity.SHX520Device_Config;
import com.velvotec.s520watch.gaode.Constants;
import com.velvotec.s520watch.view.ComposerLayout;
import com.velvotec.s520watch.view.ProgressTextView;
import com.velvotec.s520watch.view.date.JudgeDate;
import com.velvotec.s520watch.view.date.ScreenInfo;
import com.velvotec.s520watch.view.date.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图界面，显示设备的位置和轨迹
 *
 */
public class MapFragment extends BaseFragment implements AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener {
    //地图界面两种模式：地图模式和轨迹模式
    public final static int MODE_DEFAULT = 1;
    /**
     * Track mode. canGoBack, startTimer and initProgressText compare mode against this value, and
     * any other value behaves as the default map mode.
     */
    public final static int MODE_TRACK = 3;

    // 轨迹查询的开始和结束时间输入框
    EditText beginDateInput;
    EditText endDateInput;

    //底部4个模式选择按钮
    ImageButton modeButtonOne;
    ImageButton modeButtonTwo;
    ImageButton modeButtonThree;
    ImageButton modeButtonFour;
    protected String beginTimeText;
    protected String endTimeText;
    /**
     * Daemon timer created by startTimer and set back to null by stopTimer or stopTrace. It is
     * null whenever no polling is running.
     */
    public Timer pollTimer;
    protected Queue<LatLng> pathQueue;
    /**
     * 地图提供经纬度数据
     */
    AMap aMap;
    /**
     * Marker for the current device, set by showDeviceOnMap. clearMap and the refresh action set
     * it to null, so the geocode listener checks it before writing a snippet.
     */
    Marker deviceMarker;
    LatLng deviceLatLng;
    Marker selectedMarker;
    /**
     * Zoom level used when showDeviceOnMap moves the camera onto the device.
     */
    float zoomLevel = 16;
    TimerTask pollTask;
    /**
     * A new popup is built each time onPlaybackClick runs; this field holds the latest one so
     * canGoBack can dismiss it.
     */
    PopupWindow playbackPopup;
    private LayoutInflater inflater;
    Device currentDevice;
    private View rootView;
    /**
     * Stays -1 until onCreateView resolves it from saved state or arguments, so initActionBar
     * compares against -1 if it runs earlier.
     */
    public int mode = -1;// 地图事件类型（地图，轨迹）
    MapView mapView;// 显示地图
    protected long lastRefreshTime = 0;
    // 设备状态信息
    TextView statusText;
    private GeocodeSearch geocodeSearch;
    int traceLength = 0;
    private LocationManagerProxy locationProxy = null;
    Polyline trackLine = null;
    /**
     * Points of the drawn track; clearMap empties the list together with removing the polyline.
     */
    protected List<LatLng> pathPoints = new ArrayList<LatLng>();

    /**
     * onLocationChanged clears this flag whenever it finds it set.
     */
    private boolean locationWaiting = false;
    /**
     * Parses the picker's "yyyy-MM-dd HH:mm" text in the default locale; initDefaultDates uses its
     * own format that includes seconds.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private FrameLayout overlayLayout;
    ImageView addressQueryIcon;
    private Animation addressQueryAnimation;
    ImageView addressQueryBackground;
    ImageView addressQueryRing;
    ImageView addressQueryDoneIcon;
    AnimationDrawable recordAnimation;
    /**
     * 轨迹成功返回与否
     */
    boolean trackingEnabled = false;
    private String lastSelectedDate = null;
    private Button beginPickButton;
    private Button endPickButton;
    private Button queryButton;
    private LinearLayout mapContainer;
    ComposerLayout composerLayout;
    ProgressDialog loadingDialog;
    private View activityBar;
    /**
     * Created in onCreateView and used only to build the dim-screen wake lock below.
     */
    private PowerManager powerManager;
    /**
     * Acquired in every onResume and released in every onPause, so the two calls stay paired; a
     * release without a matching acquire would throw.
     */
    private PowerManager.WakeLock wakeLock;
    private FragmentManager fragmentManager;
    private LinearLayout titleLayout;
    TextView deviceNameText;
    RelativeLayout bottomPanel;
    private MediaPlayer mediaPlayer;
    private View titleBar;
    LibraryHelper mapHelper;
    WheelMain wheelMain;
    BluetoothPopupWindow bluetoothPopup;
    PopupWindow infoPopup;
    /**
     * Set by initBluetooth from whether a default adapter exists; onDetach uses it to decide
     * whether there is a receiver to unregister.
     */
    private boolean bluetoothAvailable = false;
    /**
     * 文字提示信息
     */
    ProgressTextView progressText;
    BluetoothAdapter bluetoothAdapter;
    private List<String> foundDeviceNames = new ArrayList<String>();
    private List<String> foundDeviceAddresses = new ArrayList<String>();
    ImageView titleIcon;
    PullableListView deviceListView;
    /**
     * initBluetooth starts and binds the service only while this is false, and onDetach unbinds
     * only while it is false; toggleBluetooth sets it true after its first setup.
     */
    boolean bluetoothStarted = false;
    // 手机设备
    List<MobileDevicAndLocation> mobileDevices = null;
    private boolean autoRefresh = true;
    // 设备列表是否在加载更多（下拉刷新时为false）
    Boolean loadingMore = false;
    PullToRefreshLayout refreshLayout;
    ImageButton playbackButton;
    /**
     * Set when the Bluetooth service binds and cleared when it disconnects; every sender checks it
     * for null first.
     */
    Messenger serviceMessenger;
    MobileDeviceAdapter deviceAdapter;
    /**
     * Carries two meanings. It holds the command code that startCommandThread sends, and it holds
     * the page number that loadDeviceList hands to DeviceListLoader. A call to one can overwrite a
     * value the other has not yet read.
     */
    int pendingCommand = 1;
    boolean unpairRequested = false;
    /**
     * Animation frames for the device marker, loaded in default mode only. onLowMemory and
     * onDestroyView recycle and clear them, after which markers get an empty icon list until the
     * next onCreateView reloads them.
     */
    ArrayList<BitmapDescriptor> markerIcons = new ArrayList<BitmapDescriptor>();
    /**
     * Holds the Boolean read from the "isFirstLogin" preference; once it is true, initProgressText
     * stops checking the preference.
     */
    private Boolean firstLoginDone = false;
    /**
     * Set true by the 16777218 action callback; it starts out true as well.
     */
    boolean mapReady = true;
    /**
     * startPlaying plays only while this is true and clears it when it does. stopPlaying sets it
     * true again, so each playback has to be preceded by a stop.
     */
    boolean playPending = false;
    // 各个号码项的当前值
    final String[] numberSlots = {"", "", "", ""};
    // 地图界面的监听器和请求类中使用的名称
    final String[] phoneNumbers = numberSlots;
    ImageButton recordButton;
    HttpUtils recordingDownloader;
    WheelMain timeWheel;
    /**
     * Copy of mode taken when the view is created.
     */
    int currentMode;
    View controlPanel;
    ComposerLayout controlView;
    View centerIcon;
    ImageView deviceArrow;
    PopupWindow devicePopup;
    ImageView locateButton;
    ImageView locateMask;
    ImageView locateRing;
    ImageView locatedView;

    /**
     * Created anew on the main looper in each onResume and emptied in onStop. It is null before
     * the first onResume, so anything that posts to it (timeouts, startCommandThread, queryTrack)
     * needs the fragment to have been resumed.
     */
    Handler handler;

    /**
     * Tracks the binding made in initBluetooth; the Messenger wraps the service's binder so that
     * startCommandThread and onActivityResult can send it messages.
     */
    ServiceConnection bluetoothConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            logger.info("onServiceConnected()", "Bluetooth service connected");
            serviceMessenger = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared on disconnect, so later commands fail their null check instead of sending to
            // a dead binder.
            serviceMessenger = null;
            logger.info("onServiceDisconnected()", "Bluetooth service disconnected");
        }
    };
    /**
     * One listener shared by the four mode buttons, the locate overlay, the record button and the
     * floating menu items; it tells them apart by the view clicked.
     */
    private View.OnClickListener buttonClickListener = new MapButtonClickListener(this);
    // 根据地理位置信息获取地理描述（逆地理编码）
    private GeocodeSearch.OnGeocodeSearchListener geocodeListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onGeocodeSearched(GeocodeResult result, int rcode) {
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rcode) {
            // Only a zero result code that carries an address is used. Any other outcome is
            // dropped without a message, and the marker's snippet stays as it was.
            if (rcode == 0 && result != null && result.getRegeocodeAddress() != null) {
                String address = result.getRegeocodeAddress().getFormatAddress();
                if (deviceMarker != null) {
                    deviceMarker.setSnippet(address);
                    deviceMarker.showInfoWindow();
                }
            }
        }
    };
    // 轨迹查询按钮点击事件
    private View.OnClickListener queryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the old track and markers and stops polling before the new query draws
            // anything.
            clearMap();
            String beginTime = beginDateInput.getText().toString();
            String endTime = endDateInput.getText().toString();
            queryTrack(beginTime, endTime);
        }
    };
    /**
     * 数字编辑框
     */
    PopupWindow numberEditPopup;
    /**
     * 数字编辑框菜单栏
     */
    private View numberEditView;
    // 电话号码编辑框
    EditText numberEdit;
    // 保存按钮
    Button numberSaveButton;
    // 取消按钮
    private Button numberCancelButton;
    String selectedNumber;
    private TextView numberEditTitle;
    //录音准备完成事件
    private MediaPlayer.OnPreparedListener playerPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.start();
        }
    };
    // 录音播放完成事件
    private MediaPlayer.OnCompletionListener playerCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopPlaying();
        }
    };
    String audioPath;
    private final BroadcastReceiver bluetoothReceiver = new BluetoothReceiver(this);
    int queryCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initActionBar(View actionBar) {
        if (mode == MODE_TRACK) {//轨迹模式，显示时间范围选择按钮
            // The toggle is configured only once; later initActionBar calls find playbackButton
            // set and skip the rewiring.
            if (playbackButton == null) {
                TextView actionButton = (TextView) actionBar.findViewById(R.id.action_button);
                // Label is taken from position 4 of the action_equ_labels array resource.
                actionButton.setText(getResources().getStringArray(R.array.action_equ_labels)[4]);
                playbackButton = (ImageButton) actionBar.findViewById(R.id.action_toggle);
                playbackButton.setBackgroundDrawable(null);
                playbackButton.setImageResource(R.drawable.contract_select_toggle);
                playbackButton.setVisibility(View.VISIBLE);
                playbackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 创建“轨迹”查询条件输入框
                        onPlaybackClick(v);
                    }
                });
            }
        }
    }

    private void initBluetooth() {
        // Returns null on hardware without Bluetooth, which bluetoothAvailable records.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAvailable = bluetoothAdapter != null;
        if (bluetoothAvailable) {
            if (!bluetoothStarted) {
                Intent service = new Intent(activity, BluetoothService.class);
                activity.startService(service);
                activity.bindService(service, bluetoothConnection, Context.BIND_AUTO_CREATE);
            }
            // Reached only when an adapter exists. toggleBluetooth calls initBluetooth only while
            // bluetoothAdapter is null, so the receiver is registered at most once per fragment
            // instance.
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothService.ACL_OK);
            filter.addAction(BluetoothService.ACL_REQUEST);
            filter.addAction(BluetoothService.ACL_FAIL);
            filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
            filter.addAction(BluetoothService.ACTION_STATE);
            filter.addAction(BluetoothService.ACTION_CONNECTED);
            filter.addAction(BluetoothService.ACTION_DISCONNECTING);
            filter.addAction(BluetoothService.ACTION_DISCONNECTED);
            activity.registerReceiver(bluetoothReceiver, filter);
        }
    }

    /**
     * 重设蓝牙连接命令值，并启动命令线程
     *
     * @param command 需要执行的连接命令
     * @param dialogId 进度框文字资源ID
     */
    private void startCommandThread(int command, final int dialogId) {
        // The thread reads the field, not the argument, when it sends; a second call before the
        // send can change which command goes out.
        pendingCommand = command;
        new Thread() {
            @Override
            public void run() {
                // Without a bound service the thread ends silently, and no progress is shown.
                if (serviceMessenger == null) {
                    return;
                }
                // The progress view is touched only on the main thread, via the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressText.setText(dialogId);
                        progressText.setLoading(true);
                    }
                });
                try {
                    serviceMessenger.send(Message.obtain(null, pendingCommand));
                } catch (RemoteException e) {
                    logger.logError("startCommandThread()", e);
                }
            }
        }.start();
    }

    @Override
    @SuppressWarnings("deprecation")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadComeFrom();
        Bundle extraData = getArguments();
        // A saved "model" value wins. When it is missing (-1), the arguments are read, so the
        // arguments bundle must exist in that case. Example: saved state holding 3 gives track
        // mode; no saved state and arguments without the key give MODE_DEFAULT.
        if (savedInstanceState != null) {// 地图事件类型（地图，轨迹）
            mode = savedInstanceState.getInt("model", -1);
            if (mode == -1) {
                mode = extraData.getInt("model", MODE_DEFAULT);
            }
        } else {
            mode = extraData.getInt("model", MODE_DEFAULT);
        }
        // Keeps the resolved mode separately from mode itself.
        currentMode = mode;
        // The root view is kept across view recreation; onDestroyView detaches it from its old
        // parent so that it can be returned again here.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_maps, null);
        }
        // 获得标题栏
        activityBar = activity.findViewById(R.id.mainbar);
        this.inflater = inflater;
        titleBar = activity.findViewById(R.id.action_bar);
        mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);
        composerLayout = (ComposerLayout) rootView.findViewById(R.id.composer_layout);
        // 获取模块切换控件和响应事件
        modeButtonOne = (ImageButton) rootView.findViewById(R.id.imageButton_bluetooth);
        modeButtonTwo = (ImageButton) rootView.findViewById(R.id.imageButton_search);
        modeButtonThree = (ImageButton) rootView.findViewById(R.id.imageButton_tem);
        modeButtonFour = (ImageButton) rootView.findViewById(R.id.imageButton_walk);
        overlayLayout = (FrameLayout) rootView.findViewById(R.id.imageButton_location);
        //定位按钮组件
        addressQueryIcon = (ImageView) rootView.findViewById(R.id.im_radar_scan);
        // toggleAddressQuery casts these tags to Boolean, so they must hold false before any
        // click; im_radar_scan marks a running query.
        addressQueryIcon.setTag(R.id.im_radar_scan, false);
        addressQueryIcon.setTag(R.id.im_radar_dian, false);
        addressQueryRing = (ImageView) rootView.findViewById(R.id.im_radar_dian);
        addressQueryDoneIcon = (ImageView) rootView.findViewById(R.id.im_radar_loc);
        addressQueryBackground = (ImageView) rootView.findViewById(R.id.im_radar_bg);
        // The locate fields are aliases of the address-query views, so both names refer to the
        // same widgets.
        locateButton = addressQueryIcon;
        locateMask = addressQueryBackground;
        locateRing = addressQueryRing;
        locatedView = addressQueryDoneIcon;
        // 录音按钮
        recordButton = (ImageButton) rootView.findViewById(R.id.imageButton_recored);
        // Tag records whether recording is in progress; toggleRecord reads and flips it.
        recordButton.setTag(R.id.imageButton_recored, false);
        controlPanel = rootView;
        // The root view doubles as the control panel and carries its own flag tag.
        controlPanel.setTag(R.id.layout_sliding_map, false);
        centerIcon = rootView.findViewById(R.id.centerView);
        // 底部控件响应
        bottomPanel = (RelativeLayout) rootView.findViewById(R.id.bottom_panel);
        // 标题栏
        titleLayout = (LinearLayout) getActivity().findViewById(R.id.title_index);
        deviceNameText = (TextView) getActivity().findViewById(R.id.title_device_name);
        titleIcon = (ImageView) getActivity().findViewById(R.id.title_icon);
        deviceArrow = titleIcon;
        // Click handlers, the title drop-down and the floating menu are wired only in default
        // mode; track mode leaves these views without listeners and hides them below.
        if (mode == MODE_DEFAULT) {
            // 设置按钮选择效果
            modeButtonOne.setTag(R.id.imageButton_bluetooth, false);
            modeButtonOne.setOnClickListener(buttonClickListener);
            modeButtonTwo.setOnClickListener(buttonClickListener);
            modeButtonThree.setOnClickListener(buttonClickListener);
            modeButtonFour.setOnClickListener(buttonClickListener);
            overlayLayout.setOnClickListener(buttonClickListener);

            recordButton.setOnClickListener(buttonClickListener);
            if (ManbuConfig.CurDevice != null) {
                // 设备名称
                deviceNameText.setText(ManbuConfig.CurDevice.getDeviecName());
            }
            // 增强标题栏事件
            final RelativeLayout dropLayout = (RelativeLayout) getActivity().findViewById(R.id.custom_drop_down_list);
            // 设备列表弹窗挂在下拉区下方
            titleLayout.setOnClickListener(new DevicePopupToggleListener(this, dropLayout));
            // 初始化悬浮菜单
            composerLayout.initMenu(new int[]{R.drawable.dad, R.drawable.mum, R.drawable.sos, R.drawable.listen}, R.drawable.gragh_pink,
                    R.drawable.gragh_pink_small, ComposerLayout.POSITION_BOTTOM_RIGHT, DensityUtil.dpToPx(activity, 120), 400);
            composerLayout.setTag(false);
            controlView = composerLayout;
            // Menu items are created in the order dad, mum, sos, listen, matching the drawable
            // cases in showNumberEditor; the shared click listener handles all of them.
            composerLayout.setButtonsOnClickListener(buttonClickListener);
            // The listener removes itself on its first call, so initProgressText runs once, before
            // the first draw, when modeButtonOne already has a measured height.
            composerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    composerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    initProgressText();
                    return true;
                }
            });
            addressQueryAnimation = AnimationUtils.loadAnimation(activity, R.anim.address_queue);
            // The record button's background must be an AnimationDrawable, or this cast throws.
            recordAnimation = (AnimationDrawable) recordButton.getBackground();
            addressQueryAnimation.setAnimationListener(new LocateAnimationListener(this));
        }
        // Track mode hides the floating menu, the bottom panel and all four mode buttons.
        if (mode == MODE_TRACK) {
            composerLayout.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);
            modeButtonOne.setVisibility(View.GONE);
            modeButtonTwo.setVisibility(View.GONE);
            modeButtonThree.setVisibility(View.GONE);
            modeButtonFour.setVisibility(View.GONE);
        }
        fragmentManager = getFragmentManager();
        // The MapView is created once per fragment instance and stays inside mapContainer, which
        // is part of the reused root view.
        if (mapView == null) {
            mapView = new com.amap.api.maps.MapView(activity);
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
            mapContainer.addView(mapView, layoutParams);
            // Location-ready tag stays false until showDeviceOnMap has placed the device and moved
            // the camera.
            mapView.setTag(R.id.key_location_ready, false);
        }
        // Marker frames are loaded only in default mode, and again for a view created after
        // onDestroyView recycled them. In track mode the list stays empty, and the device marker
        // is given no icons.
        if (markerIcons.size() == 0 && mode == MODE_DEFAULT) {
            markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.map_show_device));
            markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.map_show_device_alarm));
            markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.map_show_device_leave));
            markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.map_show_device_legal));
        }
        // Passes the saved state to the map; this runs on every onCreateView, including when the
        // MapView is reused.
        mapView.onCreate(savedInstanceState);// 显示地图
        try {
            // Device detail is requested only when a user is logged in; otherwise a toast reports
            // the missing data.
            if (ManbuConfig.curUser != null) {
                requestDeviceDetail();
            } else {
                Toast.makeText(activity, R.string.error_user_data_loss, Toast.LENGTH_LONG).show();
            }
            // An exception here is logged, and locationProxy stays null, which enableMyLocation
            // and disableMyLocation tolerate.
            locationProxy = LocationManagerProxy.getInstance(activity);
        } catch (Exception e) {
            logger.logError("onCreate()", e);
        }
        powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the fragment is resumed.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        return rootView;
    }

    @Override
    public void onLowMemory() {
        logger.info("onLowMemory()", "释放资源");
        // Icons are recycled and the list emptied; markers created afterwards get no frames until
        // onCreateView loads them again.
        for (int i = 0; i < markerIcons.size(); i++) {
            markerIcons.get(i).recycle();
        }
        markerIcons.clear();
        super.onLowMemory();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //添加消息通知处理器
        registerEventHandlers();
        if (ManbuConfig.CurDevice == null) {
            //如果设备配置未加载，则加载数据
            activityListener.sendAction(16777217, null);
        }
    }

    @Override
    protected boolean canGoBack() {
        // Returns false only outside default mode when no current device is loaded. Default mode
        // always returns true after closing what is open. Track mode with a device dismisses the
        // playback popup and stops polling.
        boolean backEnabled = true;
        if (mode == MODE_DEFAULT) {
            //地图模式
            if (progressText != null && progressText.isLoading()) {
                //当正在录音或播放时，停止录音或回放
                progressText.showMessage(null, 0, null, true);
                // Resets the second mode button to its unselected look after the running operation
                // is cancelled.
                modeButtonTwo.setBackgroundResource(R.drawable.mode_track_toggle);
            }
            if (bluetoothPopup != null && bluetoothPopup.isShowing()) {
                bluetoothPopup.dismiss();
            }
            if (infoPopup != null && infoPopup.isShowing()) {
                infoPopup.dismiss();
            }
        } else if (ManbuConfig.CurDevice != null) {
            // Only track mode has cleanup on this branch; other non-default modes with a device
            // simply return true.
            if (mode == MODE_TRACK) {
                if (playbackPopup != null && playbackPopup.isShowing()) {
                    playbackPopup.dismiss();
                }
                stopTrace();
            }
        } else {
            // Reached when not in default mode and ManbuConfig.CurDevice is null.
            backEnabled = false;
        }
        return backEnabled;
    }

    private void registerEventHandlers() {
        // 工作模式改变
        activityListener.addFragment(181335381, this, new WorkModeChangeCallback(this));
        // 实时推送消息（录音、蓝牙断开等），MainActivity放入getCacheMap()后发出
        activityListener.addFragment(MainActivity.ACTION_POP_MESSAGES, this, new RealTimeMessageCallback(this));
        activityListener.addFragment(16777218,
                this, new ActionCallBack() {
                    @Override
                    public boolean onAction() {
                        // The callback returns false, as do the other callbacks registered here.
                        mapReady = true;
                        return false;
                    }
                }
        );
        // 更新标题栏中的设备名称
        activityListener.addFragment(MainActivity.ACTION_UPDATE_DEVICE_NAME,
                this, new ActionCallBack() {
                    @Override
                    public boolean onAction() {
                        if (ManbuConfig.CurDevice != null) {
                            deviceNameText.setText(ManbuConfig.CurDevice.getDeviecName());
                        }
                        return false;
                    }
                }
        );
        // 刷新设备标注
        activityListener.addFragment(16777219,
                this, new ActionCallBack() {
                    @Override
                    public boolean onAction() {
                        // aMap is null until the first onResume. Clearing removes every overlay,
                        // including a drawn track and circles, before the device marker is
                        // redrawn.
                        if (aMap != null) {
                            aMap.clear();
                            deviceMarker = null;
                            showDeviceOnMap();
                        }
                        return false;
                    }
                }
        );
    }

    @SuppressWarnings("deprecation")
    private void selectMode(final ImageButton button) {
        // Picks backgrounds by the clicked button's id, so the chosen button shows its "2"
        // variant. Example: mode_type_2 gives buttons one and two their "2" drawables and resets
        // three and four. An id matching none of the four cases leaves all backgrounds as they
        // are.
        switch (button.getId()) {
            case R.id.mode_type_1:
                modeButtonOne.setBackgroundResource(R.drawable.mode_phone_toggle);
                modeButtonTwo.setBackgroundResource(R.drawable.mode_track_toggle);
                modeButtonThree.setBackgroundResource(R.drawable.mode_watch_toggle);
                modeButtonFour.setBackgroundResource(R.drawable.mode_child_toggle);
                break;
            case R.id.mode_type_2:
                modeButtonOne.setBackgroundResource(R.drawable.mode_phone_toggle2);
                modeButtonTwo.setBackgroundResource(R.drawable.mode_track_toggle2);
                modeButtonThree.setBackgroundResource(R.drawable.mode_watch_toggle);
                modeButtonFour.setBackgroundResource(R.drawable.mode_child_toggle);
                break;
            case R.id.mode_type_3:
                modeButtonOne.setBackgroundResource(R.drawable.mode_phone_toggle2);
                modeButtonTwo.setBackgroundResource(R.drawable.mode_track_toggle);
                modeButtonThree.setBackgroundResource(R.drawable.mode_watch_toggle2);
                modeButtonFour.setBackgroundResource(R.drawable.mode_child_toggle);
                break;
            case R.id.mode_type_4:
                modeButtonOne.setBackgroundResource(R.drawable.mode_phone_toggle2);
                modeButtonTwo.setBackgroundResource(R.drawable.mode_track_toggle);
                modeButtonThree.setBackgroundResource(R.drawable.mode_watch_toggle);
                modeButtonFour.setBackgroundResource(R.drawable.mode_child_toggle2);
                break;
        }
    }

    /**
     * 创建电话号码设置窗口
     */
    private void showNumberEditor(int resId) {
        // A second open request while the editor is visible is ignored.
        if (numberEditPopup != null && numberEditPopup.isShowing()) {
            return;
        }
        int index = 0;
        SHX520Device_Config config = null;
        boolean hasConfig = true;
        //需要编辑的配置项标题
        String title = null;
        // With no device loaded, a detail request is sent and the editor still opens, with an
        // empty number.
        if (currentDevice == null) {
            requestDeviceDetail();
            hasConfig = false;
        } else {
            config = currentDevice.getSHX520Device_Config();
            if (config == null) {
                hasConfig = false;
            }
        }
        // Maps each menu drawable to a title, the current number and a slot index: dad 0, mum 1,
        // sos 2, listen 3. An unmatched id leaves title null, index 0 and selectedNumber from the
        // previous opening.
        switch (resId) {
            case R.drawable.sos:
                title = getResources().getString(R.string.name_sos_number);
                selectedNumber = hasConfig ? config.getSOSNo() : "";
                index = 2;
                break;
            case R.drawable.mum:
                title = getResources().getString(R.string.name_call_num2);
                selectedNumber = hasConfig ? config.getButtonNo2() : "";
                index = 1;
                break;
            case R.drawable.dad:
                title = getResources().getString(R.string.name_call_num);
                selectedNumber = hasConfig ? config.getButtonNo1() : "";
                index = 0;
                break;
            case R.drawable.listen:
                title = getResources().getString(R.string.name_listen_num);
                selectedNumber = hasConfig ? config.getListenNo() : "";
                index = 3;
                break;
        }
        // The popup and its views are built on the first opening only and reused after that.
        if (numberEditPopup == null) {
            numberEditView = inflater.inflate(R.layout.number_edit_popup_layout, null);
            numberEditTitle = (TextView) numberEditView.findViewById(R.id.number_edit_title);
            numberEdit = (EditText) numberEditView.findViewById(R.id.number_edit_input);
            // Sized from the screen; a 1080×1920 screen gives a 720×768 window.
            numberEditPopup = new PopupWindow(numberEditView, activity.getScreenWidth() * 2 / 3,
                    activity.getScreenHeight() * 2 / 5);
            // 允许对pupWindow进行操作
            numberEditPopup.setFocusable(true);
            // 不允许外部点击跳出
            numberEditPopup.setOutsideTouchable(false);
            numberCancelButton = (Button) numberEditView.findViewById(R.id.number_edit_cancel);
            numberSaveButton = (Button) numberEditView.findViewById(R.id.number_edit_save);
            // 保存：发送到服务器后重新读取设备信息
            numberSaveButton.setOnClickListener(new NumberSaveClickListener(this));
            numberCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    numberEditPopup.dismiss();
                }
            });
        }
        // The resource id goes on the edit field's tag and the slot index on the save button's
        // tag, for NumberSaveClickListener to read.
        numberEditTitle.setText(title);
        numberEdit.setTag(resId);
        numberSaveButton.setTag(index);
        numberEdit.setText(selectedNumber);
        numberEditPopup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initGeocoder() {
        // 高德地图的逆地址解析
        try {
            // A new geocoder is created on every onResume and given the shared reverse-geocode
            // listener.
            geocodeSearch = new GeocodeSearch(activity);
            geocodeSearch.setOnGeocodeSearchListener(geocodeListener);
        } catch (Exception e) {
            logger.logError("initAddressSearch()", e);
        }
    }

    /*
     * 初始化高德地图
     */
    private void initMap() {
        // Runs on every onResume and re-registers the listeners. onPause has already cleared the
        // map, so only one device marker exists after showDeviceOnMap.
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });
        AMap.OnCameraChangeListener onCameraChangeListener = new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(final CameraPosition cameraPosition) {
            }
        };
        aMap.setOnCameraChangeListener(onCameraChangeListener);
        // Draws the device marker as the last step of setting up the map.
        showDeviceOnMap();
    }

    /**
     * 通过Marker标注展示设备所在位置
     */
    final void showDeviceOnMap() {
        logger.debug("initDeviceInMap()", "生成地图");
        if (ManbuConfig.CurDevice != null) {
            try {
                // Uses the device's offset coordinates. Nothing is drawn when CurDevice is null,
                // and errors from the map are logged.
                LatLng latLng = new LatLng(ManbuConfig.CurDevice
                        .getOffsetLat(), ManbuConfig.CurDevice
                        .getOffsetLng());
                // The marker cycles through markerIcons, changing frame every 24 period units;
                // with an empty list it has no icons.
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .anchor(0.5F, 0.5F)
                        .title(ManbuConfig.CurDevice.getDeviecName()).icons(markerIcons)
                        .draggable(true).period(24);
                // The marker is added at latLng, then its position and title are set again on the
                // returned marker.
                deviceMarker = aMap.addMarker(markerOptions);
                deviceMarker.setPosition(latLng);
                deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());
                // 地图初始化完成调到当前经纬度
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                // Marks the map as positioned only after the camera move has been requested.
                mapView.setTag(R.id.key_location_ready, true);
            } catch (Exception e) {
                logger.logError("initDeviceInMap()", e);
            }
        }
    }

    /**
     * 查询当前设备的详细信息
     */
    void requestDeviceDetail() {
        // Asynchronous; DeviceDetailAction handles the response.
        apiRequester.requestAsync(Api.GetDeviceDetial, new DeviceDetailAction(this), null);
    }

    /**
     * 显示轨迹查询窗口
     */
    public void onPlaybackClick(View v) {
        // Without a current device, only a toast is shown.
        if (ManbuConfig.CurDevice == null) {
            ToastUtil.show(activity, R.string.error_user_data_loss);
        } else {
            clearMap();
            // The popup is shown only when the host activity is the one currently running;
            // otherwise the attempt is logged.
            if (activity == SystemUtil.getCurrentRunningActivity()) {
                playbackPopup = createPlaybackPopup(activity);
                playbackPopup.showAtLocation(titleBar, Gravity.TOP | Gravity.RIGHT, DensityUtil.dpToPx(activity, 10),
                        DensityUtil.dpToPx(activity, 60));
            } else {
                logger.info("doPlayBack()", "当前Activity不是宿主Activity!");
            }
        }
    }

    public PopupWindow createPlaybackPopup(Context context) {
        // Each call builds a fresh popup and rebinds the date fields and buttons to the new
        // content view.
        PopupWindow trackPopup = new PopupWindow(rootView);
        View contentView = inflater.inflate(R.layout.popup_play_back, null);
        trackPopup.setContentView(contentView);
        // 设置弹窗窗口的动画效果
        trackPopup.setAnimationStyle(R.style.AnimationFade);
        TextView titleText = (TextView) contentView.findViewById(R.id.tv_popup_title);
        if (ManbuConfig.CurDevice != null) {
            titleText.setText(ManbuConfig.CurDevice.getDeviecName());
        } else {
            titleText.setText(getResources().getString(R.string.string_user_device));
        }
        // 创建时间设置回调对象
        beginDateInput = (EditText) contentView.findViewById(R.id.begin_date);
        endDateInput = (EditText) contentView.findViewById(R.id.end_date);
        // One listener serves both date fields and both pick buttons.
        TimeSelectListener timeSelectListener = new TimeSelectListener(this);
        beginDateInput.setOnClickListener(timeSelectListener);
        endDateInput.setOnClickListener(timeSelectListener);
        // 不弹出输入键盘
        beginDateInput.setInputType(InputType.TYPE_NULL);
        // TYPE_NULL keeps the soft keyboard from opening, so dates are entered through the picker.
        endDateInput.setInputType(InputType.TYPE_NULL);

        beginPickButton = (Button) contentView.findViewById(R.id.btn_select_start_time);
        beginPickButton.setOnClickListener(timeSelectListener);
        endPickButton = (Button) contentView.findViewById(R.id.btn_select_end_time);
        endPickButton.setOnClickListener(timeSelectListener);
        queryButton = (Button) contentView.findViewById(R.id.btn_query_track);
        // 查询轨迹
        queryButton.setOnClickListener(queryClickListener);

        trackPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        trackPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置轨迹开始时间及结束时间的缺省值
        initDefaultDates();
        // 设置弹窗外可点击
        trackPopup.setFocusable(true);
        trackPopup.setTouchable(true);
        trackPopup.setOutsideTouchable(true);
        // A background drawable is set so that the outside-touch setting takes effect.
        trackPopup.setBackgroundDrawable(new BitmapDrawable());
        trackPopup.setOnDismissListener(new PlaybackPopupDismissListener(this));
        return trackPopup;
    }

    /**
     * 在轨迹查询对话框打开时设置轨迹开始时间及结束时间的缺省值，结束时间为设备的GPS时间，开始时间为其前5小时
     */
    private void initDefaultDates() {
        try {
            // The end time is the device's GPS time; a null device, a null time or a parse failure
            // is caught and logged, leaving the fields unset.
            String date = ManbuConfig.CurDevice.getGpsTime();
            // Parses with seconds in the CHINA locale.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date end = df.parse(date);
            // 结束时间前5个小时
            Date begin = new Date(end.getTime() - 1000 * 60 * 60 * 5);
            // Begin is five hours earlier: 5 × 3,600,000 = 18,000,000 ms, so an end of 14:30:00
            // gives a begin of 09:30:00.
            endTimeText = date;
            beginTimeText = df.format(begin);
            endDateInput.setText(endTimeText);
            beginDateInput.setText(beginTimeText);
        } catch (Exception e) {
            logger.logError("initDefaultDate()", e);
        }
    }

    /**
     * 创建时间选择窗口
     *
     * @param dateInput 需要填写时间的输入框
     */
    void showTimePicker(final EditText dateInput) {
        // A new picker view and wheel are built each time.
        final View timepickerview = inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(activity);
        final WheelMain timePicker = new WheelMain(timepickerview, true);
        timePicker.screenHeight = screenInfo.getHeight();
        String time = dateInput.getText().toString();
        Calendar calendar = Calendar.getInstance();
        // The picker starts at the field's current value when it parses as "yyyy-MM-dd HH:mm", and
        // at the current time otherwise.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                logger.logError("TimeSelectListener onClick()", e);
            }
        }
        // Calendar months are zero-based; the values are passed to the wheel unchanged.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // On OK the field receives the wheel's formatted time; Cancel leaves it unchanged.
        timePicker.initDateTimePicker(year, month, day, hour, minute);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.input_date_and_time)
                .setView(timepickerview)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 显示
                        dateInput.setText(timePicker.getTime());
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 在地图上添加位置标注
     *
     * @param location 标注的位置
     */
    private Marker addPlaceMarker(LatLng location) {
        Marker curClickmarker = null;
        if (aMap != null) {
            String markTitle = getResources().getString(R.string.location);
            // Returns null when the map is not ready; the target bitmap is decoded again on each
            // call.
            curClickmarker = aMap.addMarker(new MarkerOptions()
                    .position(location)
                    .title(markTitle)
                    .anchor(0.5F, 0.5F)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(
                                    getResources(), R.drawable.target))));
        }
        return curClickmarker;
    }

    /**
     * 清空地图，但是不刷新标注
     */
    void clearMap() {
        // Needs initMap to have run, since aMap is used without a null check. Clearing also stops
        // polling, so callers that want polling back must call startTimer.
        aMap.clear();
        deviceMarker = null;
        selectedMarker = null;
        trackLine = null;
        pathPoints.clear();
        stopTimer();
    }

    /**
     * 停止定时查询
     */
    final void stopTimer() {
        // Both the timer and the task are cancelled and set to null; a second call finds both null
        // and only logs.
        try {
            if (pollTimer != null) {
                pollTimer.cancel();
                // Removes cancelled tasks from the timer's queue after the cancel.
                pollTimer.purge();
                pollTimer = null;
            }
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
            logger.info("stopTimer()", "*******************stopTimer*********************");
        } catch (Exception e) {
            logger.logError("ClearMap()", e);
        }
    }

    /**
     * 启动定时查询
     */
    void startTimer() {
        logger.debug("StartTime()", "定时任务开始");
        // Track mode gets no polling. In the other modes the first poll runs at once and then
        // every 15,000 ms on a daemon thread. Callers stop any previous timer first, since this
        // assigns a new one.
        if (mode != MODE_TRACK) {
            //如果处于轨迹模式，不启用定时刷新
            pollTimer = new Timer(true);
            // Each start gets a fresh task, because a cancelled TimerTask cannot be scheduled
            // again.
            pollTask = new LocationPollTask(this);
            // 每15秒查询一次
            pollTimer.schedule(pollTask, 0, 15000L);
        }
    }

    /**
     * 按时间段查询设备的轨迹
     *
     * @param begin 开始时间
     * @param end   结束时间
     */
    @SuppressWarnings("deprecation")
    void queryTrack(final String begin, final String end) {
        // 显示等待对话框
        String title = getResources().getString(R.string.save_info);
        String msg = getResources().getString(R.string.loading_data);
        // The dialog is cancellable. The worker thread loads the track (TraceLoader starts its
        // playback) and posts the dialog's dismissal back to the main thread.
        loadingDialog = ProgressDialog.show(activity, title, msg, true);
        // Cancelling only hides the dialog; the loader thread keeps running.
        loadingDialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                logger.debug("queryTrack()", begin + " ~ " + end);
                // The trace loader runs synchronously on this worker thread, so the dismissal
                // below is posted only after it returns.
                new TraceLoader(MapFragment.this, begin, end).run();
                // The dialog is checked again on the main thread, because it may already have been
                // cancelled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 绘制在地图上绘制设备位置的精圈
     *
     * @param target 圆的中心点
     * @param radius 半径
     */
    private void drawCircle(LatLng target, double radius) {
        if (aMap != null) {
            CircleOptions circleOpt = new CircleOptions();
            circleOpt.center(target);
            circleOpt.radius(radius);
            circleOpt.strokeColor(Color.RED);
            // Fill uses alpha 127 of 255, about half opacity, over a red outline 3 wide.
            circleOpt.fillColor(Color.argb(127, 255, 204, 153));
            circleOpt.strokeWidth(3);
            aMap.addCircle(circleOpt);
        }
    }

    @SuppressWarnings("deprecation")
    public void enableMyLocation() {
        try {
            // With no proxy nothing is requested. Requests go to the "lbs" provider, with 5000 and
            // 10 as the proxy's minimum time and distance between updates, and updates arrive in
            // onLocationChanged.
            if (locationProxy != null) {
                // 进行位置监听
                locationProxy.requestLocationUpdates("lbs", 5000, 10, this);
            }
        } catch (Exception e) {
            logger.logError("enableMyLocation()", e);
        }

    }

    /**
     * 停止轨迹定时查询
     */
    private void stopTrace() {
        // Like stopTimer, but without purging the timer queue or logging.
        try {
            if (pollTimer != null) {
                pollTimer.cancel();
                pollTimer = null;
            }
            if (pollTask != null) {
                pollTask.cancel();
                pollTask = null;
            }
        } catch (Exception e) {
            logger.logError("stopTrace()", e);
        }
    }

    @SuppressWarnings("deprecation")
    public void disableMyLocation() {
        try {
            if (locationProxy != null) {
                locationProxy.removeUpdates(this);
            }
        } catch (Exception e) {
            logger.logError("disableMyLocation()", e);
        }
    }

    @Override
    public void onPause() {
        // Order: the wake lock goes first, then clearMap removes overlays and stops polling, then
        // location updates stop, before the map is paused.
        wakeLock.release();
        // Needs aMap, which onResume's initMap has set.
        clearMap();
        disableMyLocation();
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        stopTimer();
        // Drops pending address-query and recording timeouts, so they cannot fire after the
        // fragment stops.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onResume() {
        // Created before startTimer and initMap so that posts from them, or from the helpers they
        // start, have a handler to use.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                logger.debug("handleMessage()", String.valueOf(msg.what));
            }
        };
        // The geocoder and wake lock come first; the map is set up after mapView.onResume.
        initGeocoder();
        // Paired with the release in onPause.
        wakeLock.acquire();
        startTimer();
        super.onResume();
        mapView.onResume();
        // initMap draws the device marker and moves the camera, so it needs the map resumed.
        initMap();
        enableMyLocation();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        for (int i = 0; i < markerIcons.size(); i++) {
            markerIcons.get(i).recycle();
        }
        // 视图重建时(onCreateView)重新装载
        markerIcons.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "model", which onCreateView reads first.
        outState.putInt("model", mode);
        // The map saves its own state into the same bundle.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy()", "GaodeMapActivity has been destoryed");
        try {
            if (locationProxy != null) {
                locationProxy.removeUpdates(this);
                // Updates are removed before the proxy is destroyed, and the field is then set to
                // null so that later calls skip it.
                locationProxy.destory();
            }
            locationProxy = null;
        } catch (Exception e) {
            logger.logError("onDestroy()", e);
        }
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 手机定位监听
     */
    @Override
    public void onLocationChanged(Location location) {
        // The phone's own position is written to the shared Constants fields for other classes to
        // read; null locations are ignored.
        if (location != null) {
            try {
                Double geoLat = location.getLatitude();
                Double geoLng = location.getLongitude();
                // Overwritten on every update.
                Constants.currentLatLng = new LatLng(geoLat, geoLng);
                Bundle bundle = location.getExtras();
                if (bundle != null) {
                    // The city code is read from the "citycode" extra when extras are present.
                    Constants.cityCode = bundle.getString("citycode");
                }
                if (locationWaiting) {
                    // Inside this branch the flag is true, so the toggle always clears it.
                    locationWaiting = !locationWaiting;
                }
            } catch (Exception e) {
                logger.logError("onLocationChanged()", e);
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }

    /**
     * The AMapLocation overload does nothing; phone updates are handled by the Location overload.
     */
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null; the full window view comes from getInfoWindow.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated each time a window is shown, filled from CurDevice rather than
        // from the marker passed in.
        View infoView = inflater.inflate(R.layout.popup_info_window, null);
        // 创建InfoWindow显示的内容对象
        TextView addressTextView = (TextView) infoView.findViewById(R.id.address_window);
        TextView electricityTextView = (TextView) infoView.findViewById(R.id.elec_window);
        TextView gpsTextView = (TextView) infoView.findViewById(R.id.gps_window);
        ImageView batteryIcon = (ImageView) infoView.findViewById(R.id.battery_window);
        ImageView deviceTypeIcon = (ImageView) infoView.findViewById(R.id.device_type_window);
        if (ManbuConfig.CurDevice != null) {
            String address = ManbuConfig.CurDevice.getAddress();
            addressTextView.setText(address);
            // Location type 1 shows the GPS icon; any other value shows the LBS icon.
            if (ManbuConfig.CurDevice.getLty() == 1) {
                deviceTypeIcon.setImageResource(R.drawable.gps_icon);
            } else {
                deviceTypeIcon.setImageResource(R.drawable.lbs_icon);
            }
            gpsTextView.setText(ManbuConfig.CurDevice.getGpsTime());
            short battery = ManbuConfig.CurDevice.getElectricity();
            electricityTextView.setText(battery + "%");
            // Battery level picks one of seven icons: 0 gives battery_0, 1–10 battery_1, and then
            // bands up to 100. For example, 35 falls in 21–40 and gives battery_3. Values below 0
            // or above 100 set no icon.
            if (battery == 0) {
                batteryIcon.setBackgroundResource(R.drawable.battery_0);
            } else if (0 < battery && battery <= 10) {
                batteryIcon.setBackgroundResource(R.drawable.battery_1);
            } else if (10 < battery && battery <= 20) {
                batteryIcon.setBackgroundResource(R.drawable.battery_2);
            } else if (20 < battery && battery <= 40) {
                batteryIcon.setBackgroundResource(R.drawable.battery_3);
            } else if (40 < battery && battery <= 60) {
                batteryIcon.setBackgroundResource(R.drawable.battery_4);
            } else if (60 < battery && battery <= 80) {
                batteryIcon.setBackgroundResource(R.drawable.battery_5);
            } else if (80 < battery && battery <= 100) {
                batteryIcon.setBackgroundResource(R.drawable.battery_6);
            }
        }
        return infoView;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map run its default marker-click handling.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The result of canGoBack is ignored, and the key is always passed on to the
            // superclass.
            canGoBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化提示文字控件，首次登录时进行一次设备定位
     */
    final void initProgressText() {
        // The view is created only once, even if initProgressText is called again.
        if (progressText == null) {
            progressText = new ProgressTextView(activity);
            // Width is 80% of the screen and height 80% of the first mode button. For example, a
            // 1080 px screen and a 100 px button give 864 × 80.
            int width = (int) (activity.getScreenWidth() * 0.8);
            int height = (int) (modeButtonOne.getHeight() * 0.8);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            int[] modeButtonLocation = new int[2];
            modeButtonOne.getLocationOnScreen(modeButtonLocation);
            // Width and height come from screen and button size. For example, a 1080 px screen
            // gives a width of 864, and a 100 px button gives a height of 80. The text is centred
            // on the screen.
            layoutParams.leftMargin = (activity.getScreenWidth() - width) / 2;
            // Sits 10 dp below the top of the root layout.
            layoutParams.topMargin = DensityUtil.dpToPx(activity, 10);
            progressText.setTextColor(Color.WHITE);
            ((FrameLayout) rootView).addView(progressText, layoutParams);
        }
        // The first-login check is skipped in track mode and after it has succeeded once.
        if (mode != MODE_TRACK && !firstLoginDone) {
            // 首次登录时查询设备位置
            firstLoginDone = (Boolean) activity.readPreference("systemSet", "isFirstLogin");
            // The preference holds true on first login: it is then set to false, and one address
            // query runs. A false value leaves the flag false, so the preference is read again on
            // the next call.
            if (firstLoginDone) {
                activity.savePreference("systemSet", "isFirstLogin", false);
                // 进行一次设备定位
                toggleAddressQuery();
            }
        }
    }

    final void requestLocate() {
        progressText.setText(R.string.hint_step_locate);
        progressText.setLoading(true);
        // The request start time is handed to FindDeviceAction along with the fragment.
        final long startTime = System.currentTimeMillis();
        apiRequester.requestAsync(Api.SHX520FindDevice, new FindDeviceAction(this, startTime), null);
    }

    final void postAfterMinDelay(long lastMsgSendTime,
                                 long minDelay, Runnable runnable) {
        // Runs the task no sooner than minDelay after lastMsgSendTime. Example: minDelay 3000 with
        // 1200 ms elapsed posts it 1800 ms later on the handler. Otherwise it runs at once, on the
        // caller's thread.
        long interval = System.currentTimeMillis() - lastMsgSendTime;
        if (interval < minDelay) {
            handler.postDelayed(runnable, (minDelay - interval));
        } else {
            // 超出推迟的限制时间，直接执行
            runnable.run();
        }
    }

    final void toggleAddressQuery() {
        // The im_radar_scan tag holding true means a query is running, so a click cancels it;
        // false starts a new one.
        if ((Boolean) addressQueryIcon.getTag(R.id.im_radar_scan)) {
            // 取消
            progressText.showMessage(R.string.on_cancel, 0, null, true);
            apiRequester.cancelRequests(Api.SHX520SigleAddressQuery);
            // The query stops running here, also when its animation never started (the animation
            // listener clears the flag only for a started one).
            addressQueryIcon.setTag(R.id.im_radar_scan, false);
            addressQueryIcon.setTag(R.id.im_radar_dian, false);
            stopTimer();
            // Restarts polling, which runs at once and then every 15 s.
            startTimer();
            addressQueryIcon.clearAnimation();
        } else {
            // 设置按钮动画
            addressQueryBackground.setVisibility(View.VISIBLE);
            addressQueryIcon.setVisibility(View.VISIBLE);
            addressQueryRing.setVisibility(View.VISIBLE);
            // The three radar views are made visible before the animation starts.
            addressQueryIcon.startAnimation(addressQueryAnimation);
            // 标记动画开始
            addressQueryIcon.setTag(R.id.im_radar_scan, true);
            addressQueryIcon.setTag(R.id.im_radar_dian, false);
            // Keeps the query start time on the icon under the imageButton_location key.
            addressQueryIcon.setTag(R.id.imageButton_location, System.currentTimeMillis());
            // 地址查询超过2分钟后自动取消
            handler.postDelayed(new AddressQueryTimeout(this), 120000L);
            // The timeout is posted before the request is sent; after 120,000 ms (2 minutes)
            // AddressQueryTimeout runs.
            apiRequester.requestAsync(Api.SHX520SigleAddressQuery, new AddressQueryAction(this), null);
        }
    }

    /**
     * 开始、停止录音
     */
    final void toggleRecord() {
        // The im recorded tag holding true means recording is in progress, so a click cancels the
        // request and stops the animation.
        if ((Boolean) recordButton.getTag(R.id.imageButton_recored)) {
            progressText.showMessage(R.string.on_cancel, 0, null, true);
            apiRequester.cancelRequests(Api.SHX520StartRecord);
            recordButton.setTag(R.id.imageButton_recored, false);
            recordAnimation.stop();
        } else {
            recordAnimation.start();
            recordButton.setTag(R.id.imageButton_recored, true);
            progressText.setText(R.string.on_rec);
            progressText.setLoading(true);
            // Keeps the recording start time on the button under the tips_recored_prepare key.
            recordButton.setTag(R.string.tips_recored_prepare, System.currentTimeMillis());
            // 录音超过5分钟后自动停止
            handler.postDelayed(new RecordTimeout(this), 300000L);
            // The timeout is posted before the request is sent; after 300,000 ms (5 minutes)
            // RecordTimeout runs.
            apiRequester.requestAsync(Api.SHX520StartRecord, new StartRecordAction(this), null);
        }
    }

    /**
     * 录音播放事件
     *
     * @param url 录音文件的路径
     */
    private void startPlaying(String url) {
        // Plays only when playPending is true, and clears it first, so a second call before
        // stopPlaying does nothing.
        if (playPending) {
            playPending = false;
            // A new player is created for each playback; stopPlaying releases it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(playerPreparedListener);
            mediaPlayer.setOnCompletionListener(playerCompletionListener);
            try {
                mediaPlayer.setDataSource(url);
                // 同步的方式装载流媒体文件
                mediaPlayer.prepare();
                // prepare() blocks the calling thread until the source is loaded; any failure
                // shows the playback error text.
                mediaPlayer.start();
            } catch (Exception e) {
                progressText.showMessage(R.string.rec_play_error, 0, null, true);
                logger.logError("startPlaying()", e.getMessage());
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlaying() {
        // Makes the fragment visible to the user again before resetting playback.
        setUserVisibleHint(true);
        // Allows the next startPlaying call to play; the finish message appears only when a player
        // was actually running.
        playPending = true;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            progressText.showMessage(R.string.rec_play_finish, 0, null, true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the receiver only when initBluetooth found an adapter, which is also when it
        // registered it.
        if (bluetoothAvailable) {
            if (!bluetoothStarted) {
                activity.unbindService(bluetoothConnection);
            }
            activity.unregisterReceiver(bluetoothReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The request code doubles as the key into bluetoothPopup's device map, so
            // bluetoothPopup must exist when these codes come back.
            case 255:
                if (resultCode != Activity.RESULT_CANCELED) {
                    try {
                        // Unless the result is cancelled, bonding with the stored device starts
                        // through BluetoothReflector.
                        BluetoothDevice device = bluetoothPopup.devicesByIndex.get(255, null);
                        if (device != null) {
                            BluetoothReflector.createBond(device.getClass(), device);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 204:
                if (resultCode != Activity.RESULT_CANCELED) {
                    // Connecting needs both a stored device and a bound service; the popup's own
                    // progress text then shows the connecting state.
                    BluetoothDevice device = bluetoothPopup.devicesByIndex.get(204, null);
                    if (device != null && serviceMessenger != null) {
                        Message msg = Message.obtain();
                        // The device travels in the bundle under "device" with the MSG_CONNECT
                        // code.
                        msg.what = BluetoothService.MSG_CONNECT;
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("device", device);
                        msg.setData(bundle);
                        try {
                            serviceMessenger.send(msg);
                            ProgressTextView progressText = bluetoothPopup.getProgressText();
                            progressText.setText(R.string.on_connect);
                            progressText.setLoading(true);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Reloads the device detail and sends the Bluetooth control request, whatever the
            // result code.
            case 3822:
                requestDeviceDetail();
                // 手表蓝牙已开启：打开手机的配对窗口
                apiRequester.requestAsync(Api.SHX520BluetoothControl, new BluetoothPairingAction(this), null);
                break;
        }
    }

    private void onServiceMessage(Message msg) {
    }

    final void toggleBluetooth() {
        // initBluetooth starts and binds the service the first time; after that the messages go to
        // the map's progress text until the pairing popup is opened.
        if (bluetoothAdapter == null) {
            initBluetooth();
            if (!bluetoothAvailable) {
                progressText.showMessage(R.string.bluetooth_device_not_available, 0, null, true);
                return;
            }
        }
        // From here on, initBluetooth will neither start nor bind the service again.
        bluetoothStarted = true;
        // The tag is the current Bluetooth state, passed to BluetoothSwitchAction to decide the
        // switch request.
        final boolean bluetoothEnabled = (Boolean) modeButtonOne.getTag(R.id.imageButton_bluetooth);
        apiRequester.requestAsync(Api.SHX520BluetoothControl, new BluetoothSwitchAction(this, bluetoothEnabled), null);
    }

    // 地图界面的监听器和请求类中使用的名称
    final void onAddressQueryClick() {
        toggleAddressQuery();
    }

    /**
     * These wrappers give the package's listener and request classes access to the toggle and
     * query methods.
     */
    final void onBluetoothClick() {
        toggleBluetooth();
    }

    final void onRecordClick() {
        toggleRecord();
    }

    final void onFindDeviceClick() {
        requestLocate();
    }

    final void correctLayout() {
        initProgressText();
    }

    final void refreshMarker() {
        showDeviceOnMap();
    }

    /** 查询第page页设备（DeviceListLoader从pendingCommand读取页码） */
    static void loadDeviceList(MapFragment f, int page, int pageSize) {
        // The page number is passed through pendingCommand, which DeviceListLoader reads; a
        // startCommandThread call in between can overwrite it.
        f.pendingCommand = page;
        new DeviceListLoader(f, pageSize).start();
    }

    static void openNumberEditor(MapFragment f, int id) {
        f.showNumberEditor(id);
    }

    /** 寻找设备按钮按下 */
    static void pressFindButton(MapFragment f, ImageButton button) {
        // Only changes the button's background; the fragment argument is not used.
        button.setBackgroundResource(R.drawable.find_btn_1);
    }

    static void playRecord(MapFragment f, String url) {
        f.startPlaying(url);
    }

    static Marker placeMarker(MapFragment f, LatLng location) {
        return f.addPlaceMarker(location);
    }

    static void drawRangeCircle(MapFragment f, LatLng target, double radius) {
        f.drawCircle(target, radius);
    }

    /**
     * onServiceMessage has an empty body, so messages passed here have no effect.
     */
    static void handleServiceMessage(MapFragment f, Message msg) {
        f.onServiceMessage(msg);
    }
}
