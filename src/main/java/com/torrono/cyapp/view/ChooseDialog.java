/*
 * A bottom dialog listing the given strings in a non-scrolling RecyclerView with a thin grey
 * divider between rows, plus a cancel button. Tapping a row passes its position to the
 * DialogItemListener and then closes the dialog. The list and adapter are built in onBindView,
 * from the data given to the constructor.
 */
package com.torrono.cyapp.view;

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
import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.DialogItemListener;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择性的弹窗
 */
public class ChooseDialog extends AppBottomDialog {
    private DialogItemListener listener;
    RecyclerView recyclerView;

    private List<String> mData;
    private Context mContext;
    /**
     * Backed directly by mData, so the positions reported to the listener are indexes into that
     * list.
     */
    BaseQuickAdapter adapter;

    public void setDialogItemListener(DialogItemListener listener) {
        this.listener = listener;
    }

    public ChooseDialog(@NonNull Context context, List<String> mData) {
        super(context);
        this.mContext = context;
        // A null list becomes an empty one, so the adapter still builds and shows only the cancel
        // button.
        if (mData == null) {
            this.mData = new ArrayList<>();
        } else {
            this.mData = mData;
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.choose_dialog;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(mContext);
        // Scrolling is off, so every item must fit in the dialog's height. Rows that do not fit
        // are not reachable.
        customLinearLayoutManager.setScrollEnabled(false);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(customLinearLayoutManager);
        // Dividers are 1dp thick, taken from the dp_1 dimension resource.
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(mContext).color(Color.parseColor("#e5e5e5"))
                .sizeResId(R.dimen.dp_1).build();
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_choose_dialog, mData) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv, item);
            }
        };
        // The listener runs before the dismiss, so it sees the dialog still showing. Example:
        // tapping the third row reports position 2.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            if (listener != null)
                listener.click(position);

            // The isShowing check means the listener may have closed the dialog already, in which
            // case dismiss is skipped.
            if (ChooseDialog.this.isShowing()) {
                ChooseDialog.this.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
