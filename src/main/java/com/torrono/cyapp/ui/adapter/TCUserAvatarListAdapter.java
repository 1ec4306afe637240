/*
 * Keeps a LinkedList of viewers behind an avatar RecyclerView. It is filled in bulk from the
 * room's audience, then updated one viewer at a time as people join and leave. Both insert paths
 * check the anchor id and indexOf, so a user id appears at most once and the anchor never appears.
 * Taps are reported through the CRequestListener rather than handled here.
 */
package com.torrono.cyapp.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zendetor.lib.core.util.imageLoader.ImageLoader;

import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.live.TCSimpleUserInfo;
import com.torrono.cyapp.ui.live.liveroom.roomutil.commondef.AudienceInfo;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * The row of viewers' avatars in a live room, newest first, without the anchor and without
 * repeats. A tap hands "@nickname " to the listener, to start a message to that viewer.
 */
public class TCUserAvatarListAdapter extends RecyclerView.Adapter<TCUserAvatarListAdapter.AvatarViewHolder> {

    /** At most this many avatars are kept. */
    private static final int TOP_STORAGE_MEMBER = 50;

    private Context context;
    private String anchorUserId;
    /**
     * Index 0 is the newest joiner, and addItem trims from the tail.
     */
    private LinkedList<TCSimpleUserInfo> mUserAvatarList = new LinkedList<>();
    private CRequestListener<String> requestListener;

    public TCUserAvatarListAdapter(Context context, String anchorUserId) {
        this.context = context;
        this.anchorUserId = anchorUserId;
    }

    public void setRequestListener(CRequestListener<String> requestListener) {
        this.requestListener = requestListener;
    }

    /**
     * Replaces the row with the room's current audience.
     */
    public void setmUserAvatarList(ArrayList<AudienceInfo> audienceList) {
        // The row is rebuilt from scratch, and a null audience list leaves it empty.
        mUserAvatarList.clear();
        if (audienceList != null) {
            for (AudienceInfo info : audienceList) {
                // indexOf checks the entries added so far in this loop, so an audience list that
                // names the same id twice yields one avatar.
                if (!TextUtils.equals(info.userID, anchorUserId) && indexOf(info.userID) < 0) {
                    mUserAvatarList.add(new TCSimpleUserInfo(info.userID, info.userName, info.userAvatar));
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Puts a viewer who joined first. False for the anchor and for a viewer already shown.
     */
    public boolean addItem(TCSimpleUserInfo userInfo) {
        if (TextUtils.equals(userInfo.userid, anchorUserId) || indexOf(userInfo.userid) >= 0) {
            return false;
        }
        mUserAvatarList.addFirst(userInfo);
        // The size cap is applied here: with 50 shown, a 51st joiner goes to the front and the
        // oldest entry at the end drops off.
        if (mUserAvatarList.size() > TOP_STORAGE_MEMBER) {
            mUserAvatarList.removeLast();
        }
        notifyDataSetChanged();
        return true;
    }

    public void removeItem(String userId) {
        int index = indexOf(userId);
        if (index >= 0) {
            mUserAvatarList.remove(index);
            // Only the removed position is signalled, so the rows after it shift up by one without
            // a full redraw.
            notifyItemRemoved(index);
        }
    }

    /**
     * Linear scan comparing ids with TextUtils.equals, which treats two nulls as equal. Returns -1
     * when the id is absent.
     */
    private int indexOf(String userId) {
        for (int i = 0; i < mUserAvatarList.size(); i++) {
            if (TextUtils.equals(mUserAvatarList.get(i).userid, userId)) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AvatarViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
        TCSimpleUserInfo userInfo = mUserAvatarList.get(position);
        ImageLoader.display(context, userInfo.avatar, holder.ivAvatar, R.mipmap.bjzl_touxiang);
        holder.itemView.setOnClickListener(v -> {
            if (requestListener != null) {
                // The mention uses the nickname, or the user id when the nickname is empty. For
                // example it gives "@Ann " with a trailing space, ready for the message text.
                requestListener.successBackData("@" + (TextUtils.isEmpty(userInfo.nickname) ? userInfo.userid : userInfo.nickname) + " ");
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUserAvatarList.size();
    }

    static class AvatarViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAvatar;

        AvatarViewHolder(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
