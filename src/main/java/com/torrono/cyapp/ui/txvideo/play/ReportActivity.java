/*
 * Collects a report on a video or a live room and sends it with VideoConn.videoReport. The report
 * holds free text, uploaded image URLs and one reason category. onBindView copies the intent
 * extras into reportModel. It also wires a text watcher that enables submit, builds an image grid
 * that ends in an "add" tile, and loads the reason categories into a single-select tag layout.
 * Tapping the add tile starts the permission check, and afterPermissions offers camera or album.
 * onActivityResult uploads the chosen file through QiniuUploadManage, and success inserts the
 * returned URL ahead of the add tile. Submit drops the add tile, requires a chosen reason, maps
 * the tag's index to its category id and sends the model. A successful send closes the screen.
 */
package com.torrono.cyapp.ui.txvideo.play;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.LayoutInflater;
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
import com.torrono.cyapp.listener.DialogItemListener;
import com.torrono.cyapp.model.ReportCategory;
import com.torrono.cyapp.model.ReportModel;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.view.ChooseDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as the UploadListener for its own uploads, so each finished upload arrives in success with
 * the file's URL.
 */
public class ReportActivity extends BaseActivity implements UploadListener {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.img_rv)
    RecyclerView imgRv;
    @BindView(R.id.flow_layout)
    TagFlowLayout flowLayout;

    /**
     * Built over imagesList itself, so edits to that list show after the adapter is notified.
     */
    private BaseQuickAdapter<String, BaseViewHolder> adapter;
    /**
     * Filled step by step before sending: ids and type from the intent, content from the text
     * watcher, images and category on submit.
     */
    private ReportModel reportModel = new ReportModel();

    /**
     * The last entry is a placeholder that renders the add tile; convert finds it by position, not
     * by value. Uploaded URLs go in at index 0, so the placeholder stays last and the list is
     * never empty.
     */
    private List<String> imagesList = new ArrayList<String>() {{
        add("");
    }};

    private TagAdapter<String> tagAdapter;
    /**
     * Tag labels in the same order as reportCategories, so a tag's index is also the index of its
     * category.
     */
    private List<String> mVals = new ArrayList<>();

    /**
     * Returned by needPermissions for the check that runs before the camera/album dialog.
     */
    public String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,

    };
    private ChooseDialog dialog;
    /**
     * Output file of the current camera capture; onActivityResult reads it back when request code
     * 1 returns.
     */
    File tempFile;
    /**
     * Null until the category request returns.
     */
    private List<ReportCategory> reportCategories;

    @OnClick(R.id.submit)
    void onClickSubmit() {
        // Works on a copy so removing the placeholder doesn't change the shown grid. For example,
        // ["u2","u1",placeholder] becomes ["u2","u1"].
        List<String> images = new ArrayList<>(imagesList);
        images.remove(images.size() - 1);
        reportModel.setImagesList(images);

        Set<Integer> selectedList = flowLayout.getSelectedList();
        if (selectedList.size() <= 0) {
            AppToast.show("请选择举报理由");
            return;
        }

        // setMaxSelectCount(1) limits the set to one index, so the loop ends on that index. For
        // example, a selected {2} gives position 2 and then reportCategories.get(2).
        int position = 0;
        Iterator<Integer> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            position = iterator.next();
        }
        ReportCategory reportCategory = reportCategories.get(position);
        reportModel.setCategoryId(reportCategory.getId());

        // Only a success callback is passed here; on success the screen shows a toast and closes.
        VideoConn.videoReport(reportModel, new ISuccess<String>() {
            @Override
            public void onSuccess(String response) {
                AppToast.show("举报成功");
                ReportActivity.this.finish();
            }
        });

    }


    @Override
    protected String[] needPermissions() {
        return NEEDED_PERMISSIONS;
    }

    @Override
    protected void afterPermissions() {
        // Item 0 is the camera and item 1 the album, which matches the which check below.
        dialog = new ChooseDialog(this, new ArrayList<String>() {
            {
                add("拍照");
                add("从相册选择");
            }
        });

        dialog.setDialogItemListener(new DialogItemListener() {
            @Override
            public void click(int which) {
                // Index 0 opens the camera; every other index opens the album.
                if (which == 0) {
                    //拍照
                    getPicFromCamera();
                    dialog.dismiss();
                } else {
                    //相册
                    getPicFromAlbum();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * The photo goes to a timestamped PNG in the external storage root; tempFile must still be set
     * when the result comes back, so onSaveInstanceState keeps it across a recreation.
     */
    private void getPicFromCamera() {
        // Named by the current time in milliseconds, so each capture gets a new file.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(),
                System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.torrono.cyapp.fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(tempFile));
        }
        // Request code 1 is handled by case 1 in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void getPicFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 2 is handled by case 2 in onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK skips the upload. Path or upload errors show a toast.
        switch (requestCode) {
            case 1: //拍照
                switch (resultCode) {
                    //返回成功
                    case Activity.RESULT_OK:
                        Uri fromFile;
                        // Rebuilds the Uri the camera wrote to, in the same way getPicFromCamera
                        // built it, so that PathUtils can resolve it to a filesystem path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            fromFile = FileProvider.getUriForFile(this, "com.torrono.cyapp.fileprovider", tempFile);
                        } else {
                            fromFile = Uri.fromFile(tempFile);
                        }
                        try {
                            File file = new File(PathUtils.getPath(this, fromFile));
                            // The activity is the listener, so a finished upload calls success
                            // with the URL.
                            QiniuUploadManage.getInstance().upload(file, UploadType.AVATAR, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppToast.show("图片上传失败");
                        }
                        break;
                }
                break;
            case 2:// 相册
                switch (resultCode) {
                    case RESULT_OK:
                        // The picked image's Uri; PathUtils turns it into a file path for the
                        // upload.
                        Uri uri = data.getData();
                        try {
                            String path = PathUtils.getPath(this, uri);
                            File file = new File(path);
                            QiniuUploadManage.getInstance().upload(file, UploadType.AVATAR, this, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppToast.show("图片上传失败");
                        }
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Set only once a camera capture has started, so an album-only session saves nothing.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    @Override
    public void success(String url) {
        // Newest first while the placeholder stays last. For example, ["a",placeholder] plus "b"
        // gives ["b","a",placeholder].
        imagesList.add(0, url);
        adapter.setNewData(imagesList);
    }

    @Override
    public Object setLayout() {
        return R.layout.activity_report;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // Missing extras fall back to videoId 0, type 2, viewCount 2 and userId 0.
        long videoId = getIntent().getLongExtra("videoId", 0);
        int type = getIntent().getIntExtra("type", 2);
        String roomId = getIntent().getStringExtra("roomId");
        int viewCount = getIntent().getIntExtra("viewCount", 2);

        // Only type 1 (live room) stores roomId and viewCount; every type stores videoId, type and
        // userId below.
        if (type == 1) {
            //1是直播间举报
            setTitleStr("直播间举报");
            reportModel.setRoomId(roomId);
            reportModel.setViewCount(viewCount);
        } else setTitleStr("视频举报");


        // A camera started before a recreation still writes to the file named then.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }

        long userId = getIntent().getLongExtra("userId", 0);
        reportModel.setVideoId(videoId);
        reportModel.setType(type);
        reportModel.setUserId(userId);

        // Disabled until there is text (the binding's click listener made it clickable).
        submit.setClickable(false);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The enabled state and the counter use the untrimmed length, while the model
                // stores the trimmed text.
                if (s.length() > 0) {
                    submit.setBackgroundResource(R.drawable.bg_bt_noma);
                    submit.setClickable(true);
                } else {
                    submit.setBackgroundResource(R.drawable.bg_bt_disabled);
                    submit.setClickable(false);
                }

                // For example, 15 typed characters show "15/200".
                tvTips.setText(String.format("%d/200", s.length()));
                reportModel.setContent(s.toString().trim());


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Four images per row, with the add tile in the last cell.
        imgRv.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img, imagesList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView imageView = helper.getView(R.id.img);
                ImageView del = helper.getView(R.id.del);
                // The last position is the placeholder: it shows the add icon, hides delete and
                // starts the permission check when tapped.
                if (helper.getLayoutPosition() == imagesList.size() - 1) {
                    imageView.setImageResource(R.mipmap.jyfk_tianjiatup);
                    del.setVisibility(View.GONE);
                    helper.itemView.setOnClickListener(v -> {
                        verifyPermissions(ReportActivity.this);
                    });
                } else {
                    ImageLoader.display(ReportActivity.this, item, imageView);
                    del.setVisibility(View.VISIBLE);
                    // Holders are recycled, so the add-tile click listener must be removed when
                    // the view shows an image.
                    helper.itemView.setOnClickListener(null);
                }
                // Attached on every bind, but it can only be tapped on image cells because the
                // delete button is hidden on the add tile.
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the position at click time, so it stays correct after earlier
                        // removals. notifyDataSetChanged then rebinds every cell, so the add tile
                        // is found at its new last position.
                        imagesList.remove(helper.getAdapterPosition());
                        notifyDataSetChanged();
                    }
                });
            }
        };
        imgRv.setAdapter(adapter);
        KeyboardUtils.hideSoftInput(this);

        // Starts empty; the labels appear when the category request fills mVals.
        tagAdapter = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(ReportActivity.this).inflate(R.layout.tv,
                        flowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        flowLayout.setMaxSelectCount(1);
        flowLayout.setAdapter(tagAdapter);
        // The listener only returns false; submit reads the choice later from getSelectedList.
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return false;
            }
        });

        VideoConn.videoReportCategory(new ISuccess<List<ReportCategory>>() {
            @Override
            public void onSuccess(List<ReportCategory> response) {
                // Kept for the index lookup in onClickSubmit, in the same order as the names
                // copied into mVals.
                reportCategories = response;
                List<String> list = new ArrayList<>();
                for (ReportCategory reportCategory : response) {
                    String name = reportCategory.getName();
                    list.add(name);
                }
                // Clears and refills the list the tag adapter already holds rather than replacing
                // it, then asks the adapter to redraw.
                mVals.clear();
                mVals.addAll(list);
                tagAdapter.notifyDataChanged();
            }
        });

    }
}
