package com.velvotec.s520watch.activity;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.StringUtil;
import com.velvotec.s520watch.view.ConstomTextView;
import com.velvotec.s520watch.view.RoundedDrawable;
import com.velvotec.s520watch.view.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义的适配器，实现聊天效果
 * 
 * 
 */
public class PopMessageActivity$PopMessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Replaced through setMessages whenever new data arrives.
	 */
	private List<MG_UserMsgM> messages; // 这里会被覆盖
	/**
	 * Declared but not used by any shown method.
	 */
	private Map<String, RoundedDrawable> drawableCache = new HashMap<String, RoundedDrawable>();
	private int selectedPosition = -1;
	/**
	 * Views are cached by position and outlive data changes; a different message at the same
	 * position reuses the old row unless its sender flag differs.
	 */
	private SparseArray<View> viewCache = new SparseArray<View>();
	Map<Integer, String> typeLabels = new HashMap<Integer, String>();
	final PopMessageActivity activity;
	
	/**
	 * The message list is stored by reference, not copied.
	 */
	public PopMessageActivity$PopMessageAdapter(PopMessageActivity activity, Context context, List messages) {
		this.activity = activity;
		this.context = context;
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		// The view type comes from comparing the sender with the device serial, while getView
		// picks the layout from getIIsSender; the two may disagree.
		return isSentByMe(position)? 1: 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	} 

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages == null ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return Long.valueOf(position);
	}

	/**
	 * 每一行的View按位置缓存在viewCache中，发送方改变时重新加载布局
	 */
	@Override
	public View getView(int position,
			View convertView,
			ViewGroup parent) {
		MG_UserMsgM row = messages.get(position);
		// This flag decides which layout (me or other) the row uses.
		boolean first = row.getIIsSender();
		activity.logger.debug("getView()", "position=" + position + " convertView=" + convertView);
		
		// The view from the list's recycler is ignored in favour of this adapter's own
		// per-position cache.
		convertView = viewCache.get(position);
		if(convertView == null){ // 如果没有
			if(first){
				convertView = inflater.inflate(R.layout.activity_pop_message_item_me, parent, false);
			}else {
				convertView = inflater.inflate(R.layout.activity_pop_message_item_other, parent, false);
			}
			
			// The sender flag is stored under a layout ID used as the key, so the check below can
			// tell when the cached row has the wrong layout.
			convertView.setTag(R.layout.pop_message_layout, first);
			viewCache.put(position, convertView);
			RoundedImageView imageView = (RoundedImageView) PopMessageActivity$ViewHolder.findView(convertView, R.id.popmessage_listview_item_icon);
			// Tags the avatar view with false; no shown code reads this tag.
			imageView.setTag(Boolean.valueOf(false));
		}else if (first != ((Boolean) convertView.getTag(R.layout.pop_message_layout)) 
				.booleanValue()) {
			if(first){
				convertView = inflater.inflate(R.layout.activity_pop_message_item_me, parent, false);
			}else {
				convertView = inflater.inflate(R.layout.activity_pop_message_item_other, parent, false);
			}
			convertView.setTag(R.layout.pop_message_layout, first);
			viewCache.put(position, convertView);
		}
		
		TextView timeTV = (TextView) PopMessageActivity$ViewHolder.findView(convertView, R.id.popmessage_listview_item_time);
		ConstomTextView contextTV = (ConstomTextView) PopMessageActivity$ViewHolder.findView(convertView, R.id.popmessage_listview_item_context);
		ImageView warnImageView = (ImageView) PopMessageActivity$ViewHolder.findView(convertView, R.id.popmessage_listview_item_warn);	
		
		// Views are registered only once so that the activity's stop loop stays free of
		// duplicates.
		if(!activity.textViews.contains(contextTV)){
			activity.textViews.add(contextTV);
		}

		
		ArrayList<HashMap<String, Object>> conditionList = new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> conditionMap = new HashMap<String, Object>();
		conditionMap.put("message", row);
		conditionMap.put("popmessage_listview_item_warn", warnImageView);
		conditionMap.put("needToUpdateData", activity.needsUpdate);
		conditionMap.put("fromSerialnumber", activity.fromSerialnumber);
		// Message type 4 renders as an image; every other type is text, unless the screen is the
		// voice category.
		if(row.getMsgType() == 4){  // 带图片的消息类型 
			String url = row.getUrl(); 
			conditionMap.put("type", "image");
			conditionMap.put("value", url);
		} else {

			// Voice is decided by the screen's category, not by the row itself.
			if("[SHX520_434B_Voice]".equals(activity.messageType)){ // 语音消息，不管是好友的还是我发的
				conditionMap.put("type", "voice");
				if(first){
					conditionMap.put("align", "right");
				}else {
					conditionMap.put("align", "left");
				}
				conditionMap.put("value", ManbuConfig.RECORED_URL_BEFORE + row.getContext());
				
				activity.logger.debug("voice message:", ManbuConfig.RECORED_URL_BEFORE + row.getContext() );
			} else { // 文本消息
				conditionMap.put("type", "text");
				String value = StringUtil.quoteValue(row.getContext());
				conditionMap.put("value", value);
			}
		}
		conditionMap.put("position", String.valueOf(position));
		conditionList.add(conditionMap);
		
		// The shared voice player travels to the content view through its tag.
		contextTV.setTag(activity.voicePlayer);
		contextTV.setText(conditionList);
		
		// 消息时间
		timeTV.setText(DateUtil.formatWith("yyyy-MM-dd HH:mm:ss", row.getCreateTime()));

		// 如果上一条消息是同一个人发的，并且两次发送间隔在一分钟以内，不予显示时间。
		if(position >= 1){
			MG_UserMsgM preRow = messages.get(position - 1); 
			if(preRow.getFrom().equals(row.getFrom()) && row.getCreateTime().getTime() - preRow.getCreateTime().getTime() <= 60 * 1000){ 
				// The time is never set back to visible, so a cached row keeps it hidden after the
				// data changes.
				timeTV.setVisibility(View.INVISIBLE);
			}
		}
		
		return convertView;
	}
	
	/**
	 * 判断发出的消息是否是我发出的
	 * @param position
	 * @return
	 */
	private boolean isSentByMe(int position){
		MG_UserMsgM message = messages.get(position);
		// A null sender throws here.
		return message.getFrom().equals(activity.deviceSerialNumber);
	}

	/**
	 * 替换适配器中的消息列表
	 * 
	 * @param messages
	 */
	public void setMessages(List<MG_UserMsgM> messages) {
		this.messages = messages;
	}
}
