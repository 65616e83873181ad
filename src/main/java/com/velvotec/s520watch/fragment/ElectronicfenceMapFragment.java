/*
 * Lets a user draw a device's electronic fence on an AMap map, or shows an already chosen fence
 * without editing. When ManbuConfig.CurGeography is null, each map tap adds a vertex to points.
 * refreshMap then redraws the device marker plus a circle for one or two vertices, or a closed
 * polygon for three or more. The save button turns the vertices into a "lat,lng;" string inside a
 * Device_Geography and hands it to ElectronicfenceSettingFragment. When CurGeography is set, the
 * buttons are hidden, taps are ignored and loadGeography parses and draws the stored string. In
 * drawing mode a Timer polls the device location until the first answer, and the fragment also
 * feeds the map's own-location layer as its LocationSource.
 */
package com.velvotec.s520watch.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.net.LogFileManager;
import com.velvotec.s520watch.net.TagLogger;
import com.velvotec.s520watch.net.ServerApi;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.entity.Device_Geography;
import com.velvotec.s520watch.entity.MobileDevicAndLocation;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.entity.SHX520SigleAddressQueryResult;
import com.velvotec.s520watch.entity.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Receives network location fixes as AMapLocationListener and passes them to the map through the
 * LocationSource listener; OnMapClickListener supplies the fence vertices.
 */
