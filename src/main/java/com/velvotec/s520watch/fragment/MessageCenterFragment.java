/*
 * Shows one summary row per message group for the current device. Messages from the server are
 * grouped by one of five desc tags, by MsgType 1 or 2, or else under -1. Each group, taken in a
 * fixed order, becomes a row map holding title, friendly age, last content, unread count, the
 * message and its group key. A group with nothing fetched falls back to the newest matching
 * MG_UserMsgM row in the local database. Loading runs on resume, on ACTION_POP_MESSAGES while
 * visible, and after every delete. Swiping a row deletes its group, the title-bar button deletes
 * all, and a tap opens PopMessageActivity for that group.
 */
package com.velvotec.s520watch.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotec.s520watch.R;
import com.velvotec.s520watch.activity.MainActivity;
import com.velvotec.s520watch.activity.PopMessageActivity;
import com.velvotec.s520watch.adapter.SimpleListAdapter;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ApiAction;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.entity.ReturnValue;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.ObjectDao;
import com.velvotec.s520watch.net.ToastUtil;
import com.velvotec.s520watch.view.SlideDeleteListView;
import com.velvotec.s520watch.view.SlideView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenterFragment extends BaseFragment implements SlideView.OnSlideListener {
    private SlideView openSlideView;
    /**
     * Paired by index with itemViewIds for SimpleListAdapter: itemKeys[i] is bound to view
     * itemViewIds[i], so both arrays must keep the same order.
     */
    String[] itemKeys;
    SimpleListAdapter adapter;
    android.view.LayoutInflater inflater;
    SlideDeleteListView listView;
    /**
     * One row map per shown group. The adapter, getView and the item click listener all index this
     * list by position, and each server response clears and refills it in place.
     */
    List<Map<String, Object>> messageItems;
    int[] itemViewIds;
    private TextView titleText;
    private Map<Object, List<MG_UserMsgM>> messagesByType;
    /**
     * One shared instance is set on every row's delete action; it finds out which group to delete
     * from the row map tagged on that action.
     */
    View.OnClickListener slideClickListener;

    public MessageCenterFragment() {
        itemKeys = new String[]{"name", "lastMessage", "time"};
        this.itemViewIds = new int[]{R.id.messagecenter_item_name, R.id.messagecenter_item_lastMessage, R.id.messagecenter_item_time};
        this.titleText = null;
        this.messagesByType = new HashMap();
        this.slideClickListener = new RowDeleteClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadComeFrom();
        this.inflater = inflater;
        // A fresh list per view creation; the adapter reset below ensures the next response binds
        // a new adapter to this list rather than the old one.
        this.messageItems = new ArrayList();
        // 视图重建(例如从返回栈回来)后, 下一次回复为新的列表重新建适配器并设置给它
        this.adapter = null;
        rootView = inflater.inflate(R.layout.fragment_messagecenter, null);
        this.listView = (SlideDeleteListView) rootView.findViewById(R.id.template_messagecenter_listview);
        // Registers a callback so the list reloads when the activity raises ACTION_POP_MESSAGES.
        activityListener.addFragment(MainActivity.ACTION_POP_MESSAGES, this, new MessagesArrivedCallBack(this));
        this.listView.setOnItemClickListener(new MessageItemClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    @Override
    public void setupTitleBar(View view) {
        // The title bar is set up once per fragment instance; later calls find titleText set and
        // do nothing. The title is entry 5 of the picName array.
        if (this.titleText == null) {
            this.titleText = (TextView) view.findViewById(R.id.textView_title);
            this.titleText.setText(getResources().getStringArray(R.array.picName)[5]);
            ImageButton delete = (ImageButton) view.findViewById(R.id.imageButton_setting);
            delete.setImageResource(R.drawable.btn_delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new DeleteAllClickListener(this));
        }
    }

    /**
     * Succeeds only when the delete count is non-zero, so a delete that matches no rows is
     * reported as a failure.
     */
    boolean deleteMessages(String where, String[] whereArgs) {
        ObjectDao dataBaseOperateObject = new ObjectDao(this.activity, DbHelper.databaseName, null, DbHelper.databaseVersion, DbHelper.USER_MSG_M);
        if (dataBaseOperateObject.writableDatabase().delete("MG_UserMsgM", where, whereArgs) == 0) {
            return false;
        }
        return true;
    }

    /**
     * The current device serial is sent as both "to" and "UserId". The result arrives
     * asynchronously in UnreadMessagesAction.response.
     */
    final void loadMessages() {
        Map<String, Object> serverParams = new HashMap();
        String deviceId = ManbuConfig.getCurDeviceSerialnumber();
        serverParams.put("to", deviceId);
        serverParams.put("UserId", deviceId);
        apiRequester.requestAsync(Api.getUnReadMessage, new UnreadMessagesAction(this), serverParams);
    }

    /**
     * For a fetched group, the unread count is the number of messages with isRead 0, and the row
     * shows the group's first message in server order. For a group filled from the local database,
     * the count stays 0. When no message is found either way, no row is added and the group is
     * hidden.
     */
    final void addMessageItem(Object type, Map<Object, List<MG_UserMsgM>> messagesByType, String to, String from, String userId) {
        int unreadCount = 0;
        MG_UserMsgM message = null;
        boolean hasMessage = messagesByType.containsKey(type);
        if (hasMessage) {
            List<MG_UserMsgM> unShowed = messagesByType.get(type);
            for (MG_UserMsgM msg : unShowed) {
                if (msg.getIsRead() == 0) {
                    unreadCount++;
                }
            }
            message = unShowed.get(0);
        } else {
            message = queryLatestMessage(to, from, userId, type);
        }
        if (message != null) {
            Map<String, Object> item = new HashMap();
            String title = message.getTitle();
            // Most groups get a fixed resource title. Step data, the -1 group and any other key
            // keep the message's own title; Integer keys 1 and 2 map to the alarm and reply
            // strings.
            if ("[SHX520_004_Location]".equals(type)) {
                title = getResources().getString(R.string.device_baby_location_messge);
            } else if ("[SHX520_0081_StepData]".equals(type)) {
                // Step data keeps the message's own title.
            } else if ("[SHX520_0083_Temperature]".equals(type)) {
                title = getResources().getString(R.string.device_temperature_detection_messge);
            } else if ("[SHX520_0084_Cow]".equals(type)) {
                title = getResources().getString(R.string.device_attendance_messge);
            } else if ("[SHX520_434B_Voice]".equals(type)) {
                title = getResources().getString(R.string.device_record_messge);
            } else {
                if (type.equals(Integer.valueOf(1))) {
                    title = getResources().getString(R.string.device_alarm_messge);
                } else if (type.equals(Integer.valueOf(2))) {
                    title = getResources().getString(R.string.device_reply_messge);
                }
            }
            item.put("name", title);
            item.put("time", DateUtil.friendlyAge(message.getCreateTime()));
            item.put("lastMessage", message.getContext());
            item.put("warn", Integer.valueOf(unreadCount));
            item.put("message", message);
            item.put("type", type);
            this.messageItems.add(item);
        }
    }

    /**
     * Sorting by CreateTime descending with limit "0,1" returns only the newest row. A String key
     * filters on Desc and Integer 1 or 2 on MsgType. A key of any other type leaves the list null
     * and yields null.
     */
    private MG_UserMsgM queryLatestMessage(String to, String from, String userId, Object type) {
        List<MG_UserMsgM> messages = null;
        ObjectDao databaseObject = new ObjectDao(this.activity, DbHelper.databaseName, null, DbHelper.databaseVersion, DbHelper.USER_MSG_M);
        if (type instanceof String) {
            messages = databaseObject.query(MG_UserMsgM.class, true, null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_Desc=? and S520WATCH_UserId=?", new String[]{from, to, type.toString(), userId}, null, null, "S520WATCH_CreateTime desc", "0,1");
        } else if (type instanceof Integer) {
            if (type.equals(Integer.valueOf(-1))) {
                // Mirrors the catch-all grouping in response: a row belongs to -1 only when its
                // MsgType is neither 1 nor 2 and its Desc is none of the five grouped tags.
                String whereString = "S520WATCH_" + "From=? and " + "S520WATCH_" + "To=? and " + "S520WATCH_" + "UserId=? and " + "S520WATCH_" + "MsgType not in (1,2) and " + "S520WATCH_" + "Desc not in " + "('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]','[SHX520_0084_Cow]','[SHX520_434B_Voice]')";
                messages = databaseObject.query(MG_UserMsgM.class, true, null, whereString, new String[]{from, to, userId}, null, null, "S520WATCH_CreateTime desc", "0,1");
            } else {
                messages = databaseObject.query(MG_UserMsgM.class, true, null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_MsgType=? and S520WATCH_UserId=?", new String[]{from, to, type.toString(), userId}, null, null, "S520WATCH_CreateTime desc", "0,1");
            }
        }
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        return messages.get(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSlideChanged(View view, int status) {
        // Same single-open-row rule as the popup list: a newly opened row closes the one
        // remembered before.
        if (!(this.openSlideView == null || this.openSlideView == view)) {
            this.openSlideView.shrink();
        }
        // Remember the item that reported status 2 so it can be closed later.
        if (status == SlideView.OnSlideListener.SLIDE_STATUS_ON) {
            this.openSlideView = (SlideView) view;
        }
    }

    /**
     * Builds a delete clause for one group key, always scoped to UserId equal to the current
     * serial. Unlike queryLatestMessage, it has no From or To filter. For example, key 2 gives
     * "S520WATCH_UserId=? and S520WATCH_MsgType=?" with args [serial, "2"]. The list reloads
     * whether or not anything was deleted.
     */
    class RowDeleteClickListener implements View.OnClickListener {
        final MessageCenterFragment fragment;

        RowDeleteClickListener(MessageCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The row map is tagged on the action each time the row is drawn.
            Object type = ((Map) v.getTag()).get("type");
            List<String> whereArgsList = new ArrayList();
            whereArgsList.add(ManbuConfig.getCurDeviceSerialnumber());
            String whereString = "S520WATCH_" + "UserId=? and ";
            if (type instanceof String) {
                whereString = whereString + "S520WATCH_" + "Desc=?";
                whereArgsList.add(type.toString());
            } else if (type instanceof Integer) {
                if (type.equals(Integer.valueOf(-1))) {
                    whereString = whereString + "S520WATCH_" + "MsgType not in (1,2) and " + "S520WATCH_" + "Desc not in " + "('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]','[SHX520_0084_Cow]','[SHX520_434B_Voice]')";
                } else {
                    whereString = whereString + "S520WATCH_" + "MsgType=?";
                    whereArgsList.add(type.toString());
                }
            }
            // whereArgsList holds one argument per "?" added above: two for String keys and keys
            // other than -1, and one for -1, whose clause has only literals.
            if (this.fragment.deleteMessages(whereString, whereArgsList.toArray(new String[0]))) {
                ToastUtil.show(this.fragment.activity, R.string.tips_delete_success);
            } else {
                ToastUtil.show(this.fragment.activity, R.string.tips_delete_fail);
            }
            this.fragment.loadMessages();
        }
    }

    /**
     * Reloads on MainActivity.ACTION_POP_MESSAGES only while visible. Always returns true.
     */
    class MessagesArrivedCallBack implements BaseFragment.ActionCallBack {
        final MessageCenterFragment fragment;

        MessagesArrivedCallBack(MessageCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onAction() {
            if (!this.fragment.isHidden()) {
                this.fragment.loadMessages();
            }
            return true;
        }
    }

    /**
     * Opens the detail screen for the tapped group. It passes the sender serial, the group key and
     * a flag marking the message as local.
     */
    class MessageItemClickListener implements AdapterView.OnItemClickListener {
        final MessageCenterFragment fragment;

        MessageItemClickListener(MessageCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Map<String, Object> messageItem = this.fragment.messageItems.get(position);
            MG_UserMsgM message = (MG_UserMsgM) messageItem.get("message");
            Intent intent = new Intent(this.fragment.activity, PopMessageActivity.class);
            intent.putExtra("isLocalMessage", true);
            intent.putExtra("fromSerialnumber", message.getFrom());
            // The group key is an Integer or a String, both Serializable, so the detail screen
            // receives the same key used for grouping here.
            intent.putExtra("type", (Serializable) messageItem.get("type"));
            this.fragment.activity.startActivity(intent);
        }
    }

    /**
     * Asks for confirmation first; the cancel button has no listener and only dismisses the
     * dialog.
     */
    class DeleteAllClickListener implements View.OnClickListener {
        final MessageCenterFragment fragment;

        DeleteAllClickListener(MessageCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this.fragment.activity);
            alertBuilder.setTitle(this.fragment.getResources().getString(R.string.tips_delete_message));
            alertBuilder.setPositiveButton(this.fragment.getResources().getString(R.string.sure), new DeleteAllConfirmListener(this)).setNegativeButton(this.fragment.getResources().getString(R.string.cancel), null);
            alertBuilder.show();
        }
    }

    class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
        final DeleteAllClickListener clickListener;

        DeleteAllConfirmListener(DeleteAllClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Deletes every stored message for the current serial, whatever its group.
            if (this.clickListener.fragment.deleteMessages("S520WATCH_" + "UserId=?", new String[]{ManbuConfig.getCurDeviceSerialnumber()})) {
                ToastUtil.show(this.clickListener.fragment.activity, R.string.tips_delete_success);
            } else {
                ToastUtil.show(this.clickListener.fragment.activity, R.string.tips_delete_fail);
            }
            this.clickListener.fragment.loadMessages();
        }
    }

    /**
     * Handles the unread-message reply. It regroups the messages, rebuilds messageItems in a fixed
     * group order and refreshes the shared adapter.
     */
    class UnreadMessagesAction extends ApiAction {
        final MessageCenterFragment fragment;

        UnreadMessagesAction(MessageCenterFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean isSuccessed(Object value) {
            return hasMessages((List) value);
        }

        @Override
        public void response(ReturnValue r) {
            // Built fresh on each response, so groups fetched earlier do not carry over.
            Map<Object, List<MG_UserMsgM>> messagesByType = new HashMap();
            // The adapter is created lazily on the first response after the view is created, and
            // reused afterwards.
            if (this.fragment.adapter == null) {
                this.fragment.adapter = new SlideRowAdapter(this, this.fragment.activity, this.fragment.messageItems, R.layout.messagecenter_listview_item, this.fragment.itemKeys, this.fragment.itemViewIds);
                this.fragment.listView.setAdapter(this.fragment.adapter);
            }
            // When the reply is not a success, the map stays empty and every group falls back to
            // the newest local row.
            if (r.isSuccess) {
                List<MG_UserMsgM> messages = (List) r.result;
                for (int i = 0; i < messages.size(); i++) {
                    MG_UserMsgM msg = messages.get(i);
                    String desc = msg.getDesc();
                    int type = msg.getMsgType();
                    List<MG_UserMsgM> groupMessages;
                    // Desc tags are checked before MsgType, so a message with desc
                    // "[SHX520_004_Location]" and MsgType 1 lands in the Location group, not group
                    // 1.
                    if ("[SHX520_004_Location]".equals(desc) || "[SHX520_0081_StepData]".equals(desc) || "[SHX520_0083_Temperature]".equals(desc) || "[SHX520_0084_Cow]".equals(desc) || "[SHX520_434B_Voice]".equals(desc)) {
                        if (messagesByType.containsKey(desc)) {
                            groupMessages = messagesByType.get(desc);
                        } else {
                            groupMessages = new ArrayList();
                        }
                        groupMessages.add(msg);
                        messagesByType.put(desc, groupMessages);
                    } else if (type == 1 || type == 2) {
                        if (messagesByType.containsKey(Integer.valueOf(type))) {
                            groupMessages = messagesByType.get(Integer.valueOf(type));
                        } else {
                            groupMessages = new ArrayList();
                        }
                        groupMessages.add(msg);
                        messagesByType.put(Integer.valueOf(type), groupMessages);
                    } else {
                        if (messagesByType.containsKey(Integer.valueOf(-1))) {
                            groupMessages = messagesByType.get(Integer.valueOf(-1));
                        } else {
                            groupMessages = new ArrayList();
                        }
                        groupMessages.add(msg);
                        messagesByType.put(Integer.valueOf(-1), groupMessages);
                    }
                }
            }
            String deviceId = ManbuConfig.getCurDeviceSerialnumber();
            this.fragment.messageItems.clear();
            // Rows follow this order: -1, 1, 2, then the five desc groups. A missing group is
            // skipped, so a group's row position is not fixed. The serial is passed as to, from
            // and userId alike.
            for (Object type : new Object[]{Integer.valueOf(-1), Integer.valueOf(1), Integer.valueOf(2), "[SHX520_004_Location]", "[SHX520_0081_StepData]", "[SHX520_0083_Temperature]", "[SHX520_0084_Cow]", "[SHX520_434B_Voice]"}) {
                this.fragment.addMessageItem(type, messagesByType, deviceId, deviceId, deviceId);
            }
            // The same list object is handed back, then the adapter is told to redraw.
            this.fragment.adapter.setData(this.fragment.messageItems);
            this.fragment.adapter.notifyDataSetChanged();
        }

        public boolean hasMessages(List<MG_UserMsgM> value) {
            // Adds a non-empty check on top of the base ApiAction check; the base check runs
            // first.
            return super.isSuccessed(value) && !value.isEmpty();
        }
    }

    /**
     * Each row is a SlideView wrapping messagecenter_listview_item. getView prepares that view and
     * passes it to SimpleListAdapter.getView as convertView, returning whatever that returns.
     */
    class SlideRowAdapter extends SimpleListAdapter {
        /**
         * Indexed by list position; it holds the SlideView that getView last drew there, with null
         * in gaps not yet drawn.
         */
        private List<SlideView> slideViews = new ArrayList();
        final UnreadMessagesAction action;

        SlideRowAdapter(UnreadMessagesAction action, Context context, List data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.action = action;
        }

        @Override
        public Object getItem(int position) {
            // Returns the SlideView, not the data map, for this row: the view getView last drew at that
            // position.
            return this.slideViews.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Map<String, Object> row = this.action.fragment.messageItems.get(position);
            SlideView slideItem = (SlideView) convertView;
            ViewHolder holder = null;
            // New rows get their delete action and slide listener once. Recycled rows keep them
            // and only have their tags and state refreshed below.
            if (slideItem == null) {
                slideItem = new SlideView(this.action.fragment.activity);
                RelativeLayout deleteAction = (RelativeLayout) slideItem.findViewById(R.id.holder);
                slideItem.setContentView(this.action.fragment.inflater.inflate(R.layout.messagecenter_listview_item, null));
                slideItem.setOnSlideListener(this.action.fragment);
                deleteAction.setOnClickListener(this.action.fragment.slideClickListener);
                holder = new ViewHolder();
                slideItem.setTag(holder);
                this.slideViews.add(slideItem);
            } else {
                // Recycled views are recorded at their new position here when that index already
                // exists, and below in any case.
                if (-1 < position && position < this.slideViews.size()) {
                    this.slideViews.set(position, slideItem);
                }
                holder = (ViewHolder) slideItem.getTag();
            }
            // 每一行都记在它这次的位置上: 滚动后复用到列表尾以外位置的行也一样, 按下时 getItem 才给出这一行
            while (this.slideViews.size() <= position) {
                this.slideViews.add(null);
            }
            this.slideViews.set(position, slideItem);
            holder.slideView = slideItem;
            // 复用的行也要换成这一行的类型, 删除才删对
            slideItem.findViewById(R.id.holder).setTag(row);
            // A recycled row that was left swiped open is closed before it shows new data.
            slideItem.shrink();
            TextView warnText = (TextView) slideItem.findViewById(R.id.messagecenter_item_warn);
            // The badge is hidden at 0, shows the number up to 99, and shows "99+" above that: 7
            // shows "7", while 150 shows "99+".
            int warnCount = ((Integer) row.get("warn")).intValue();
            if (warnCount == 0) {
                warnText.setVisibility(View.GONE);
            } else {
                warnText.setText(warnCount > 99 ? "99+" : String.valueOf(warnCount));
                warnText.setVisibility(View.VISIBLE);
            }
            return super.getView(position, slideItem, parent);
        }
    }

    /**
     * Stored as each SlideView's tag; a recycled row is recognised by carrying one.
     */
    class ViewHolder {
        SlideView slideView;
    }
}
