/*
 * Builds the emoji panel: a grid over the shared emoji list from FaceManager, each cell showing
 * the emoji character, plus a separate delete view. Taps on a cell or on delete go to the single
 * OnEmojiClickListener set through setListener. With no listener set they do nothing, so
 * setListener may be called before or after the view is created.
 */
package com.tencent.qcloud.tim.uikit.component.face;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.BaseFragment;

import java.util.List;

/**
 * The emoji panel: a grid of the app's emoji and a delete key.
 */
public class FaceFragment extends BaseFragment {

    public interface OnEmojiClickListener {
        void onEmojiDelete();

        void onEmojiClick(Emoji emoji);

        void onCustomFaceClick(int groupIndex, Emoji emoji);
    }

    private OnEmojiClickListener listener;

    public void setListener(OnEmojiClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qcloud_face_fragment, container, false);
        // The same list object is read by getView and by the click handler, so a grid position
        // maps directly to its Emoji.
        final List<Emoji> emojis = FaceManager.getEmojiList();
        GridView grid = view.findViewById(R.id.face_grid);
        grid.setAdapter(new ArrayAdapter<Emoji>(getContext(), R.layout.qcloud_face_item, emojis) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // A recycled cell is reused as it is and only its text is replaced; the cast
                // assumes the item layout's root is a TextView.
                TextView item = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.qcloud_face_item, parent, false));
                item.setText(emojis.get(position).getEmojiUnicode());
                return item;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (listener != null) {
                    listener.onEmojiClick(emojis.get(position));
                }
            }
        });
        // The delete view carries no emoji; it only tells the listener to remove one.
        view.findViewById(R.id.face_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmojiDelete();
                }
            }
        });
        return view;
    }
}
