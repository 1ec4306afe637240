/*
 * Shows a bottom dialog listing the given strings, one row each, and reports the tapped row's
 * index to a DialogItemListener before closing. The constructor stores the data. The base dialog
 * inflates the layout from setLayout and runs onBindView, which builds the list, its dividers and
 * the cancel button. setDialogItemListener can be called any time before a tap, since the click
 * handler reads the field only when a row is tapped.
 */
package com.tencent.qcloud.ugckit.component.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.zendetor.lib.core.ui.dialogFragment.AppBottomDialog;
import cn.zendetor.lib.core.ui.recycler.CustomLinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.qcloud.ugckit.DialogItemListener;
import com.tencent.qcloud.ugckit.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChooseDialog extends AppBottomDialog {
    RecyclerView          recyclerView;
    BaseQuickAdapter      adapter;
    private Context       mContext;
    private List<String>  mData;
    private DialogItemListener listener;
    public void setDialogItemListener(DialogItemListener listener) {
        this.listener = listener;
    }

    public ChooseDialog(@NonNull Context context, List<String> data) {
        super(context);
        mContext = context;
        // A null list becomes an empty one, so the adapter always gets a list and the dialog shows
        // no rows instead of failing.
        if(data == null){
            mData = new ArrayList<>();
        } else {
            mData = data;
        }

    }
    @Override
    public Object setLayout() {
        return R.layout.choose_dialog;
    }
    @Override
    public void onBindView(@Nullable Bundle bundle, @NonNull View view) {
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(mContext);
        // Scrolling is turned off, so rows beyond the dialog's height cannot be scrolled into
        // view.
        linearLayoutManager.setScrollEnabled(false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(mContext).color(Color.parseColor("#e5e5e5"))
                .sizeResId(R.dimen.dp_1)
                .build());
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_dialog, mData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv, item);
            }
        };
        // The position is the row's index in mData. With no listener set, a tap only closes the
        // dialog.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            if(listener != null){
                listener.click(position);
            }
           if(isShowing()) dismiss();
        });
        recyclerView.setAdapter(adapter);

    }

}
