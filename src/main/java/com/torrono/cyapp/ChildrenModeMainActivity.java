package com.torrono.cyapp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.model.event.ChildrenModeEvent;
import com.torrono.cyapp.ui.fragment.VideoListFragment;
import com.torrono.cyapp.ui.user.ChildrenModeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen while children mode is on: only the recommended feed (its player's ControllerView
 * hides the comment box, the action icons and the follow button in this mode) and 恢复正常模式,
 * which leads to ChildrenModeActivity to close the mode. Once closed, the normal main screen comes
 * back.
 */
public class ChildrenModeMainActivity extends BaseActivity {

    @Override
    public Object setLayout() {
        return R.layout.activity_children_mode_main;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        // The other screens were closed when the mode opened: this is the home, with nothing to go back to.
        back.setVisibility(View.GONE);
        setTitleStr("青少年模式");
        setRightStr("恢复正常模式");
        right.setOnClickListener(v -> startActivity(ChildrenModeActivity.class));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new VideoListFragment()).commit();
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChildrenModeEvent event) {
        if (!event.isOpen()) {
            startActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
