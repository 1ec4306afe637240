/*
 * Screen where the user types feedback text, optionally attaches images, and submits them. Each
 * text change updates a character counter, the submit button's look and clickability, and the
 * question stored on a shared FeedbackDto. Images come from the camera or the album once the
 * permission check has run; each chosen file is uploaded, and the returned URL is inserted at the
 * front of imagesList. The grid shows the last entry of imagesList as the add-image cell, so the
 * real images are every entry but the last. On submit, the list without that last entry and the
 * trimmed contact go into the DTO and are sent; success shows a toast and closes the screen.
 */
package com.torrono.cyapp.ui.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.upload.QiniuUploadManage;
import cn.zendetor.lib.core.util.upload.UploadListener;
import cn.zendetor.lib.core.util.upload.UploadType;
import cn.zendetor.lib.core.util.utils.PathUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.dto.FeedbackDto;
import com.torrono.cyapp.listener.DialogItemListener;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.view.ChooseDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingFeedbackActivity extends BaseActivity implements UploadListener {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.contact)
    EditText contact;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.img_rv)
    RecyclerView imgRv;

    /**
     * Backs the image grid over imagesList; it is created in onBindView and rebound by success()
     * after each upload.
     */
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    private ChooseDialog dialog;
    /**
     * Shared between steps: the text watcher writes the question as the user types, and
     * onClickSubmit fills in images and contact just before sending.
     */
    private FeedbackDto feedbackDto = new FeedbackDto();
    /**
     * Starts with one empty string, the placeholder drawn as the add-image cell. Uploads insert at
     * index 0 so the placeholder stays last; after two uploads the list is [url2, url1, ""].
     */
    private List<String> imagesList = new ArrayList<String>(){
        {add("");}
    };



    /**
     * Set when the camera is launched and read again in onActivityResult to rebuild the photo's
     * Uri, because the camera result intent is not used to locate the image.
     */
    File tempFile;

    @OnClick(R.id.submit)
    void onClickSubmit() {
        // Works on a copy so dropping the placeholder does not change the list the grid is
        // showing; [a, b, ""] becomes [a, b].
        List<String> imagesList_new = new ArrayList<>(imagesList);
        imagesList_new.remove(imagesList_new.size() - 1);

        feedbackDto.setImagesList(imagesList_new);
        feedbackDto.setContact(contact.getText().toString().trim());


        // Only the success path is handled here: it shows a toast and closes the activity.
        UserConn.insertFeedback(feedbackDto, new ISuccess<String>() {
            @Override
            public void onSuccess(String s) {
                AppToast.show("提交成功");
                finish();
            }
        });

    }

    /**
     * Returned by needPermissions: storage access for the photo file and picked images, and camera
     * access for capture.
     */
    public String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * 权限组
     */
    @Override
    protected String[] needPermissions() {
        return NEEDED_PERMISSIONS;
    }

    /**
     * 权限执行后
     */
    @Override
    protected void afterPermissions() {
        // Builds a new two-option dialog each time it runs; position 0 opens the camera and any
        // other position opens the album, and both dismiss the dialog.
        dialog = new ChooseDialog(this, new ArrayList<String>() {{
            add("拍照");
            add("从相册选择");
        }});
        dialog.setDialogItemListener(new DialogItemListener() {
            @Override
            public void click(int position) {
                if (position == 0) {
                    getPicFromCamera();
                    dialog.dismiss();
                } else {
                    getPicFromAlbm();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }


    //拍照获取图片
    private void getPicFromCamera() {
        // The camera writes the full-size image into this file, named after the current time in
        // milliseconds, at the root of external storage.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.torrono.cyapp.fileprovider", tempFile));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Request code 1 selects the camera branch of onActivityResult; the album uses 2.
        startActivityForResult(intent, 1);
    }

    //从相册获取图片
    private void getPicFromAlbm() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches resolve the Uri to a file path and upload that file with this activity as
        // the UploadListener. Any exception is printed and swallowed, so a failed pick or upload
        // adds nothing to the grid.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(this, "com.torrono.cyapp.fileprovider", tempFile);
                } else {
                    uri = Uri.fromFile(tempFile);
                }
                try {
                    String path = PathUtils.getPath(this, uri);
                    File file = new File(path);
                    QiniuUploadManage.getInstance().upload(file, UploadType.AVATAR, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // For ACTION_PICK, the result intent's data is the Uri of the chosen image.
                Uri uri = data.getData();
                try {
                    String path = PathUtils.getPath(this, uri);
                    File file = new File(path);
                    QiniuUploadManage.getInstance().upload(file, UploadType.AVATAR, this, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


    @Override
    public void success(String url) {
        // Inserting at index 0 keeps the placeholder last; setNewData then rebinds the whole grid.
        imagesList.add(0, url);
        adapter.setNewData(imagesList);
    }



    @Override
    public Object setLayout() {
        return R.layout.activity_setting_feedback;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("建议反馈");
        // Disabled until there is text (the binding's click listener made it clickable).
        submit.setClickable(false);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // For example, typing "ab" gives length 2: the button gets the normal background,
                // becomes clickable, and the tip reads "2/200". Clearing the text disables it
                // again. The counter uses the untrimmed length, while the stored question is
                // trimmed.
                if (charSequence.length() > 0) {
                    submit.setBackgroundResource(R.drawable.bg_bt_noma);
                    submit.setClickable(true);
                } else {
                    submit.setBackgroundResource(R.drawable.bg_bt_disabled);
                    submit.setClickable(false);
                }
                tvTips.setText(String.format("%d/200", charSequence.length()));
                feedbackDto.setQuestion(charSequence.toString().trim());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }


        });

        // Four images per row.
        imgRv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img, imagesList) {
            @Override
            protected void convert(final BaseViewHolder helper, String item) {
                ImageView img = helper.getView(R.id.img);
                ImageView del = helper.getView(R.id.del);
                // The last position is the placeholder. It shows the add icon with no delete
                // button, and tapping it starts the permission check.
                if (helper.getLayoutPosition() == imagesList.size() - 1) {
                    img.setImageResource(R.mipmap.jyfk_tianjiatup);
                    del.setVisibility(View.GONE);
                    helper.itemView.setOnClickListener(v -> verifyPermissions(SettingFeedbackActivity.this));

                } else {
                    ImageLoader.display(SettingFeedbackActivity.this, item, img);
                    del.setVisibility(View.VISIBLE);
                    // Clears the listener because a recycled row may still carry the add-cell
                    // listener from when it showed the placeholder.
                    helper.itemView.setOnClickListener(null);
                }

                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is read at click time, so the row is removed at its
                        // current index rather than the index it had when it was bound.
                        imagesList.remove(helper.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });

            }
        };

        imgRv.setAdapter(adapter);

        KeyboardUtils.hideSoftInput(this);


    }
}
