/*
 * Binds a subclass holder's annotated view fields to the item view as soon as it is constructed.
 */
package com.torrono.cyapp.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public class BaseRvViewHolder extends RecyclerView.ViewHolder {

    public BaseRvViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

}
