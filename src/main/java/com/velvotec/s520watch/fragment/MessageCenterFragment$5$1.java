package com.velvotec.s520watch.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvotec.s520watch.adapter.SimpleListAdapter;
import com.velvotec.s520watch.view.SlideView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose rows are SlideViews that wrap the inflated row layout.
 */
class MessageCenterFragment$5$1 extends SimpleListAdapter {
    private List<SlideView> slideViews = new ArrayList();
    final MessageCenterFragment$5 action;

    MessageCenterFragment$5$1(MessageCenterFragment$5 action, Context context, List data, int resource, String[] from, int[] to) {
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
        Map<String, Object> m = this.action.fragment.messageItems.get(position);
        SlideView slideItem = (SlideView) convertView;
        MessageCenterFragment$ViewHolder holder = null;
        if (slideItem == null) {
            slideItem = new SlideView(this.action.fragment.hostActivity);
            RelativeLayout deleteAction = (RelativeLayout) slideItem.findViewById(2131230780);
            slideItem.setContentView(this.action.fragment.inflater.inflate(2130903089, null));
            slideItem.setOnSlideListener(this.action.fragment);
            deleteAction.setOnClickListener(this.action.fragment.slideClickListener);
            holder = new MessageCenterFragment$ViewHolder();
            slideItem.setTag(holder);
            this.slideViews.add(slideItem);
        } else {
            // Recycled views are recorded at their new position here when that index already
            // exists, and below in any case.
            if (-1 < position && position < this.slideViews.size()) {
                this.slideViews.set(position, slideItem);
            }
            holder = (MessageCenterFragment$ViewHolder) slideItem.getTag();
        }
        // 每一行都记在它这次的位置上: 滚动后复用到列表尾以外位置的行也一样, 按下时 getItem 才给出这一行
        while (this.slideViews.size() <= position) {
            this.slideViews.add(null);
        }
        this.slideViews.set(position, slideItem);
        holder.slideView = slideItem;
        // 复用的行也要换成这一行的类型, 删除才删对
        slideItem.findViewById(2131230780).setTag(m);
        // Rows are always redrawn closed.
        slideItem.shrink();
        TextView warnText = (TextView) slideItem.findViewById(2131230944);
        int warnCount = ((Integer) m.get("warn")).intValue();
        if (warnCount == 0) {
            warnText.setVisibility(8);
        } else {
            // The badge is capped as text: 150 shows "99+".
            warnText.setText(warnCount > 99 ? "99+" : String.valueOf(warnCount));
            warnText.setVisibility(0);
        }
        return super.getView(position, slideItem, parent);
    }
}
