/*
 * Butter Knife binding for ChildrenModeTipsDialog that finds the cancel and go views in the source
 * view and sends their clicks to the dialog's onClick. It keeps the target and both views so that
 * unbind can detach the listeners and drop the references.
 */
package com.torrono.cyapp.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrono.cyapp.R;

public class ChildrenModeTipsDialog_ViewBinding implements Unbinder {
    private ChildrenModeTipsDialog target;

    private View cancelView;
    private View goView;

    @UiThread
    public ChildrenModeTipsDialog_ViewBinding(final ChildrenModeTipsDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The string names the
        // method in that error message.
        view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
        cancelView = view;
        // The debouncing listener drops rapid repeat taps before they reach the dialog, so a
        // double tap does not dismiss twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.lay_go, "method 'onClick'");
        goView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Guards against a second unbind. The target is cleared first, so any later call fails
        // here instead of touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        goView.setOnClickListener(null);
        goView = null;
    }
}
