/*
 * Lists the current device's electronic fences fetched from the server and opens a map fragment to
 * add or edit one. onCreateView builds the list and adapter, then loadPage stores a search option
 * in params and requestGeographyList sends it asynchronously; a successful response replaces the
 * list data and refreshes the adapter. The chosen fence is passed to the map fragment through the
 * static ManbuConfig.CurGeography. The adapter's refresh uses addButton, which initView looks up,
 * so initView must run before the first refresh.
 */
package com.velvotec.s520watch.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.adapter.GeographyAdapter;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.Device_Geography;
import com.velvotec.s520watch.entity.Device_GeographySearchOpt;
import com.velvotec.s520watch.entity.EasyUIDataGrid;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.view.SlideDeleteListView;
import com.velvotec.s520watch.view.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 电子围栏
 */
public class ElectronicfenceFragment extends BaseFragment {
	private TextView titleView;

	ImageButton addButton = null;

	FragmentTransaction transaction = null;
	FragmentManager fragmentManager = null;

	private List<Map<String, Object>> rowMaps;
	private SlideDeleteListView listView = null;
	private SwitchView switchView = null;
	private boolean enabled = true;

	List<Device_Geography> geographies = null;
	HashMap<String, Object> params = null;
	EasyUIDataGrid<Device_Geography> grid = null;
	GeographyAdapter adapter = null;

	private Boolean pendingFlag = null;

	TextView emptyView;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void initView(View view) {

		// The null check makes this setup run once, even if initView is called again; the title is
		// the second entry of the geography_types array.
		if (null == titleView) {
			titleView = (TextView) view.findViewById(R.id.tv_title);
			titleView.setText(getResources().getStringArray(R.array.geography_types)[1]);
			// The add button belongs to the host activity's layout, not this fragment's view, so
			// it is found through getActivity().
			addButton = (ImageButton) getActivity().findViewById(R.id.btn_right_function);
			addButton.setVisibility(View.VISIBLE);
			addButton.setImageResource(R.drawable.ic_add);
			addButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A null CurGeography means no existing fence is selected when the map
					// fragment opens.
					ManbuConfig.CurGeography = null;

					fragmentManager = getActivity().getSupportFragmentManager();
					ElectronicfenceMapFragment fm = new ElectronicfenceMapFragment();
					fm.setComeFrom(ElectronicfenceFragment.class);
					transaction = fragmentManager.beginTransaction();
					transaction.replace(R.id.activity_container, fm);
					// With the back stack entry, pressing back returns to this list instead of
					// leaving the activity.
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		loadComeFrom();
		rootView = inflater.inflate(R.layout.fragment_electronicfence, null);

		// 列表
		emptyView = (TextView) rootView.findViewById(R.id.empty);
		geographies = new ArrayList<Device_Geography>();
		listView = (SlideDeleteListView) rootView.findViewById(R.id.geoList);
		rowMaps = new ArrayList<Map<String, Object>>();
		adapter = new GeographyAdapter(geographies, activity) {
			@Override
			public void notifyDataSetChanged() {
				// At most three fences: hide the add button once the limit is reached
				if (this.getCount() == 3) {
					addButton.setVisibility(View.GONE);
				} else {
					addButton.setVisibility(View.VISIBLE);
				}

				// An empty list shows the empty background and message; any rows switch back to
				// the plain gray background.
				if (this.getCount() == 0) {
					rootView.setBackgroundResource(R.drawable.empty_bg);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					rootView.setBackgroundDrawable(null);
					rootView.setBackgroundColor(getResources().getColor(R.color.comm_bg_gray));
					emptyView.setVisibility(View.GONE);
				}
				// The base call is what actually redraws the rows; the checks above only adjust
				// the surrounding views.
				super.notifyDataSetChanged();
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				fragmentManager = getActivity().getSupportFragmentManager();
				ElectronicfenceMapFragment fm = new ElectronicfenceMapFragment();
				fm.setComeFrom(ElectronicfenceFragment.class);
				transaction = fragmentManager.beginTransaction();
				if (geographies != null) {
					// Position indexes geographies, the same list last passed to adapter.setData,
					// so the tapped row and the selected fence match.
					ManbuConfig.CurGeography = geographies.get(position);
				}
				transaction.addToBackStack(null);
				transaction.replace(R.id.activity_container, fm);
				transaction.commit();
			}
		});
		// The first page of up to ten fences is requested each time the view is created.
		loadPage(1, 10);
		return rootView;
	}

	private int pageIndex = 1;

	public void requestGeographyList() {
		apiRequester.requestAsync(Api.SearchDevice_Geography, new ApiAction() {

			@Override
			public boolean isSuccessed(Object object) {
				// Success is decided by the base ApiAction check on the grid's rows, not on the
				// grid object itself.
				return checkSuccess((EasyUIDataGrid<Device_Geography>) object);
			}

			@Override
			public Object request(int command) {
				return fetchGrid(command);
			}

			public EasyUIDataGrid<Device_Geography> fetchGrid(int command) {
				grid = new EasyUIDataGrid<Device_Geography>();
				// The request body is the "opt" entry that loadPage puts into params before
				// calling requestGeographyList; the command picks the endpoint through Api.getApi.
				JSONObject json = serverApi.invokeWithParam(Api.getApi(command), "opt",
						params.get("opt"), JSONObject.class, activity);
				grid.setValue(json, Device_Geography.class);
				return grid;
			}

			@Override
			public void response(ReturnValue value) {
				// 如果执行成功
				if (value.isSuccess) {
					// Both grid and geographies are replaced, and notifyDataSetChanged then
					// updates the add button and empty view for the new count.
					grid = (EasyUIDataGrid<Device_Geography>) value.result;
					geographies = grid.getRows();
					adapter.setData(geographies);
					adapter.notifyDataSetChanged();
				}
			}

			public boolean checkSuccess(EasyUIDataGrid<Device_Geography> grid) {
				return super.isSuccessed(grid.getRows());
			}
		}, null);
	}

	/**
	 * For example, loadPage(1, 10) sends page 1 with size 10 and the current device's serial
	 * number; with no current device the serial number is not set.
	 */
	public void loadPage(int page, int pageSize) {
		pageIndex = page;
		Device_GeographySearchOpt opt = new Device_GeographySearchOpt();
		if (ManbuConfig.CurDevice != null) {
			opt.setSerialnumber(ManbuConfig.CurDevice.getSerialnumber());
		}
		opt.setPageIndex(page);
		opt.setPageSize(pageSize);

		params = new HashMap<String, Object>();
		params.put("opt", opt);

		requestGeographyList();
	}

	public List<Device_Geography> getFenceData() {
		return geographies;
	}

	/**
	 * Only the field is replaced; the adapter keeps its old list until setData is called again.
	 */
	public void setFenceData(List<Device_Geography> geographies) {
		this.geographies = geographies;
	}

}
