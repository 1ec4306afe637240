/*
 * Renders a live room's chat lines in a ListView from a list that the owner keeps and changes. The
 * adapter holds that same list instance, so the owner appends an entry and then calls
 * notifyDataSetChanged, whose override here also moves the ListView's selection. getView picks a
 * line's form only from its type and its sender name.
 */
package com.torrono.cyapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.model.live.TCChatEntity;

import java.util.ArrayList;

/**
 * Live-room chat lines: type 0 is the sender as the caller gives it (own lines "我："), coloured,
 * then the text; the other types (join, like, quit, notices) are one line of their own colour. The
 * list follows the newest line.
 */
public class TCChatMsgListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept so that notifyDataSetChanged can jump the ListView to the newest row.
     */
    private ListView listView;
    private ArrayList<TCChatEntity> list;

    public TCChatMsgListAdapter(Context context, ListView listView, ArrayList<TCChatEntity> list) {
        this.context = context;
        this.listView = listView;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg, parent, false);
        }
        TextView tvMsg = convertView.findViewById(R.id.tv_msg);
        TCChatEntity entity = list.get(position);
        // Only a type-0 line that has a sender gets the two-colour form. A type-0 line with an
        // empty sender falls to the else branch and is drawn in the notice colour.
        if (entity.getType() == 0 && !TextUtils.isEmpty(entity.getSenderName())) {
            String name = entity.getSenderName();
            SpannableString text = new SpannableString(name + entity.getContent());
            // The span covers only the sender prefix. For "我：" that is characters 0 to 2, which
            // leaves the message text white.
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FFD36B")), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMsg.setText(text);
            tvMsg.setTextColor(Color.WHITE);
        } else {
            tvMsg.setText(entity.getContent());
            // Type 4 lines take the red tone, and every other type, including 1 and 2, takes the
            // light blue.
            tvMsg.setTextColor(Color.parseColor(entity.getType() == 4 ? "#FF8A80" : "#B3E5FC"));
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // An empty list would give setSelection(-1), so the scroll is skipped then.
        if (!list.isEmpty()) {
            listView.setSelection(list.size() - 1);
        }
    }
}
