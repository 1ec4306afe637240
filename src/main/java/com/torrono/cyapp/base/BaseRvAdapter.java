package com.torrono.cyapp.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list: subclasses make the holders and fill each one in onBindData.
 * The list passed in is the one shown (a null list becomes an empty one).
 */
public abstract class BaseRvAdapter<T, VH extends BaseRvViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected List<T> list;

    public BaseRvAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list == null ? new ArrayList<>() : list;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindData(holder, list.get(position), position);
    }

    protected abstract void onBindData(VH holder, T item, int position);

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addDatas(List<T> datas) {
        if (datas != null) {
            list.addAll(datas);
        }
    }

    public void clearDatas() {
        list.clear();
    }
}
