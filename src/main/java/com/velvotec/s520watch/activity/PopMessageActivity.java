/*
 * Shows one conversation of stored watch messages as a chat-style list, read from the local
 * message database. prepareData reads the current intent, which carries a local conversation, a
 * notification-bar message or a batch of real-time messages. From it, prepareData picks the sender
 * serial and message type, queries the 50 newest matching rows, hands them to the adapter and
 * sends a mark-as-read request for them. The adapter builds each row from the message and from the
 * activity's messageType, needsUpdate and fromSerialnumber fields. It records each content view in
 * textViews so onDestroy can stop voice playback. onNewIntent reruns prepareData, so a reused
 * screen swaps conversations in the same list.
 */
package com.velvotec.s520watch.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.voice.VoicePlayer;
import com.velvotec.s520watch.R;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.ObjectDao;
import com.velvotec.s520watch.net.StringUtil;
import com.velvotec.s520watch.view.ConstomTextView;
import com.velvotec.s520watch.view.RoundedDrawable;
import com.velvotec.s520watch.view.RoundedImageView;
import com.velvotec.s520watch.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopMessageActivity extends BaseActivity implements MediaRecorder.OnErrorListener,
        MediaRecorder.OnInfoListener {
	
	private XListView listView;
	private PopMessageAdapter adapter;
	private List<MG_UserMsgM> messages;
	private TextView titleView;
	
	private ImageButton moreButton;
	private ImageView backButton;
	private ImageButton placeholderButton;
	Object messageType;
	
	private String iconUrl; // 用来保存点击项的头像Url
	private String fromId; // 消息发送者ID
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * Static flag that no code reads or writes.
	 */
	public static boolean popMessageShowing = false;

	String fromSerialnumber; // 从哪个手机来
	
	private String voiceDirectory; // 语音文件在SD卡中的存放路径

	// 播放和停止语音
	VoicePlayer voicePlayer;
	
	final String imageMimeType = "image/*";
	
	/**
	 * Filled by the adapter's getView without duplicates and cleared whenever prepareData loads a
	 * new list; releaseTextViews walks it to stop playback.
	 */
	List<ConstomTextView> textViews = new ArrayList<ConstomTextView>(); // 列表中显示消息内容的view
	/**
	 * Reset at the start of each prepareData and set to true when a real-time message for this
	 * conversation arrives or the reused screen loads a conversation; the adapter passes it on to
	 * each row.
	 */
	boolean needsUpdate = false;
	
	/**
	 * Set in prepareData from the current device, falling back to the stored Serialnumber config;
	 * isSentByMe compares each row's sender against it.
	 */
	String deviceSerialNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		// Created before the list exists so that getView can hand it to every content view through
		// the view tag.
		voicePlayer = new VoicePlayer(this, handler);
		// The path ends with a separator, so a file name can be appended directly to form a voice
		// file path.
		voiceDirectory = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ File.separator
				+ getPackageName()
				+ File.separator
				+ "voice" + File.separator; 
		initViews();
		setListeners();
		
		registerReceivers();
		// Must run before the adapter is built here because it fills messages; the adapter created
		// on the next line replaces any adapter prepareData already set.
		prepareData();
		adapter = new PopMessageAdapter(this, PopMessageActivity.this, messages); 
		listView.setAdapter(adapter); 
	}

	@Override
	protected void onDestroy() {
		// Stops any voice still playing in a row before the activity is torn down.
		releaseTextViews();
		super.onDestroy();
	}
	
	/**
	 * 停止当前显示的界面中正在播放的语音
	 */
	private void releaseTextViews() {
		for(ConstomTextView textView : textViews){
			if(textView != null){
				textView.stopPlaying();
			}
		}
	}

	@Override
	protected void onPause() {
		logger.debug("onPause()", "ttttttttttttttttttt");
		super.onPause();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent); 
		logger.info("PopMessageActivity  onNewIntent()调用");
		// Without setIntent, prepareData's getIntent would still return the intent the activity
		// was first created with.
		setIntent(intent);
		logger.info("onNewIntent()", "prepareData()调用，准备要显示的数据!");
		prepareData();
	}

	protected void initViews() {
		setContentView(R.layout.pop_message_layout);
		titleView = (TextView) findViewById(R.id.pop_message_title);
		listView = (XListView) findViewById(R.id.pop_message_listview);

		// Paging by pull is off, so the list only ever holds the single page of up to 50 rows that
		// prepareData loads.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		backButton = (ImageView) findViewById(R.id.pop_message_back_icon);
		backButton.setClickable(true);

		moreButton = (ImageButton) findViewById(R.id.pop_message_more);
		moreButton.setVisibility(View.GONE);
		
		placeholderButton = new ImageButton(context);
	}
	
	/**
	 * 查询需要回显的消息
	 * @param toSerial
	 * @param fromSerial
	 * @param userId
	 * @param messageType
	 * @return
	 */
	private List<MG_UserMsgM> queryMessages(String toSerial, String fromSerial,String userId,Object messageType,int pageStart, int pageCount){
		// Matches the From column against fromSerial and the To column against toSerial. Rows come
		// newest first under the SQL limit "pageStart,pageCount", so 0,50 yields the 50 newest.
		// The loop at the end reverses them so the oldest is at the top. If messageType is neither
		// a String nor an Integer, no query runs and an empty list is returned.
		ObjectDao dao = new ObjectDao(context, DbHelper.databaseName, null,
				DbHelper.databaseVersion, DbHelper.USER_MSG_M);
		List list_inverse = new ArrayList<MG_UserMsgM>();
		// A String type is matched against the Desc column, such as the voice marker; an Integer
		// type other than -1 is matched against MsgType.
		if(messageType instanceof String) {
			list_inverse = dao.query(MG_UserMsgM.class,
					true,
					null,
					"S520WATCH_From=? and S520WATCH_To=? and S520WATCH_Desc=? and S520WATCH_UserId=?",
					new String[] { fromSerial, toSerial, messageType.toString(), userId }, 
					null, 
					null, 
					"S520WATCH_CreateTime desc", 
					pageStart + "," + pageCount);
		}else if(messageType instanceof Integer) {
			// type==Integer.valueOf(-1) 表示显示聊天，这里应该排除定位，计步，体温等数据，还有语音
			if(messageType.equals(Integer.valueOf(-1))){
				// Chat view: drops MsgType 1 and 2 and every row whose Desc is one of the five
				// special markers listed here.
				list_inverse = dao.query(MG_UserMsgM.class,
						true,
						null,
						"S520WATCH_From=? and S520WATCH_To=? and S520WATCH_UserId=? " + "and S520WATCH_MsgType not in (1,2) " + "and S520WATCH_Desc not in " +
								"('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]'," +
								"'[SHX520_0084_Cow]','[SHX520_434B_Voice]')",
						new String[] { fromSerial, toSerial,  userId }, 
						null, 
						null, 
						"S520WATCH_CreateTime desc", 
						pageStart + "," + pageCount);
			}else {
				// 这里是labels和告警
				list_inverse = dao.query(MG_UserMsgM.class,
						true,
						null,
						"S520WATCH_From=? and S520WATCH_To=? and S520WATCH_MsgType=? and S520WATCH_UserId=?",
						new String[] { fromSerial, toSerial, messageType.toString(), userId }, 
						null, 
						null, 
						"S520WATCH_CreateTime desc", 
						pageStart + "," + pageCount);
			}
		}
		// 查出来是一个逆序的，这里需要把他还原
		List<MG_UserMsgM> list = new ArrayList<MG_UserMsgM>();
		for(int i = list_inverse.size() - 1; i >= 0 ; i--){
			list.add((MG_UserMsgM) list_inverse.get(i));
		}
		return list;
	}

	/**
	 * 准备要显示的数据。 prepareData核心是重用listview，每次数据来了只是修改数据，不会再次重复初始化listview
	 */
	private void prepareData() {
		
		// Cleared on every call, so only an update that matches this conversation, or a newly loaded
		// conversation, marks the rows as needing update.
		needsUpdate = false;
		
		logger.info("prepareData()", "prepareData() 进来了!!!");
		if (titleView == null) {
			initViews();
		}
		
		// Falls back to the saved Serialnumber config value when no current device serial is set.
		deviceSerialNumber = ManbuConfig.getCurDeviceSerialnumber();
		
		deviceSerialNumber = deviceSerialNumber != null ? deviceSerialNumber : ManbuConfig.getFromConfig(
				context, "Serialnumber", String.class);

		// 创建数据库适配器
		ObjectDao dao; 
		
		Intent intent = this.getIntent();
		// Chooses between reloading a stored conversation and handling a notification or real-time
		// push.
		boolean isLocalMessage = intent.getBooleanExtra("isLocalMessage",
				false);
		
		// 本地消息直接在本地数据库捞取数据即可
		if (isLocalMessage) {
			messageType = intent.getSerializableExtra("type"); // 获得消息的类型
			iconUrl = intent.getStringExtra("iconUrl");
			fromId = intent.getStringExtra("fromId");
			fromSerialnumber = intent.getStringExtra("fromSerialnumber"); 
			// The current device serial is passed as both the recipient and the user id, so only
			// rows sent from fromSerialnumber to this device are fetched.
			messages = queryMessages(deviceSerialNumber, fromSerialnumber, deviceSerialNumber, messageType, 0, 50); 
			
			// With no rows, the title keeps its previous text and no mark-as-read request is sent.
			if(messages != null && messages.size() != 0){
				MG_UserMsgM userMsgM = messages.get(0);
				userMsgM.getMsgType(); 
				updateTitleForType(messageType, userMsgM.getTitle());
				markMessagesAsRead(messages); 
				textViews.clear();
			}
			// 界面重用时(onNewIntent)列表换成新的会话, 各行按新数据重建
			if (adapter != null) {
				// Set before notifyDataSetChanged so the getView calls it triggers pass true to
				// each row.
				needsUpdate = true;
				adapter.setMessages(messages);
				adapter.notifyDataSetChanged();
			}

			logger.info("prepareData()", "prepareData() 调用完毕!!!");
			// On first creation there is no adapter yet: onCreate builds it from the messages
			// field afterwards.
			return;

		} else { // 这里是一个全新的消息，包括通知栏弹窗，列表项单项刷新通知
			MG_UserMsgM newMessage = (MG_UserMsgM) intent
					.getSerializableExtra("NotificationBarPopMessage");

			if (newMessage != null) { // 点击了通知栏过来
				String newFrom = newMessage.getTo(); 
				// A notification addressed to another device shows a toast and finishes.
				if (!deviceSerialNumber.equals(newFrom)) { 
					showToast(false, Integer.valueOf(R.string.from_message_to_not_this_phone));
					finish();
					return;
				}
				messageType = intent.getSerializableExtra("type");
				// The title comes from the notification message itself, so it is set even if the
				// query returns no rows.
				updateTitleForType(messageType, newMessage.getTitle());
				
				logger.info("通知栏点击:" + newMessage);
				fromSerialnumber = newMessage.getFrom(); 
				
				dao = new ObjectDao(this, DbHelper.databaseName, null, DbHelper.databaseVersion, DbHelper.USER_MSG_M);
				// newMessage.getTo() equals deviceSerialNumber here because of the check above.
				messages = queryMessages(newMessage.getTo(), fromSerialnumber, deviceSerialNumber, messageType, 0, 50);
				textViews.clear(); // 删除所有本界面中的TextView
				if(adapter == null){
					adapter = new PopMessageAdapter(
							this, PopMessageActivity.this, messages);
					listView.setAdapter(adapter); 
				}else {
					needsUpdate = true; // 重用的行按新的会话重建
					adapter.setMessages(messages);
					adapter.notifyDataSetChanged();
				}
				markMessagesAsRead(messages);
			} else { // 实时更新过来的
				// Handled only while a list is already showing; the first message decides both the
				// addressee check and the type check.
				List<MG_UserMsgM> newMessages =
						(List<MG_UserMsgM>) intent.getSerializableExtra("RealTimeUpdatePopMessages"); 
				if(adapter != null && newMessages != null){
					MG_UserMsgM newMessageSingle = newMessages.get(0); 
					String whoIs = newMessageSingle.getTo(); 
					if (!deviceSerialNumber.equals(whoIs)) {
						logger.info("prepareData()", getResources().getString(R.string.from_message_to_not_this_phone));
						return;
					}
					// && binds tighter than ||: a String screen type matches on Desc and an
					// Integer one on MsgType. For example, screen type 2 matches a pushed row
					// whose MsgType is 2.
					if(newMessageSingle.getDesc() != null && newMessageSingle.getDesc().equals(messageType) ||
							messageType.equals(newMessageSingle.getMsgType())){ // 确定是实时更新界面的类型
						boolean found = false; 
						// Only the first pushed message from this conversation's sender to this
						// device triggers a reload; break stops after that one requery.
						for(MG_UserMsgM userMsgM :newMessages){
							String from = userMsgM.getFrom();
							String to = userMsgM.getTo();
							if(!fromSerialnumber.equals(from) || !deviceSerialNumber.equals(to)){
								continue;
							} 
							found = true;
							needsUpdate = true;
							// The avatar URL is the configured prefix, then "=", then the sender's
							// image value.
							iconUrl = ManbuConfig.U_Image_Url_Before + "=" +userMsgM.getFrom_U_Image();
							try {
								// queryMessages takes (to, from); if the query fails, the previous
								// list is kept.
								messages = queryMessages(userMsgM.getTo(), from, deviceSerialNumber, messageType, 0, 50);
							} catch (Exception e) {
								logger.debug("dataBaseError:" + e.getMessage());
							}   
							
							textViews.clear(); // 删除所有本界面中的TextView
							if(adapter == null){
								adapter = new PopMessageAdapter(
										this, PopMessageActivity.this, messages);
								listView.setAdapter(adapter);
							}else {
								adapter.setMessages(messages);
								adapter.notifyDataSetChanged();
							}
							break;
						}
						// Messages are marked read only when this conversation was actually
						// reloaded.
						if(found){
							markMessagesAsRead(messages);
						}
					}else{
						logger.info("prepareData()", "实时消息与当前消息类型不一致!");
					}
					
				}
			}
			logger.info("prepareData()", "prepareData() 调用完毕!!!");
		}
	}
	
	/**
	 * 根据不同的消息类型，显示不同的title
	 * @param type
	 * @param defaultStr
	 */
	private void updateTitleForType(Object type, String defaultStr) {
		// Starts from the given default and replaces it for known String markers first, then for
		// Integer 1 (labels) and 2 (warnings). Step data keeps the default. For example, type
		// Integer.valueOf(2) sets the title to warn_message.
		String titleStr = defaultStr;
		if("[SHX520_004_Location]".equals(type)){
			titleStr = getResources().getString(R.string.location_message);
		}else if("[SHX520_0081_StepData]".equals(type)){
			// 计步消息使用默认的title
		}else if("[SHX520_0083_Temperature]".equals(type)){
			titleStr = getResources().getString(R.string.temp_message);
		}else if("[SHX520_0084_Cow]".equals(type)){
			titleStr = getResources().getString(R.string.cow_message);
		}else if("[SHX520_434B_Voice]".equals(type)) {
			titleStr  = getResources().getString(R.string.voice_message); 
		} else if(type.equals(Integer.valueOf(1))){
			// labels
			titleStr = getResources().getString(R.string.labels_message);
		} else if(type.equals(Integer.valueOf(2))){
			// 告警
			titleStr = getResources().getString(R.string.warn_message);
		}
		titleView.setText(titleStr); 
	}

	protected void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * 将这些消息设为已读
	 * @param shownMessages
	 */
	private void markMessagesAsRead(List<MG_UserMsgM> shownMessages) {
		// The whole displayed list is sent under the key "markHasRead" through
		// apiRequester.requestSync.
		Map<String,Object> paramMap = new HashMap<String, Object>();
		paramMap.put("markHasRead", shownMessages);
		apiRequester.requestSync(Api.markMessageHasRead, null, paramMap);
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		logger.logError("onError()", "what=" + what + ",extra=" + extra);
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
	}

	/**
	 * 自定义的适配器，实现聊天效果
	 * 
	 * 
	 */
	public class PopMessageAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<MG_UserMsgM> messages; // 这里会被覆盖
		/**
		 * Declared but not used by any method.
		 */
		private Map<String, RoundedDrawable> drawableCache = new HashMap<String, RoundedDrawable>();
		private int selectedPosition = -1;
		/**
		 * One view is kept per position and the ListView's convertView is ignored, so a row view
		 * is never reused for another position.
		 */
		private SparseArray<View> viewCache = new SparseArray<View>();
		Map<Integer, String> typeLabels = new HashMap<Integer, String>();
		final PopMessageActivity activity;

		public PopMessageAdapter(PopMessageActivity activity, Context context, List messages) {
			this.activity = activity;
			this.context = context;
			this.messages = messages;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 when the row's sender equals the current device serial, otherwise 0; this
			// matches the count of 2 below.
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
			// Layout choice follows getIIsSender. The flag is stored under the key
			// R.layout.pop_message_layout, apart from the plain tag that ViewHolder uses. For
			// example, if position 3 held an incoming row and the new list puts a sent row there,
			// the stored false differs from true and the row is inflated again and replaces the
			// cached one.
			MG_UserMsgM row = messages.get(position);
			boolean first = row.getIIsSender();
			activity.logger.debug("getView()", "position=" + position + " convertView=" + convertView);

			convertView = viewCache.get(position);
			if(convertView == null){ // 如果没有
				if(first){
					convertView = inflater.inflate(R.layout.activity_pop_message_item_me, parent, false);
				}else {
					convertView = inflater.inflate(R.layout.activity_pop_message_item_other, parent, false);
				}

				convertView.setTag(R.layout.pop_message_layout, first);
				viewCache.put(position, convertView);
				RoundedImageView imageView = (RoundedImageView) ViewHolder.findView(convertView, R.id.popmessage_listview_item_icon);
				// Tags the avatar view with false; no code reads this tag.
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

			TextView timeTV = (TextView) ViewHolder.findView(convertView, R.id.popmessage_listview_item_time);
			ConstomTextView contextTV = (ConstomTextView) ViewHolder.findView(convertView, R.id.popmessage_listview_item_context);
			ImageView warnImageView = (ImageView) ViewHolder.findView(convertView, R.id.popmessage_listview_item_warn);	

			// The contains check keeps textViews free of duplicates when the same cached row is
			// bound again.
			if(!activity.textViews.contains(contextTV)){
				activity.textViews.add(contextTV);
			}


			// The map is handed to ConstomTextView.setText. MsgType 4 makes an image row with its
			// URL. If the screen type is the voice marker, the row becomes voice, aligned right
			// for own messages and left otherwise, with the recording URL prefix plus the content.
			// Anything else is text quoted by StringUtil.quoteValue.
			ArrayList<HashMap<String, Object>> conditionList = new ArrayList<HashMap<String,Object>>();
			HashMap<String, Object> conditionMap = new HashMap<String, Object>();
			conditionMap.put("message", row);
			conditionMap.put("popmessage_listview_item_warn", warnImageView);
			conditionMap.put("needToUpdateData", activity.needsUpdate);
			conditionMap.put("fromSerialnumber", activity.fromSerialnumber);
			if(row.getMsgType() == 4){  // 带图片的消息类型 
				String url = row.getUrl(); 
				conditionMap.put("type", "image");
				conditionMap.put("value", url);
			} else {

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

			// The content view reaches the shared voice player through its tag.
			contextTV.setTag(activity.voicePlayer);
			contextTV.setText(conditionList);

			// 消息时间
			timeTV.setText(DateUtil.formatWith("yyyy-MM-dd HH:mm:ss", row.getCreateTime()));

			// 如果上一条消息是同一个人发的，并且两次发送间隔在一分钟以内，不予显示时间。
			if(position >= 1){
				MG_UserMsgM preRow = messages.get(position - 1); 
				if(preRow.getFrom().equals(row.getFrom()) && row.getCreateTime().getTime() - preRow.getCreateTime().getTime() <= 60 * 1000){ 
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
			return message.getFrom().equals(activity.deviceSerialNumber);
		}

		/**
		 * 替换适配器中的消息列表
		 * 
		 * @param messages
		 */
		public void setMessages(List<MG_UserMsgM> messages) {
			// Only swaps the list reference; callers follow it with notifyDataSetChanged. The
			// viewCache is kept, so cached rows are re-inflated only when their sender side
			// changes.
			this.messages = messages;
		}
	}

	/**
	 * 在ListView的getView中频繁调用findViewById性能不高，
	 * 这里把找到的子View缓存在父View的tag中保存的SparseArray里，以id为key，之后直接从缓存中取得。
	 */
	public class ViewHolder {
		  /**
		   * Keeps a SparseArray of children in the parent's plain tag, so only the first lookup of
		   * each id calls findViewById. The result is cast unchecked to whatever type the caller
		   * assigns it to.
		   */
		  public static <T extends View> T findView(View parentView, int id) {
		    SparseArray<View> holder = (SparseArray<View>) parentView.getTag();
		    if (holder == null) {
		      holder = new SparseArray<View>();
		      parentView.setTag(holder);
		    }
		    View childView = holder.get(id);
		    if (childView == null) {
		      childView = parentView.findViewById(id);
		      holder.put(id, childView);
		    }
		    return (T) childView;
		  }
	}
}
