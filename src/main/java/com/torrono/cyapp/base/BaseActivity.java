/*
 * Base class for this app's activities. onCreate registers the activity with ActivityCollector,
 * hides the action bar and builds the root view from setLayout(). It then binds ButterKnife
 * fields, looks up the optional back, title and right header views, and runs the subclass's
 * onBindView before wiring the back button. onDestroy releases the binding and unregisters the
 * activity. The class also offers a permission flow, where verifyPermissions either requests
 * needPermissions() or calls afterPermissions() at once, and onRequestPermissionsResult calls
 * afterPermissions() again once everything is granted. The remaining helpers gate actions on login
 * state and open the video player for a video id.
 */
package com.torrono.cyapp.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.zendetor.lib.core.app.ActivityCollector;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.LoginWithCheckListener;
import com.torrono.cyapp.model.VideoModel;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.txvideo.play.TCVodPlayerActivity;
import com.torrono.cyapp.ui.user.LoginActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set in onCreate and released in onDestroy; it stays null if onCreate fails before binding,
     * which is why onDestroy checks it.
     */
    private Unbinder mUnbinder = null;
    protected View rootView;
    /**
     * These three are null when the layout has no view with the matching id, so every helper that
     * touches them checks for null first.
     */
    protected View back;
    protected TextView title, right;
    /**
     * Used both when requesting and when filtering results in onRequestPermissionsResult, so the
     * two have to stay the same value.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * 初始化控件
     */
    public abstract void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView);

    /**
     * 设置contentView的View或者R.layout...
     */
    public abstract Object setLayout();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // An Integer is taken as a layout resource id and inflated with no parent; a View is used
        // as it is; any other value, including null, throws.
        if (setLayout() instanceof Integer) {
            rootView = getLayoutInflater().inflate((Integer) setLayout(), null, false);
        } else if (setLayout() instanceof View) {
            rootView = (View) setLayout();
        } else {
            throw new ClassCastException("type of setLayout() must be int or View!");
        }
        setContentView(rootView);
        // Binding happens before onBindView so that subclasses' @BindView fields are already set
        // when they use them.
        mUnbinder = ButterKnife.bind(this, rootView);
        back = rootView.findViewById(R.id.back);
        title = rootView.findViewById(R.id.title);
        right = rootView.findViewById(R.id.right);
        onBindView(savedInstanceState, rootView);
        // Runs after onBindView, so any click listener a subclass puts on the back view in
        // onBindView is replaced by the finish() listener; to change this, override back().
        back();
    }

    protected void back() {
        if (back == null) {
            return;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTitleStr(CharSequence text) {
        if (title == null) {
            return;
        }
        title.setVisibility(View.VISIBLE);
        title.setText(text);
    }

    protected void setRightStr(CharSequence text) {
        if (right == null) {
            return;
        }
        right.setVisibility(View.VISIBLE);
        right.setText(text);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
        ActivityCollector.removeActivity(this);
    }

    /**
     * 添加需要请求的权限
     */
    protected String[] needPermissions() {
        // An empty array makes checkPermissions return true, so verifyPermissions calls
        // afterPermissions() straight away with no request.
        return new String[]{};
    }

    /**
     * 准备请求权限
     */
    public void verifyPermissions(Activity activity) {
        // Any exception is printed and swallowed, in which case neither the request nor
        // afterPermissions() happens.
        try {
            if (!checkPermissions(needPermissions())) {
                ActivityCompat.requestPermissions(activity, needPermissions(), REQUEST_EXTERNAL_STORAGE);
            } else {
                afterPermissions();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 验证是否有权限
     */
    private boolean checkPermissions(String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean result = true;
        for (String permission : permissions) {
            // The &= means all permissions must be granted; for two permissions with one denied
            // the result is false and the whole array is requested again.
            result &= ContextCompat.checkSelfPermission(getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this class's own request counts, and an empty (cancelled) grantResults is no grant;
        // any partial denial skips afterPermissions() with nothing else done.
        boolean result = requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0;
        for (int r : grantResults) {
            result &= r == PackageManager.PERMISSION_GRANTED;
        }
        if (result) {
            afterPermissions();
        }
    }

    /**
     * 权限请求之后执行的方法
     */
    protected void afterPermissions() {
    }

    // 一些简单的Activity处理方法
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(BaseActivity.this, cls));
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(BaseActivity.this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 检查登录状态
     */
    protected void loginWithCheck(LoginWithCheckListener listener) {
        // When logged out the listener is never called, and nothing re-runs it after login, so the
        // user has to repeat the action.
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

    protected void goVideoDetail(String videoId, final Context context) {
        // A blank id does nothing; a non-numeric id makes Long.parseLong throw
        // NumberFormatException before any request is sent.
        if (StringUtils.isBlank(videoId)) {
            return;
        }
        VideoConn.getVideoDetail(Long.parseLong(videoId), new ISuccess<VideoModel>() {
            @Override
            public void onSuccess(VideoModel response) {
                // A null response ends the callback quietly, with no navigation and no error
                // shown.
                if (response == null) {
                    return;
                }

                // The player gets a one-item list holding just this video; an ArrayList is
                // Serializable, so the cast in the extras holds.
                List<VideoModel> modelList = new ArrayList<>();
                modelList.add(response);

                // The Intent is built with the given context but started through this activity's
                // startActivity.
                Intent mIntent = new Intent(context, TCVodPlayerActivity.class);
                mIntent.putExtra("play_url", response.getVideoUrl());
                mIntent.putExtra("pusher_id", response.getUid());
                // When the nickname is null the uid is shown in its place.
                mIntent.putExtra("pusher_name", response.getNickName() == null ? response.getUid() : response.getNickName());
                mIntent.putExtra("pusher_avatar", response.getHeadPic());
                mIntent.putExtra("cover_pic", response.getVideoCoverUrl());
                mIntent.putExtra("timestamp", response.getCreateDate());
                mIntent.putExtra("txlive_info_list", (Serializable) modelList);
                startActivity(mIntent);
            }
        });
    }
}
