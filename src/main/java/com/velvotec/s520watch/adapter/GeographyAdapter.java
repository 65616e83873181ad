/*
 * List adapter for geography items, each shown in a SlideView whose hidden delete area starts a
 * server delete. getView binds the name and type through GeographyViewHolder and tags the delete
 * area with the row position. DeleteClickListener reads that tag and calls deleteGeography, which
 * sends the request asynchronously; on success DeleteGeographyAction removes the item and
 * refreshes the list.
 */
package com.velvotec.s520watch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.Device_Geography;
import com.velvotec.s520watch.net.ApiRequester;
import com.velvotec.s520watch.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GeographyAdapter extends BaseAdapter implements SlideView.OnSlideListener {

	/**
	 * Package-private because DeleteGeographyAction edits this list and reads context when the
	 * delete reply arrives.
	 */
	List<Device_Geography> geographies = null;
	Context context = null;
	private List<SlideView> slideViews = new ArrayList<SlideView>();

	private View.OnClickListener deleteListener = new DeleteClickListener(this);

	private SlideView openedSlide;

	public GeographyAdapter(List<Device_Geography> geographies, Context context) {
		this.geographies = geographies;
		this.context = context;
	}

	public void setGeographies(List<Device_Geography> geographies) {
		this.geographies = geographies;
	}

	public void setData(List<Device_Geography> geographies) {
		setGeographies(geographies);
	}

	@Override
	public int getCount() {
		return geographies.size() == 0 ? 0 : geographies.size();
	}

	@Override
	public Object getItem(int position) {
		return this.slideViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SlideView slideView = (SlideView) convertView;
		GeographyViewHolder holder;
		if (slideView == null) {
			slideView = new SlideView(context);
			View itemView = LayoutInflater.from(context).inflate(R.layout.slide_listview_item_geography, null);
			slideView.setContentView(itemView);
			slideView.setOnSlideListener(this);

			holder = new GeographyViewHolder(GeographyAdapter.this);
			holder.nameText = (TextView) slideView.findViewById(R.id.listview_geography_item_nameText);
			holder.typeText = (TextView) slideView.findViewById(R.id.listview_geography_item_typeText);
			slideView.setTag(holder);
			// Each newly built row is appended, so slideViews grows with the number of views
			// created, not with the item count.
			slideViews.add(slideView);
		} else {
			if (position >= 0 && position < slideViews.size()) {
				// A recycled view replaces the entry at the position it now shows, but only when
				// that index exists.
				slideViews.set(position, slideView);
			}
			holder = (GeographyViewHolder) convertView.getTag();
		}

		RelativeLayout deleteLayout = (RelativeLayout) slideView.findViewById(R.id.holder);
		// The position is tagged again on every bind because a recycled row may now show a
		// different item.
		deleteLayout.setTag(position);
		deleteLayout.setOnClickListener(this.deleteListener);

		// Rows are closed on every bind so a delete area left open does not appear on the item the
		// row now holds.
		slideView.shrink();

		String name = this.geographies.get(position).getName();
		int type = this.geographies.get(position).getType();
		holder.nameText.setText(name);
		// Types 0 and 1 each have their own label; any other value uses the third label.
		if (type == 0) {
			holder.typeText.setText(context.getResources().getString(R.string.geography_state_1));
		} else if (type == 1) {
			holder.typeText.setText(context.getResources().getString(R.string.geography_state_2));
		} else {
			holder.typeText.setText(context.getResources().getString(R.string.geography_state_3));
		}

		return slideView;
	}

	@Override
	public void onSlideChanged(View v, int status) {
		// Because the earlier row is closed when another one moves, opening a new row hides the
		// old row's delete area.
		if (openedSlide != null && openedSlide != v) {
			openedSlide.shrink();
		}
		// status 2: the slide has been fully opened
		if (status == SLIDE_STATUS_ON) {
			openedSlide = (SlideView) v;
		}
	}

	void deleteGeography(int position) {
		ApiRequester requester = ApiRequester.newInstance(context);
		HashMap params = new HashMap<String, Object>();
		// Stores the item in the shared ManbuConfig.CurGeography before its id goes into the
		// request map.
		ManbuConfig.CurGeography = geographies.get(position);
		params.put("Id", ManbuConfig.CurGeography.get_id());
		DeleteGeographyAction deleteGeographyAction = new DeleteGeographyAction(this, params, position);
		requester.requestAsync(Api.DeleteGeography, deleteGeographyAction, null);
	}
}
