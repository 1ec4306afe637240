/*
 * Renders a chat's messages in a RecyclerView from one list, mMessages, held here:
 * addOlderMessages prepends history, addMessage appends, clear empties, and a delete from the
 * long-press menu removes a message after the SDK confirms. An inner adapter maps position 0 to a
 * load-older header that calls MessageHandler.loadMore, and every other position to a message row.
 * Bubble colors, time lines and send-status labels are worked out per row at bind time, so any
 * change to the list or colors needs a notify before the rows follow it.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.storage.AppPreference;

/**
 * The messages of a chat, oldest at the top. Adapter position 0 is the "load older" header, so a
 * message's adapter position is its list index + 1.
 */
public class MessageLayout extends RecyclerView {

    /**
     * Positions given to these callbacks are adapter positions, i.e. list index + 1, while
     * showItemPopMenu expects the list index.
     */
    public interface OnItemClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);
    }

    /**
     * What the chat does for the header (load older messages) and for 重发.
     */
    public interface MessageHandler {
        void loadMore();

        void resend(MessageInfo messageInfo, boolean disablePush);
    }

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MESSAGE = 1;
    // a time line shows when 5 minutes passed since the message above
    private static final long TIME_GAP = 5 * 60;

    private final List<MessageInfo> mMessages = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private MessageHandler mMessageHandler;
    /**
     * Whether the header is shown; set from each history page and reset by clear.
     */
    private boolean mHasMore;
    /**
     * ARGB bubble colors for the other side (left) and for own messages (right), read each time a
     * row binds.
     */
    private int mLeftBubbleColor = 0xFFFFFFFF;
    private int mRightBubbleColor = 0xFF9EEA6A;

    public MessageLayout(Context context) {
        super(context);
        init();
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(new MessageAdapter());
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setLeftBubbleColor(int color) {
        mLeftBubbleColor = color;
        // A full notify is needed because the color is read only when a row binds.
        getAdapter().notifyDataSetChanged();
    }

    public void setRightBubbleColor(int color) {
        mRightBubbleColor = color;
        getAdapter().notifyDataSetChanged();
    }

    public List<MessageInfo> getMessages() {
        return mMessages;
    }

    /**
     * Older messages (oldest first) go above the ones shown; hasMore shows the header.
     */
    public void addOlderMessages(List<MessageInfo> older, boolean hasMore) {
        // Inserting at 0 keeps the list oldest first, provided older is itself oldest first; every
        // adapter position shifts, hence the full notify.
        mMessages.addAll(0, older);
        mHasMore = hasMore;
        getAdapter().notifyDataSetChanged();
    }

    public void addMessage(MessageInfo info) {
        mMessages.add(info);
        getAdapter().notifyDataSetChanged();
        // Every appended message scrolls to the bottom, whoever sent it.
        scrollToEnd();
    }

    public void refreshMessage(MessageInfo info) {
        // indexOf relies on MessageInfo equality, and a message no longer in the list is skipped.
        // The + 1 skips the header: list index 3 is adapter position 4.
        int index = mMessages.indexOf(info);
        if (index >= 0) {
            getAdapter().notifyItemChanged(index + 1);
        }
    }

    public void clear() {
        mMessages.clear();
        mHasMore = false;
        getAdapter().notifyDataSetChanged();
    }

    public void scrollToEnd() {
        // With an empty list the count is 1, so this scrolls to the header.
        scrollToPosition(getAdapter().getItemCount() - 1);
    }

    /**
     * The long-press menu of message index: 复制, 删除, and for an own message that failed 重发
     * (sent again with offline push off when disablePush).
     */
    public void showItemPopMenu(final int index, final MessageInfo messageInfo, View view, final boolean disablePush) {
        // An index outside the list shows no menu.
        if (index < 0 || index >= mMessages.size()) {
            return;
        }
        PopupMenu menu = new PopupMenu(getContext(), view);
        menu.getMenu().add(0, 1, 0, "复制");
        menu.getMenu().add(0, 2, 1, "删除");
        // 重发 appears only for own messages whose send failed.
        if (messageInfo.isSelf() && messageInfo.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) {
            menu.getMenu().add(0, 3, 2, "重发");
        }
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 1:
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies getExtra, the same text the row shows in its body.
                        clipboard.setPrimaryClip(ClipData.newPlainText("message", messageInfo.getExtra()));
                        Toast.makeText(getContext(), "已复制", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        // Removal is asynchronous and happens only after local storage confirms
                        // the delete.
                        deleteMessage(messageInfo);
                        break;
                    case 3:
                        if (mMessageHandler != null) {
                            mMessageHandler.resend(messageInfo, disablePush);
                        }
                        break;
                }
                return true;
            }
        });
        menu.show();
    }

    private void deleteMessage(final MessageInfo messageInfo) {
        // Deletes from local storage only; on error the row stays and nothing is shown.
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(messageInfo.getTimMessage(), new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // post moves the list change onto this view's UI thread before the adapter is
                // notified.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // remove uses equality, so it finds the entry even if positions shifted
                        // after the menu opened.
                        mMessages.remove(messageInfo);
                        getAdapter().notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    private class MessageAdapter extends Adapter<ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Only position 0 is the header; the list contents never decide the type.
            return position == 0 ? TYPE_HEADER : TYPE_MESSAGE;
        }

        @Override
        public int getItemCount() {
            // One more than the list for the header, so an empty chat still has one row.
            return mMessages.size() + 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_HEADER) {
                View header = inflater.inflate(R.layout.qcloud_message_header, parent, false);
                header.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mMessageHandler != null) {
                            mMessageHandler.loadMore();
                        }
                    }
                });
                // The header needs no fields, so an anonymous holder is enough.
                return new ViewHolder(header) {
                };
            }
            return new MessageHolder(inflater.inflate(R.layout.qcloud_message_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (position == 0) {
                // Hiding alone would leave its space in the layout, so its height is also set to 0
                // when there is no more history.
                holder.itemView.setVisibility(mHasMore ? VISIBLE : GONE);
                holder.itemView.getLayoutParams().height = mHasMore ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
                return;
            }
            ((MessageHolder) holder).bind(mMessages.get(position - 1), position);
        }
    }

    private class MessageHolder extends ViewHolder {
        final TextView time;
        final ImageView leftAvatar;
        final ImageView rightAvatar;
        final LinearLayout content;
        final TextView status;
        final TextView body;

        MessageHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.message_time);
            leftAvatar = itemView.findViewById(R.id.left_avatar);
            rightAvatar = itemView.findViewById(R.id.right_avatar);
            content = itemView.findViewById(R.id.msg_content_ll);
            status = itemView.findViewById(R.id.message_status);
            body = itemView.findViewById(R.id.msg_body);
        }

        void bind(final MessageInfo info, int position) {
            int index = position - 1;
            // The first row always shows a time, and later rows show it when at least TIME_GAP
            // seconds passed since the row above: 1000 then 1299 hides it, 1000 then 1300 shows
            // it. Times are in seconds, hence the * 1000 for Date.
            boolean showTime = index == 0 || info.getMsgTime() - mMessages.get(index - 1).getMsgTime() >= TIME_GAP;
            time.setVisibility(showTime ? VISIBLE : GONE);
            time.setText(DateTimeUtil.getTimeFormatText(new Date(info.getMsgTime() * 1000)));

            boolean self = info.isSelf();
            ImageView avatar = self ? rightAvatar : leftAvatar;
            // The unused side's avatar is INVISIBLE rather than GONE, so it keeps its space in the
            // row.
            leftAvatar.setVisibility(self ? INVISIBLE : VISIBLE);
            rightAvatar.setVisibility(self ? VISIBLE : INVISIBLE);
            // Own rows show the logged-in user's head picture when a user is stored, otherwise the
            // message's face URL.
            String face = self && AppPreference.getUser() != null ? AppPreference.getUser().getHeadPic() : info.getFaceUrl();
            ImageLoader.display(getContext(), face, avatar);
            content.setGravity(self ? android.view.Gravity.END : android.view.Gravity.START);

            body.setText(info.getExtra());
            GradientDrawable bubble = new GradientDrawable();
            // 8dp converted to pixels with the screen density.
            bubble.setCornerRadius(8 * getResources().getDisplayMetrics().density);
            bubble.setColor(self ? mRightBubbleColor : mLeftBubbleColor);
            body.setBackground(bubble);

            // Rows are recycled, so every branch sets the status view's visibility; any other
            // status hides it.
            if (info.getStatus() == MessageInfo.MSG_STATUS_SENDING) {
                status.setVisibility(VISIBLE);
                status.setText("发送中");
            } else if (info.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL) {
                status.setVisibility(VISIBLE);
                status.setText("发送失败");
            } else {
                status.setVisibility(GONE);
            }

            body.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        // getAdapterPosition is read at click time, so it reflects inserts made
                        // after this row was bound.
                        mOnItemClickListener.onMessageLongClick(v, getAdapterPosition(), info);
                    }
                    return true;
                }
            });
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onUserIconClick(v, getAdapterPosition(), info);
                    }
                }
            });
        }
    }
}
