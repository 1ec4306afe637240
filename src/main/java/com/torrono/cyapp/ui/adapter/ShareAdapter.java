/*
 * Shows ShareBean entries in item_share rows, each with an icon rendered as text, a label and a
 * background resource. Rows are created in onCreateViewHolder and filled in onBindData, and the
 * list and context come from BaseRvAdapter.
 */
package com.torrono.cyapp.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseRvAdapter;
import com.torrono.cyapp.base.BaseRvViewHolder;
import com.torrono.cyapp.model.ShareBean;

import java.util.List;

public class ShareAdapter extends BaseRvAdapter<ShareBean, ShareAdapter.ShareViewHolder> {


    public ShareAdapter(Context context, List<ShareBean> list) {
        super(context, list);
    }

    @Override
    protected void onBindData(ShareViewHolder holder, ShareBean model, int position) {
        // The icon is set through setText with the value of getIconRes, so it appears as text in
        // tvIcon rather than as an image, while the background resource from getBgRes goes on the
        // separate viewBg.
        holder.tvIcon.setText(model.getIconRes());
        holder.tvText.setText(model.getText());
        holder.viewBg.setBackgroundResource(model.getBgRes());
    }

    @Override
    @NonNull
    public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
        return new ShareViewHolder(view);
    }


    public class ShareViewHolder extends BaseRvViewHolder {

        @BindView(R.id.tv_icon)
        TextView tvIcon;
        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.view_bg)
        View viewBg;

        public ShareViewHolder(View itemView) {
            super(itemView);
        }
    }
}
