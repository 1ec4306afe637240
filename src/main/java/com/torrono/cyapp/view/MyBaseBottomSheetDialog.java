/*
 * Configures a bottom-sheet dialog so that its sheet opens fully expanded at a fixed height, by
 * default half the screen. onCreate applies getHeight() to the sheet container as both layout
 * height and peek height, then binds ButterKnife views, and dismiss releases those bindings.
 * Subclasses can override getHeight() or call setHeight() after onCreate to fit the sheet to a
 * child view.
 */
package com.torrono.cyapp.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torrono.cyapp.R;

public class MyBaseBottomSheetDialog extends BottomSheetDialog {

    private FrameLayout bottomSheet;
    public BottomSheetBehavior<FrameLayout> behavior;

    private Unbinder mUnbinder = null;
    protected Context mContext;

    public MyBaseBottomSheetDialog(@NonNull Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // The container is the frame BottomSheetDialog wraps the content in. If it is absent,
        // height, behavior and expansion are all skipped and behavior stays null.
        bottomSheet = getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            // A subclass returning zero or less from getHeight() keeps the container's own height
            // and the default peek height.
            if (getHeight() > 0) {
                layoutParams.height = getHeight();
            }
            bottomSheet.setLayoutParams(layoutParams);
            behavior = BottomSheetBehavior.from(bottomSheet);
            if (getHeight() > 0) {
                behavior.setPeekHeight(getHeight());
            }
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        // The dialog is both binding target and view source, so annotated fields of subclasses are
        // looked up in the dialog's own content.
        mUnbinder = ButterKnife.bind(this, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Clearing the unbinder stops a later dismiss from unbinding a second time.
            mUnbinder = null;
        }
    }

    /**
     * For example, a display 1920 pixels high gives 960, and a height of 1921 also gives 960
     * because integer division drops the odd pixel.
     */
    protected int getHeight() {
        // 屏幕高度的一半
        return mContext.getResources().getDisplayMetrics().heightPixels / 2;
    }

    protected void setHeight(final View view){
        // This does nothing unless onCreate found the container, because bottomSheet and behavior
        // are only set there.
        if(bottomSheet!=null) {
            // 布局完成后按view的实际高度调整弹窗高度
            bottomSheet.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so the resize happens
                    // once and uses the height the view has after layout.
                    bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int vHeight = view.getHeight();

                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
                    layoutParams.height = vHeight;
                    bottomSheet.setLayoutParams(layoutParams);
                    behavior.setPeekHeight(vHeight);
                }
            });
        }
    }
}
