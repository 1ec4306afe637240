/*
 * Lets subclasses give their content as a layout resource id or a ready View. onCreateView builds
 * the root from that and calls onBindView on it before handing it to the framework.
 */
package com.tencent.qcloud.ugckit.basic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment whose content comes from setLayout() (a layout id or a View); onBindView then wires it.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 设置contentView的View或者R.layout...
     */
    public abstract Object setLayout();

    /**
     * 初始化控件
     */
    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object layout = setLayout();
        View rootView;
        if (layout instanceof Integer) {
            // Passing false lets the fragment manager attach the view; the container supplies only
            // layout params.
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            rootView = (View) layout;
        } else {
            // Any other type, null included, fails only when the fragment's view is created, not
            // at compile time.
            throw new ClassCastException("type of setLayout() must be int or View!");
        }
        // Runs before onCreateView returns, so views must be looked up on rootView; getView() is
        // still null here.
        onBindView(savedInstanceState, rootView);
        return rootView;
    }
}
