package com.tencent.qcloud.tim.uikit.base;

import android.support.v4.app.Fragment;

/**
 * Base of the chat UI fragments.
 */
public class BaseFragment extends Fragment {
}
