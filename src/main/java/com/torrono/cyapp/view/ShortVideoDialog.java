/*
 * Builds the dialog itself in onCreateDialog from the dialog_short_video layout and makes this
 * fragment the click listener of its three entries. onClick starts the chosen activity and then
 * dismisses.
 */
package com.torrono.cyapp.view;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torrono.cyapp.R;
import com.torrono.cyapp.ui.live.MomActivity;
import com.torrono.cyapp.ui.live.TCAnchorPrepareActivity;

/**
 * Framework dialog fragment at the bottom of the screen offering a short video recording or a live
 * broadcast; each choice closes it.
 */
public class ShortVideoDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's own layout size is dropped; the window size set
        // below replaces it.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_short_video, null);
        dialog.setContentView(view);
        // Touching outside closes it, in addition to the cancel entry.
        dialog.setCanceledOnTouchOutside(true);
        view.findViewById(R.id.lay_record).setOnClickListener(this);
        view.findViewById(R.id.lay_live).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full width and only as tall as its content; with bottom gravity this docks the sheet
            // at the lower edge of the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_record:
                Intent record = new Intent(getActivity(), MomActivity.class);
                // MomActivity receives the extra TYPE with value 1; the live entry passes no
                // extra.
                record.putExtra("TYPE", 1);
                startActivity(record);
                break;
            case R.id.lay_live:
                startActivity(new Intent(getActivity(), TCAnchorPrepareActivity.class));
                break;
        }
        // Reached for every id, so tv_cancel, which has no case, just closes the dialog.
        dismiss();
    }
}
