/*
 * Shows a bottom-sheet panel where the user picks one of four beauty effects and sets its strength
 * with a single shared SeekBar. Tapping an effect row stores that type in the PreBeautyModel,
 * moves the bar to that effect's saved progress and highlights its label. Dragging the bar writes
 * the new value into the field for the current type and passes the whole model to the registered
 * CRequestListener. The isChange flag sits between initBeauty and the bar listener, so moving the
 * bar by code reports nothing back. Reset sets the type to -1, reports the model and closes the
 * panel.
 */
package com.torrono.cyapp.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torrono.cyapp.R;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.PreBeautyModel;
import com.tencent.qcloud.ugckit.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜效果弹窗
 */
public class BeautyDialog extends MyBaseBottomSheetDialog implements View.OnClickListener {

    private SeekBar top_sb;
    private LinearLayout gh_layout, zr_layout, mb_layout, hr_layout, reset_layout;
    private List<TextView> textViewList = new ArrayList<>();
    private TextView gh_tv, zr_tv, mb_tv, hr_tv;
    private CRequestListener<PreBeautyModel> mCRequestListener;
    private PreBeautyModel mPreBeautyModel;
    /**
     * Set by initBeauty just before a programmatic setProgress, so the next onProgressChanged only
     * clears it and skips writing the model and calling back.
     */
    private boolean isChange;

    public BeautyDialog(@NonNull Context context, PreBeautyModel preBeautyModel) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pre_beauty, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        top_sb = view.findViewById(R.id.top_sb);
        reset_layout = view.findViewById(R.id.reset_layout);
        reset_layout.setOnClickListener(this);
        gh_layout = view.findViewById(R.id.gh_layout);
        zr_layout = view.findViewById(R.id.zr_layout);
        mb_layout = view.findViewById(R.id.mb_layout);
        hr_layout = view.findViewById(R.id.hr_layout);

        gh_layout.setOnClickListener(this);
        zr_layout.setOnClickListener(this);
        mb_layout.setOnClickListener(this);
        hr_layout.setOnClickListener(this);

        gh_tv = view.findViewById(R.id.gh_tv);
        zr_tv = view.findViewById(R.id.zr_tv);
        mb_tv = view.findViewById(R.id.mb_tv);
        hr_tv = view.findViewById(R.id.hr_tv);
        textViewList.add(gh_tv);
        textViewList.add(zr_tv);
        textViewList.add(mb_tv);
        // The list order must match the type codes 0 to 3 used by initBeauty, because
        // changeTextColor treats the type as an index into this list.
        textViewList.add(hr_tv);

        mPreBeautyModel = preBeautyModel;
        // With a null model no type is selected, no label is highlighted, and bar moves never
        // reach the listener.
        if (mPreBeautyModel != null)
            initBeauty(mPreBeautyModel.getType());
        // No listener saw that first move, so there is no callback left to skip.
        isChange = false;

        // The listener is attached after the first initBeauty call, so setting the starting
        // progress never reaches it.
        top_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: type 0 is at 40 and the user taps the row for type 1, saved at 70.
                // initBeauty sets the flag, setProgress(70) lands here, and the flag is only
                // cleared, so progress 70 is not written back and nothing is sent.
                if (!isChange) {
                    if (mPreBeautyModel != null && mCRequestListener != null) {
                        switch (mPreBeautyModel.getType()) {
                            case 0:
                                mPreBeautyModel.setProgressGh(progress);
                                break;
                            case 1:
                                mPreBeautyModel.setProgressZr(progress);
                                break;
                            case 2:
                                mPreBeautyModel.setProgressMb(progress);
                                break;
                            case 3:
                                mPreBeautyModel.setProgressHr(progress);
                                break;

                            default:
                                break;
                        }
                        // The whole model goes out each time, not just the changed value, so the
                        // receiver can read every effect's progress together with the current
                        // type.
                        mCRequestListener.successBackData(mPreBeautyModel);
                    }
                } else {
                    isChange = false;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Stores the type first, so later bar moves write into that effect's field. Any value other
     * than 0 to 3 moves the bar to 0.
     */
    private void initBeauty(int type) {
        mPreBeautyModel.setType(type);
        int progress = 0;
        switch (type) {
            case 0:
                progress = mPreBeautyModel.getProgressGh();
                break;
            case 1:
                progress = mPreBeautyModel.getProgressZr();
                break;
            case 2:
                progress = mPreBeautyModel.getProgressMb();
                break;
            case 3:
                progress = mPreBeautyModel.getProgressHr();
                break;

            default:
                break;
        }

        // Only a real change fires onProgressChanged, which clears the flag again.
        isChange = top_sb.getProgress() != progress;
        // If the value is unchanged, SeekBar fires no callback, which is why the flag above is set
        // only when the value differs.
        top_sb.setProgress(progress);
        changeTextColor(type);
    }


    public BeautyDialog setRequestListener(CRequestListener<PreBeautyModel> listener) {
        mCRequestListener = listener;
        return this;
    }

    /**
     * Exactly one label turns green, the one whose position equals the index. An index of -1 or
     * above 3 turns all four white.
     */
    private void changeTextColor(int index) {
        for (int i = 0; i < textViewList.size(); i++) {
            if (i == index) {
                textViewList.get(i).setTextColor(mContext.getResources().getColor(R.color.ugckit_color_green));
            } else {
                textViewList.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    protected int getHeight() {
        // Fixed sheet height of 240dp, converted to pixels for the current screen density.
        return (int) ScreenUtils.dp2px(getContext(), 240);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reset_layout:
                // Without a listener, reset does nothing, and the panel is not even dismissed.
                if (mCRequestListener != null) {
                    dismiss();
                    // -1 matches none of the four cases, so it tells the receiver that no effect
                    // is selected.
                    mPreBeautyModel.setType(-1);
                    mCRequestListener.successBackData(mPreBeautyModel);
                }
                break;
            case R.id.gh_layout:
                initBeauty(0);
                break;
            case R.id.zr_layout:
                initBeauty(1);
                break;
            case R.id.mb_layout:
                initBeauty(2);
                break;
            case R.id.hr_layout:
                initBeauty(3);
                break;

            default:
                break;
        }
    }
}
