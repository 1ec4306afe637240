/*
 * Declares a RecyclerView adapter over UserBean entries whose rows inflate item_private_letter,
 * with a holder exposing an avatar image and a nickname text view. The data list and context come
 * from BaseRvAdapter, and the holder's fields are assigned through
 * PrivateLetterAdapter$PrivateLetterViewHolder_ViewBinding.
 */
package com.torrono.cyapp.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseRvAdapter;
import com.torrono.cyapp.base.BaseRvViewHolder;
import com.torrono.cyapp.model.UserBean;

import java.util.List;

public class PrivateLetterAdapter extends BaseRvAdapter<UserBean, PrivateLetterAdapter.PrivateLetterViewHolder> {
    public PrivateLetterAdapter(Context context, List<UserBean> list) {
        super(context, list);
    }

    @Override
    @NonNull
    public PrivateLetterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the row's layout params while
        // leaving attachment to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_private_letter, parent, false);
        return new PrivateLetterViewHolder(view);
    }

    @Override
    protected void onBindData(PrivateLetterViewHolder holder, UserBean model, int position) {

    }

    public class PrivateLetterViewHolder extends BaseRvViewHolder{

        @BindView(R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_nickname)
        TextView tvName;
        public PrivateLetterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