public class ElectronicfenceMapFragment extends BaseFragment implements
		AMapLocationListener, OnMapClickListener, LocationSource {

	private MapView mapView;
	private LinearLayout mapContainer;
	private AMap map;
	private Marker deviceMarker;

	private OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	
	/**
	 * Fence vertices in tap order; pointIndex is the index of the last vertex drawn, and -1 means
	 * none.
	 */
	ArrayList<LatLng> points = new ArrayList<LatLng>();
	/**
	 * Copy of the vertices loaded by loadGeography; save compares against it to tell whether
	 * anything was edited.
	 */
	private ArrayList<LatLng> savedPoints = new ArrayList<LatLng>();

	private float zoomLevel = 15;

	private Circle fenceCircle;
	private Polygon fencePolygon;
	

	private int strokeColor = Color.RED;
	/**
	 * Alpha 0x7F is about half of 0xFF, so the pale fill leaves the map visible beneath the fence.
	 */
	private int fillColor = Color.argb(0x7F, 0xFF, 0xFF, 0xCC);
	private int strokeWidth = 3;

	private int pointIndex = -1;
	private Boolean editable = true;
	private String savedName = "";
	private long timestamp = 0;

	private ServerApi holder = ServerApi.getInstance();

	private TagLogger logger = LogFileManager.getLogger(this);

	// 2：直接保存围栏；1：弹出名称输入对话框
	int mode = 2;
	Dialog dialog;

	EditText nameEdit;
	Spinner spinner;

	ImageButton backButton = null;

	private Button saveButton = null;

	private Button clearButton = null;;

	/**
	 * The object put into the settings fragment's arguments; save replaces it with the newly built
	 * geography.
	 */
	Device_Geography geography = null;

	User user = null;
	private FrameLayout bottomLayout;
	private View settingsView;
	private Timer timer;

	/**
	 * Four frames shown in turn by the device marker; they are loaded in onCreateView and recycled
	 * in onDestroyView.
	 */
	private ArrayList<BitmapDescriptor> markerIcons=new ArrayList<BitmapDescriptor>();
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.loadComeFrom();
		rootView = inflater.inflate(R.layout.fragment_electronicfence_map, null);
		mapContainer = (LinearLayout) rootView.findViewById(R.id.fr_map_layout);
		// Never shown itself; initViews takes nameEdit and spinner from it, so save can read a
		// name even when no dialog was opened.
		settingsView=((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_degrees_input_dialog,null);
	
		backButton = (ImageButton) getActivity().findViewById(
				R.id.fr_watch_btn_back);
		backButton.setVisibility(View.GONE);

		clearButton = (Button) rootView.findViewById(R.id.fr_locus_clear);
		saveButton = (Button) rootView.findViewById(R.id.fr_locus_save);
		bottomLayout=(FrameLayout) rootView.findViewById(R.id.fr_map_bottom_layout);
		// A current geography means view-only mode, so the clear and save controls are hidden.
		if (ManbuConfig.CurGeography != null) {
			clearButton.setVisibility(View.GONE);
			saveButton.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			
		}

		geography = new Device_Geography();
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing an empty list is skipped, so no needless map refresh happens.
				if (points.size() > 0) {
					doClear(v);
				}
			}
		});
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/** 判断如果用户在地图上画出来电子围栏那么保存值，反之则不保存 */
				geography = ManbuConfig.CurGeography;
				
				// Only a new fence is saved here: it needs at least one tapped point. The view is
				// then hidden and, 100 ms later, replaced by the settings fragment. That fragment
				// gets the geography that save just built and this class as "ComeFrom".
				if (geography == null) {
					if(points.size()==0){
						Toast.makeText(getActivity(), "请在地图上画出电子围栏", Toast.LENGTH_SHORT).show();
					}else{
						save(v);
						rootView.setVisibility(View.INVISIBLE);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								ElectronicfenceSettingFragment electronicfenceSettingFragment = new ElectronicfenceSettingFragment();
								FragmentTransaction transaction = getActivity()
										.getSupportFragmentManager()
										.beginTransaction();
								Bundle bundle = new Bundle();
								bundle.putSerializable("geography", geography);
								bundle.putSerializable("ComeFrom",
										ElectronicfenceMapFragment.class);
								electronicfenceSettingFragment
										.setArguments(bundle);
								transaction.replace(R.id.activity_container,
										electronicfenceSettingFragment);
								transaction.commit();
							}
						}, 100);
					}
				}
			}
		});

		// The MapView and the marker icons are created with each view; onDestroyView destroys
		// them, so a later onCreateView puts a new MapView into its new container.
		if (mapView == null) {
			mapView = new MapView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mapContainer.addView(mapView, lp);

			mapView.setTag(R.id.msv_device_marker, false);
			/*---手动加入&显示图标---*/  
			if(markerIcons.size()==0){
				markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.device_location0));
				markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.device_location1));
				markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.device_location2));
				markerIcons.add(BitmapDescriptorFactory.fromResource(R.drawable.device_location3));
			}
		}
		// The new MapView receives onCreate before initMap calls getMap on it.
		mapView.onCreate(savedInstanceState);
		initViews();
		initMap();
		// View-only mode draws the stored fence and starts no poll; drawing mode polls for the
		// device position instead.
		if(ManbuConfig.CurGeography!=null){
			editable=false;
			loadGeography();
		}else{
			startTimer();
		}
		return rootView;
	}
	void initViews(){
		nameEdit=(EditText) settingsView.findViewById(R.id.fr_geo_edt_name);
		spinner=(Spinner) settingsView.findViewById(R.id.fr_geo_sp_type);
	}
	private void initMap() {
		map = mapView.getMap();
		setupLocation();
		
		
		// The activity's back button, hidden above, saves the drawn fence and hides itself again
		// if it is later shown.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save(v);
				backButton.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Resets pointIndex to -1 so the next tap goes in at index 0, and refreshMap then draws no
	 * fence.
	 */
	public void doClear(View view) {

		pointIndex = -1;
		points.clear();

		refreshMap();
	}

	/**
	 * Shows one more stored vertex when one exists beyond pointIndex. For example, with 3 points
	 * and pointIndex 1, pointIndex becomes 2 and the circle turns into a triangle.
	 */
	public void doNext(View view) {

		if (points.size() > pointIndex + 1) {
			pointIndex++;
		}

		refreshMap();
	}

	/**
	 * Parses "lat,lng;lat,lng;"; String.split drops the trailing empty piece.
	 * "30.1,120.2;30.3,120.4;" yields 2 points, leaves pointIndex at 1 (counting up from -1) and
	 * draws a circle. The final camera move centres on the first fence point, overriding the move
	 * to the device.
	 */
	public void loadGeography() {

		Device_Geography geography = ManbuConfig.CurGeography;

		if (geography != null) {
			savedName = geography.getName();
			nameEdit.setText(geography.getName());
			String geoStr = geography.getGeography();

			if (!TextUtils.isEmpty(geoStr)) {
				String[] pts = geoStr.split(";");

				for (int i = 0; i < pts.length; i++) {
					String[] pt = pts[i].split(",");

					LatLng point = new LatLng(Double.parseDouble(pt[0]),
							Double.parseDouble(pt[1]));
					points.add(point);
					pointIndex++;
				}
			}
		}
		// Baseline that save uses to detect whether the points were changed.
		savedPoints.addAll(points);
		int pointSize = points.size();

		showDeviceMarker();

		if (pointSize > 0 && pointSize < 3) {
			drawCircle();

		}

		if (pointSize >= 3) {
			drawPolygon();

		}
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(points.get(0),
				zoomLevel));

	}

	/**
	 * Uses the device's offset coordinates and cycles through the four icons; any failure, such as
	 * a missing field, is logged and no marker is drawn.
	 */
	void showDeviceMarker() {
		if (ManbuConfig.CurDevice != null) {
			try {
				LatLng latlng = new LatLng(
						ManbuConfig.CurDevice.getOffsetLat(),
						ManbuConfig.CurDevice.getOffsetLng());
				MarkerOptions markerOptions = new MarkerOptions()
						.position(latlng)
						.title(ManbuConfig.CurDevice.getDeviecName())
				.icons(markerIcons).period(24);
				deviceMarker = map.addMarker(markerOptions);
				deviceMarker.setPosition(latlng);
				deviceMarker.setTitle(ManbuConfig.CurDevice.getDeviecName());

				map.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng,
						zoomLevel));

			} catch (Exception ex) {
				logger.logError("initDeviceInMap()", ex.getMessage());
			}
		}
	}

	/**
	 * Registering this fragment as the LocationSource and enabling the location layer makes the
	 * SDK call activate, which starts the location updates.
	 */
	private void setupLocation() {
		// 初始化定位
	
		MyLocationStyle myLocationStyle=new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.local));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		map.setMyLocationStyle(myLocationStyle);

		map.setLocationSource(this);// 设置定位监听
		map.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		map.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		map.setOnMapClickListener(this);

		showDeviceMarker();

		// Sends the device query on every view creation; it uses CurDevice without a null check,
		// unlike showDeviceMarker.
		queryAddress();
	}

	/**
	 * The first run starts at once and later runs follow every 25000 ms on the Timer thread, where
	 * the blocking server call is made; the map is only touched on the UI thread.
	 */
	void startTimer() {
		timer = new Timer();
		TimerTask timerTask = new TimerTask() {

			@Override
			public void run() {

				// Kept for save, which builds a new geography when user is set and falls back to
				// the login name for the serial number.
				user = ManbuConfig.curUser;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Serialnumber",
						ManbuConfig.getCurDeviceSerialnumber());

				MobileDevicAndLocation mdal = serverApi.invokeWithMap(
						Api.getApi(Api.GetMobileDevicAndLocation), map,
						MobileDevicAndLocation.class, activity);

				if (mdal != null) {
					ManbuConfig.CurDevice=mdal;
					// The host activity kept since onAttach: a poll that answers after the fragment
					// is detached still finds it (getActivity() is null by then).
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							// clearMap cancels the timer, so only the first non-null result is
							// drawn and later polls do not run.
							clearMap();
							showDeviceMarker();
						}
						
					});
				}
			}
		};
		timer.schedule(timerTask, 0, 25000);
	}
	
	/** 重新绘制设备标记和电子围栏 */
	private void refreshMap() {
		// fenceCircle and fencePolygon are never reset to null, so once a fence has been drawn,
		// every refresh clears the whole map and redraws the marker first.
		if (fenceCircle != null || fencePolygon != null) {

			map.clear();
		}

		showDeviceMarker();

		// The shape follows pointIndex: 0 or 1 draws a circle, 2 or more draws a polygon, and -1
		// draws nothing.
		if (pointIndex < 2 && pointIndex > -1) {
			drawCircle();
		}
		if (pointIndex >= 2)
			drawPolygon();

	}

	/**
	 * With one point the radius defaults to 100 m; with two it is the distance between them. If
	 * the second tap is 250 m from the first, the circle has radius 250 around the first point.
	 */
	private void drawCircle() {
		double radius = 100;
		if (pointIndex == 1) {
			radius = AMapUtils.calculateLineDistance(points.get(0),
					points.get(1));
		}

		fenceCircle = map.addCircle(new CircleOptions().center(points.get(0))
				.radius(radius).strokeColor(strokeColor).fillColor(fillColor)
				.strokeWidth(strokeWidth));
	}

	private void drawPolygon() {

		PolygonOptions polygonOptions = new PolygonOptions();
		int index = points.size();

		// Takes vertices 0 to pointIndex and then repeats the first vertex to close the outline,
		// so 3 points give 4 entries.
		for (int i = 0; i <= pointIndex; i++) {
			polygonOptions.add(points.get(i));
		}
		polygonOptions.add(points.get(0));

		fencePolygon = map.addPolygon(polygonOptions.strokeWidth(strokeWidth)
				.strokeColor(strokeColor).fillColor(fillColor));

	}

	/**
	 * Removes every overlay, including the fence, and drops the marker reference. It also cancels
	 * the poll, so startTimer must be called again to resume polling.
	 */
	void clearMap() {
		map.clear();
		deviceMarker = null;

		try {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception ex) {
			logger.logError("clearMap()", ex.getMessage());
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The listener exists only between activate and deactivate; fixes arriving outside that
		// window are dropped.
		if (this.locationListener != null) {
			this.locationListener.onLocationChanged(location);
		}

	}

	/**
	 * The proxy is created once per activation. It asks for network ("lbs") fixes at most every
	 * 2000 ms or every 10 m of movement.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		if (this.locationManager == null) {
			this.locationManager = LocationManagerProxy
					.getInstance(getActivity());
			// 只使用网络定位
			this.locationManager.requestLocationUpdates(
					"lbs", 2000, 10, this);
		}
	}

	@Override
	public void deactivate() {
		locationListener = null;
		if (locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		// Set to null so the next activate builds a fresh proxy.
		locationManager = null;
	}

	/**
	 * Required by the listener interface; only the AMapLocation overload is used.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onMapClick(LatLng point) {
		// Vertices can be added only when no stored geography is being viewed.
		if (ManbuConfig.CurGeography == null) {

			if (points == null) {
				points = new ArrayList<LatLng>();
			}
			// Inserts just after the last drawn vertex; since pointIndex normally equals size-1,
			// the new point is appended.
			pointIndex++;
			points.add(pointIndex, point);
			refreshMap();
		}
	}

	/**
	 * In mode 2 this builds the geography synchronously and sends nothing to the server; mode 1
	 * only opens the name dialog.
	 */
	public void save(View view) {
		if (mode == 2) {
			
			if (points == null || points.size() <= 0) {
				Toast.makeText(getActivity(), "请在地图上画电子围栏", Toast.LENGTH_LONG)
				.show();
				return;
			}
			int pointSize = points.size();
			// Saving is refused only when the name is the same, the point count is the same and
			// the loop below finds every point unchanged; a different name or count always goes on
			// to build the string.
			if (savedName.equals(nameEdit.getText().toString())) {
				if (savedPoints.size() == points.size()) {
					for (int i = 0; i < points.size(); i++) {
						LatLng savedLatLng = savedPoints.get(i);
						LatLng curLatLng = points.get(i);

						// A point is changed if its latitude or its longitude differs from the saved
						// one; the first changed point lets the save go on, and only when the last
						// point is unchanged too is the "edit on the map" toast shown without saving.
						if (savedLatLng.latitude != curLatLng.latitude
								|| savedLatLng.longitude != curLatLng.longitude) {
							break;
						} else if (i == points.size() - 1) {
							Toast.makeText(getActivity(), "请在地图上修改",
									Toast.LENGTH_SHORT).show();
							return;
						}

					}
				}
			}
			// Each point is written as "lat,lng;" with a trailing semicolon, the format
			// loadGeography reads back. Two points give "30.1,120.2;30.3,120.4;".
			String geographyStr = "";
			for (int i = 0; i < points.size(); i++) {
				LatLng ll = points.get(i);

				geographyStr += ll.latitude + "," + ll.longitude + ";";
			}
			
			// Without a current geography a new one is built, also while user is still null
			// (the poll has not run yet).
			if (user != null || ManbuConfig.CurGeography == null) {
				geography = new Device_Geography();

			} else {
				geography = ManbuConfig.CurGeography;
			}

			if (user != null || ManbuConfig.CurGeography == null) {
				geography.setGeography(geographyStr);
				if (ManbuConfig.CurGeography != null) {
					// Editing keeps the existing id so the stored fence is replaced; a new fence
					// gets a random UUID.
					geography.set_id(ManbuConfig.CurGeography.get_id());
					logger.logError("SSSS",
							ManbuConfig.CurGeography.get_id());
				} else
					geography.set_id(UUID.randomUUID().toString());

				// The serial number comes from the polled device, or from the user's login name
				// when there is none.
				geography.setSerialnumber(ManbuConfig.CurDevice!=null?ManbuConfig.CurDevice
						.getSerialnumber():user.getLoginName());
				geography.setCreateTime(new Date());
				// The map and points are emptied after building, but savedPoints keeps its old
				// contents.
				map.clear();
				points.clear();
			} else {

				geography.setGeography(geographyStr);
				geography.set_id(ManbuConfig.CurGeography.get_id());
				geography.setSerialnumber(ManbuConfig.CurDevice!=null?ManbuConfig.CurDevice
						.getSerialnumber():user.getLoginName());
				geography.setCreateTime(new Date());
				map.clear();
				points.clear();
			}

		} else if (mode == 1) {
			
			// The dialog uses the same layout as settingsView, so it offers the name and type
			// fields.
			dialog = new Dialog(activity, R.style.customDialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.fragment_degrees_input_dialog);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);


			Button bntCommit = (Button) dialog.findViewById(R.id.btn_commit);
			Button bntCancel = (Button) dialog.findViewById(R.id.btn_cancel);
			dialog.show();
			bntCommit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Commit only switches to mode 2 and rebinds nameEdit and spinner to the
					// dialog's fields. initViews first binds them to settingsView and the next
					// lines replace those bindings. The next save call then reads the name typed
					// here.
					mode = 2;
					initViews();
				
					nameEdit=(EditText) dialog.findViewById(R.id.fr_geo_edt_name);
					spinner=(Spinner) dialog.findViewById(R.id.fr_geo_sp_type);
					dialog.dismiss();
					
				}
			});
			bntCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

		}
	}

	@Override
	public void onDestroyView() {
		// The icons are recycled before clearMap and before the MapView is destroyed.
		super.onDestroyView();
		// The icons are recycled and the MapView destroyed with the view; the next onCreateView
		// makes a new MapView and loads the icons again. clearMap also stops the device poll.
		for(int i=0;i<markerIcons.size();i++){
			markerIcons.get(i).recycle();
		}
		markerIcons.clear();
		clearMap();
		mapView.onDestroy();
		mapView = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Turning the location layer back on makes the SDK call activate again after onPause.
		mapView.onResume();
		// 恢复onPause停止的定位
		map.setMyLocationEnabled(true);
	}

	@Override
	public void onPause() {
		// 停止定位（关闭定位层时SDK调用deactivate）
		map.setMyLocationEnabled(false);
		mapView.onPause();
		super.onPause();
	}

	public void queryAddress() {
		// The result object is passed to isSuccessed and then to response. A request counts as
		// successful only when the base check passes and the returned state string equals "0".
		apiRequester.requestAsync(Api.SHX520SigleAddressQuery, new ApiAction() {

			public SHX520SigleAddressQueryResult fetchAddress(int apiId) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("Serialnumber", ManbuConfig.CurDevice.getSerialnumber());
				// 平台直接回答状态字符串("0"已送达, "1"离线), 同AddressQueryAction
				SHX520SigleAddressQueryResult result = new SHX520SigleAddressQueryResult();
				// The raw string returned by the server is stored directly as the online state.
				result.DeviceOnlineState = serverApi.invokeWithMap(Api.getApi(apiId), map,
						String.class, activity);
				return result;
			}

			@Override
			public boolean isSuccessed(Object obj) {
				return isOnline((SHX520SigleAddressQueryResult) obj);
			}

			public boolean isOnline(SHX520SigleAddressQueryResult result) {
				return super.isSuccessed(result)
						&& "0".equals(result.getDeviceOnlineState());
			}

			@Override
			public Object request(int id) {
				return this.fetchAddress(id);
			}

			@Override
			public void response(ReturnValue result) {
				if (result.isSuccess) {
					ToastUtil.show(activity, R.string.tip_request_sent_ok);
				} else {
					ToastUtil.show(activity, R.string.tip_request_sent_fail);
				}
			}
		}, null);
	}

	/**
	 * doInBackground delegates to saveInBackground, which returns null here. onPostExecute routes
	 * through onResult, which only runs AsyncTask's default onPostExecute, so a subclass can
	 * override both hooks.
	 */
	class TaskSave extends AsyncTask<Device_Geography, Integer, String> {
		@Override
		protected String doInBackground(Device_Geography... params) {

			return saveInBackground(params);
		}

		@Override
		protected void onPostExecute(String result) {
			
			onResult(result);
		}

		protected void onResult(String result) {
			super.onPostExecute(result);
		}

		protected String saveInBackground(Device_Geography... params) {
			return null;
		}
	}
}
