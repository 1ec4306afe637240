/*
 * Base class for this app's fragments, following the same pattern as the activity base. onAttach
 * caches the host activity. onCreateView builds the root from setLayout(), binds ButterKnife and
 * calls onBindView, and onDestroyView releases the binding. The class also provides login-gated
 * helpers.
 */
package com.torrono.cyapp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.torrono.cyapp.listener.LoginWithCheckListener;
import com.torrono.cyapp.ui.user.LoginActivity;

public abstract class BaseFragment extends Fragment {

    private Unbinder mUnbinder = null;
    protected FragmentActivity _mActivity = null;
    protected View rootView;
    protected boolean isEvent;
    private View back;


    /**
     * 初始化控件
     */
    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    /**
     * 设置contentView的View或者R.layout...
     */
    public abstract Object setLayout();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached once when the fragment is attached, so subclasses can reach the host activity
        // without calling getActivity() each time.
        _mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (setLayout() instanceof Integer) {
            // The layout is inflated against container so it gets the parent's layout params, but
            // with attach false, because the fragment system adds the returned view itself.
            rootView = inflater.inflate((Integer) setLayout(), container, false);
        } else if (setLayout() instanceof View) {
            rootView = (View) setLayout();
        } else {
            // Any value other than an int resource or a View, null included, fails here when the
            // view is created.
            throw new ClassCastException("type of setLayout() must be int or View!");
        }
        mUnbinder = ButterKnife.bind(this, rootView);
        onBindView(savedInstanceState, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding is released in onDestroyView, not in onDestroy, because a fragment can
        // outlive its view and get a new one in a later onCreateView.
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    // 一些简单的Activity处理方法
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getContext(), cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 检查登录状态
     */
    protected void loginWithCheck(LoginWithCheckListener listener) {
        // When logged out, this opens LoginActivity and never calls the listener.
        if (!AppPreference.isLogin()) {
            startActivity(LoginActivity.class);
        } else {
            if (listener != null) {
                listener.goOn();
            }
        }
    }

    protected UserInfo userInfo() {
        return AppPreference.getUser();
    }
}
