package com.velvotec.s520watch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvotec.s520watch.adapter.SimpleListAdapter;
import com.velvotec.s520watch.config.Api;
import com.velvotec.s520watch.config.ManbuConfig;
import com.velvotec.s520watch.entity.MG_UserMsgM;
import com.velvotec.s520watch.net.DateUtil;
import com.velvotec.s520watch.net.DbHelper;
import com.velvotec.s520watch.net.ObjectDao;
import com.velvotec.s520watch.view.SlideDeleteListView;
import com.velvotec.s520watch.view.SlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message list grouped by kind. Keys are Integer -1 (catch-all), 1 and 2 (message types), or one
 * of five Desc tags. The same key scheme drives titles, database lookups and deletion, so all of
 * them must change together.
 */
public class MessageCenterFragment extends BaseFragment implements SlideView.OnSlideListener {
    private SlideView openSlideView;
    String[] itemKeys;
    SimpleListAdapter adapter;
    android.view.LayoutInflater inflater;
    SlideDeleteListView listView;
    List<Map<String, Object>> messageItems;
    int[] itemViewIds;
    private TextView titleText;
    private Map<Object, List<MG_UserMsgM>> messagesByType;
    View.OnClickListener slideClickListener;

    public MessageCenterFragment() {
        // Map keys and view ids are paired by position for SimpleListAdapter, so both arrays must
        // keep the same order and length.
        itemKeys = new String[]{"name", "lastMessage", "time"};
        this.itemViewIds = new int[]{2131230945, 2131230947, 2131230946};
        this.titleText = null;
        this.messagesByType = new HashMap();
        this.slideClickListener = new MessageCenterFragment$1(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initFragment();
        this.inflater = inflater;
        this.messageItems = new ArrayList();
        // 视图重建(例如从返回栈回来)后, 下一次回复为新的列表重新建适配器并设置给它
        this.adapter = null;
        rootView = inflater.inflate(2130903066, null);
        this.listView = (SlideDeleteListView) rootView.findViewById(2131230853);
        eventBus.register(33554433, this, new MessageCenterFragment$2(this));
        this.listView.setOnItemClickListener(new MessageCenterFragment$3(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadMessages();
    }

    @Override
    public void setupTitleBar(View view) {
        // Configures the title bar only once, so repeat calls do not stack up click listeners.
        if (this.titleText == null) {
            this.titleText = (TextView) view.findViewById(2131230797);
            this.titleText.setText(getResources().getStringArray(2131165184)[5]);
            ImageButton delete = (ImageButton) view.findViewById(2131230798);
            delete.setImageResource(2130837527);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new MessageCenterFragment$4(this));
        }
    }

    /**
     * Returns false when no rows matched, which is reported to the user as failure even though
     * nothing went wrong.
     */
    boolean deleteMessages(String where, String[] whereArgs) {
        ObjectDao dataBaseOperateObject = new ObjectDao(this.hostActivity, DbHelper.databaseName, null, DbHelper.databaseVersion, 1);
        if (dataBaseOperateObject.writableDatabase().delete("MG_UserMsgM", where, whereArgs) == 0) {
            return false;
        }
        return true;
    }

    /**
     * Uses the current device serial both as recipient and as UserId in the request.
     */
    final void loadMessages() {
        Map<String, Object> serverParams = new HashMap();
        String deviceId = ManbuConfig.getCurDeviceSerialnumber();
        serverParams.put("to", deviceId);
        serverParams.put("UserId", deviceId);
        apiRequester.request(Api.getUnReadMessage, new MessageCenterFragment$5(this), serverParams);
    }

    /**
     * Count for the badge is the number of unread messages in the server group. Messages with no
     * server group fall back to the newest local row, which gives a count of 0. The shown message
     * is the first element of the group, in server order. No item is added when neither source has
     * a message.
     */
    final void addMessageItem(Object type, Map<Object, List<MG_UserMsgM>> messagesByType, String to, String from, String userId) {
        int i = 0;
        MG_UserMsgM message = null;
        boolean hasMessage = messagesByType.containsKey(type);
        if (hasMessage) {
            List<MG_UserMsgM> unShowed = messagesByType.get(type);
            for (MG_UserMsgM msg : unShowed) {
                if (msg.getIsRead() == 0) {
                    i++;
                }
            }
            message = unShowed.get(0);
        } else {
            message = queryLatestMessage(to, from, userId, type);
        }
        if (message != null) {
            Map<String, Object> m = new HashMap();
            String title = message.getTitle();
            if ("[SHX520_004_Location]".equals(type)) {
                title = getResources().getString(2131427471);
            } else if ("[SHX520_0081_StepData]".equals(type)) {
                // Step data keeps the message's own title.
            } else if ("[SHX520_0083_Temperature]".equals(type)) {
                title = getResources().getString(2131427473);
            } else if ("[SHX520_0084_Cow]".equals(type)) {
                title = getResources().getString(2131427470);
            } else if ("[SHX520_434B_Voice]".equals(type)) {
                title = getResources().getString(2131427472);
            } else {
                // Only types 1 and 2 get a fixed title. The catch-all -1 and step data keep the
                // message's own title.
                if (type.equals(Integer.valueOf(1))) {
                    title = getResources().getString(2131427468);
                } else if (type.equals(Integer.valueOf(2))) {
                    title = getResources().getString(2131427469);
                }
            }
            m.put("name", title);
            m.put("time", DateUtil.friendlyAge(message.getCreateTime()));
            m.put("lastMessage", message.getContext());
            m.put("warn", Integer.valueOf(i));
            m.put("message", message);
            m.put("type", type);
            this.messageItems.add(m);
        }
    }

    /**
     * Fetches at most one row ("0,1"), newest by creation time. The -1 query excludes types 1 and
     * 2 and the five tags, matching the catch-all grouping in the response handler.
     */
    private MG_UserMsgM queryLatestMessage(String to, String from, String userId, Object type) {
        List<MG_UserMsgM> messages = null;
        ObjectDao databaseObject = new ObjectDao(this.hostActivity, DbHelper.databaseName, null, DbHelper.databaseVersion, 1);
        if (type instanceof String) {
            messages = databaseObject.query(MG_UserMsgM.class, true, null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_Desc=? and S520WATCH_UserId=?", new String[]{from, to, type.toString(), userId}, null, null, "S520WATCH_CreateTime desc", "0,1");
        } else if (type instanceof Integer) {
            if (type.equals(Integer.valueOf(-1))) {
                String whereString = "S520WATCH_" + "From=? and " + "S520WATCH_" + "To=? and " + "S520WATCH_" + "UserId=? and " + "S520WATCH_" + "MsgType not in (1,2) and " + "S520WATCH_" + "Desc not in " + "('[SHX520_004_Location]','[SHX520_0081_StepData]','[SHX520_0083_Temperature]','[SHX520_0084_Cow]','[SHX520_434B_Voice]')";
                messages = databaseObject.query(MG_UserMsgM.class, true, null, whereString, new String[]{from, to, userId}, null, null, "S520WATCH_CreateTime desc", "0,1");
            } else {
                messages = databaseObject.query(MG_UserMsgM.class, true, null, "S520WATCH_From=? and S520WATCH_To=? and S520WATCH_MsgType=? and S520WATCH_UserId=?", new String[]{from, to, type.toString(), userId}, null, null, "S520WATCH_CreateTime desc", "0,1");
            }
        }
        // Null means there is nothing to show for this type.
        if (messages == null || messages.isEmpty()) {
            return null;
        }
        return (MG_UserMsgM) messages.get(0);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Closes the previously open item when another one slides, so only one stays open.
     */
    @Override
    public void onSlide(View view, int status) {
        if (!(this.openSlideView == null || this.openSlideView == view)) {
            this.openSlideView.shrink();
        }
        // Remember the item that reported status 2 so it can be closed later.
        if (status == 2) {
            this.openSlideView = (SlideView) view;
        }
    }
}
