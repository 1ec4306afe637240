/*
 * Edits the signed-in user's profile. Fields are prefilled from userInfo(), and each choice made
 * in the sex, birthday, city and signature pickers is written both to its TextView and to a
 * UserDto. The title-bar "完成" button adds the trimmed nickname, sends the UserDto through
 * UserConn.updatePersonal, and on success reloads user info. Changing the avatar goes through a
 * permission check, a camera-or-album chooser, then an upload through QiniuUploadManage with this
 * activity as the UploadListener. Request codes are shared with onActivityResult: 1 for the
 * camera, 2 for the album, and 3 for LrjUpdateActivity.
 */
package com.torrono.cyapp.ui.user;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RestResult;
import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.imageLoader.ImageLoader;
import cn.zendetor.lib.core.util.upload.QiniuUploadManage;
import cn.zendetor.lib.core.util.upload.UploadListener;
import cn.zendetor.lib.core.util.upload.UploadType;
import cn.zendetor.lib.core.util.utils.PathUtils;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.bigkoo.pickerview.TimePickerView;
import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.config.MsgDialogConfig;
import com.torrono.cyapp.dto.UserDto;
import com.torrono.cyapp.listener.DialogItemListener;
import com.torrono.cyapp.listener.EditDialogListener;
import com.torrono.cyapp.net.UserConn;
import com.torrono.cyapp.view.ChooseDialog;
import com.torrono.cyapp.view.EditDialog;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class UpdatePersonalActivity extends BaseActivity implements UploadListener {
    @BindView(R.id.ed_nickname)
    EditText edNickname;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_personality_sign)
    TextView tvPersonalitySign;
    @BindView(R.id.tv_lrjno)
    TextView tvLrjNo;
    /**
     * This is a snapshot taken in onBindView. The birthday and signature dialogs start from its
     * values, not from edits already made on this screen.
     */
    UserInfo userInfo;
    CityPickerView mPicker;
    /**
     * Collects only what this screen sets: sex seeded in onBindView, picker and dialog choices,
     * the uploaded avatar path, and the nickname at submit.
     */
    UserDto userDto = new UserDto();

    @OnClick({R.id.layout_lrjno, R.id.layout_sex, R.id.layout_birthday, R.id.layout_address, R.id.layout_sign})
    void onClickLay(View view) {
        Calendar calendar;
        switch (view.getId()) {
            case R.id.layout_lrjno:
                // The result comes back as request code 3. onActivityResult only shows the
                // returned number and does not put it into userDto.
                startActivityForResult(new Intent(this, LrjUpdateActivity.class), 3);
                break;
            case R.id.layout_sex:
                // The chooser is stored in the shared dialog field so the listener can dismiss it.
                // Position 0 maps to sex 1 (男) and any other position to sex 2 (女).
                dialog = new ChooseDialog(this, new ArrayList<String>() {{
                    add("男");
                    add("女");
                }});
                dialog.setDialogItemListener(new DialogItemListener() {
                    @Override
                    public void click(int position) {
                        if (position == 0) {
                            userDto.setSex(1);
                            tvSex.setText("男");
                            dialog.dismiss();
                        } else {
                            userDto.setSex(2);
                            dialog.dismiss();
                            tvSex.setText("女");
                        }
                    }
                });
                dialog.show();
                break;
            case R.id.layout_birthday:
                calendar = Calendar.getInstance();
                // A saved birthday must hold at least three dash-separated integers. The month has
                // 1 taken off because Calendar months start at zero, so "1990-05-07" becomes
                // set(1990, 4, 7). A blank birthday starts the picker at today.
                if (StringUtils.isBlank(userInfo.getBirthday())) {
                    calendar.setTime(new Date());
                } else {
                    String date[] = userInfo.getBirthday().split("-");
                    calendar.set(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
                }

                // The range runs from 1 January 1900 to now, so a future date cannot be chosen.
                Calendar startDate = Calendar.getInstance();
                startDate.set(1900, 0, 1);
                Calendar endDate = Calendar.getInstance();
                endDate.setTime(new Date());
                // setType shows only the year, month and day wheels. The chosen date replaces
                // userDto's birthday and the visible text.
                TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        // Builds year-MM-dd with zero padding. For example, 5 March 1990 has MONTH
                        // 2, plus 1 gives 3, which becomes "03", and day 5 becomes "05", giving
                        // "1990-03-05".
                        String str = calendar.get(Calendar.YEAR) + "-" + (padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "-" + (padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))));
                        userDto.setBirthday(str);
                        tvBirthday.setText(str);
                    }
                }).setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("完成")
                        .setTitleText("选择时间")
                        .setSubmitColor(Color.parseColor("#FB415F"))
                        .setCancelColor(Color.parseColor("#7D7E80"))
                        .setDate(calendar)
                        .setRangDate(startDate, endDate)
                        .isCenterLabel(false)
                        .build();
                pvTime.show();
                break;
            case R.id.layout_address:
                // mPicker was created in setLayout and given its config and listener in
                // initLocation.
                mPicker.showCityPicker();
                break;
            case R.id.layout_sign:
                // This local dialog hides the ChooseDialog field inside this case only.
                EditDialog dialog = new EditDialog();
                dialog.setConfig(new MsgDialogConfig.Builder()
                        .setTitle("个人签名")
                        .setHint("请输入个性签名")
                        .setMsg(userInfo.getPersonalitySign() != null ? userInfo.getPersonalitySign() : "")
                        .build());

                dialog.show(getSupportFragmentManager(), "edDialog");
                // On confirm, the entered text goes to both the visible signature and userDto.
                dialog.setListener(new EditDialogListener() {
                    @Override
                    public void confirm(String msg) {
                        tvPersonalitySign.setText(msg);
                        userDto.setPersonalitySign(msg);
                    }
                });
                break;
        }
    }

    /**
     * Shared by the sex chooser and the photo-source chooser. Each opening replaces the previous
     * instance.
     */
    ChooseDialog dialog;

    @OnClick({R.id.iv_head, R.id.iv_camera})
    void onClick() {
        // Permission handling belongs to BaseActivity. The list it checks comes from
        // needPermissions, and the source chooser is built in afterPermissions.
        verifyPermissions(this);
    }

    /**
     * Storage access is listed because the camera writes its picture to a file in external storage
     * and uploads read from a file path.
     */
    public String NEEDED_PERMISSIONS[] = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Override
    protected String[] needPermissions() {
        return NEEDED_PERMISSIONS;
    }

    @Override
    protected void afterPermissions() {
        // Position 0 opens the camera and any other position opens the album. The chooser is
        // dismissed in both cases.
        dialog = new ChooseDialog(this, new ArrayList<String>() {{
            add("拍照");
            add("从相册选择");
        }});
        dialog.setDialogItemListener(new DialogItemListener() {
            @Override
            public void click(int position) {
                if (position == 0) {
                    UpdatePersonalActivity.this.getPicFromCamera();
                } else {
                    UpdatePersonalActivity.this.getPicFromAlbm();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    File tempFile;

    private void getPicFromCamera() {
        // Kept in a field because the camera result is read back from this file in
        // onActivityResult, not from the returned intent; onSaveInstanceState keeps it across a
        // recreation.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(this, "com.torrono.cyapp.fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        // Request code 1 is read back in onActivityResult from tempFile, since the camera writes
        // to EXTRA_OUTPUT.
        startActivityForResult(intent, 1);
    }

    private void getPicFromAlbm() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 2);
    }

    @Override
    public Object setLayout() {
        // Creates and initializes the city picker while returning the layout. initLocation and the
        // address row both use this instance.
        mPicker = new CityPickerView();
        mPicker.init(this);
        return R.layout.activity_update_personal;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A path is saved only after the camera has been launched at least once.
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        // A camera started before a recreation still writes to the file named then.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
        // Sex is seeded from the current profile so that submitting without touching the sex row
        // keeps the existing value.
        userInfo = userInfo();
        userDto.setSex(userInfo.getSex());
        setTitleStr("编辑资料");
        setRightStr("完成");
        setInfo();
        initLocation();
        // right is the title-bar view that shows "完成".
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = edNickname.getText().toString().trim();
                // The trimmed nickname must be non-blank. Otherwise a toast is shown and nothing
                // is sent.
                if (StringUtils.isBlank(nickName)) {
                    AppToast.show("请输入昵称");
                    return;
                }
                userDto.setNickName(nickName);
                // Only success is handled here. On success the user info is fetched again through
                // UserConn.getUserInfo.
                UserConn.updatePersonal(userDto, new ISuccess<RestResult>() {
                    @Override
                    public void onSuccess(RestResult data) {
                        UserConn.getUserInfo(UpdatePersonalActivity.this, 1);
                    }
                });
            }
        });
    }

    private void initLocation() {

        // With no saved province, the picker opens on 北京 with empty city and district. Otherwise
        // it opens on the saved province, city and district names.
        String provincesName = "北京";
        String cityName = "";
        String areaName = "";
        if (userInfo.getProvincesName() != null) {
            provincesName = userInfo.getProvincesName();
            cityName = userInfo.getCityName();
            areaName = userInfo.getAreaName();
        }

        // PRO_CITY_DIS gives three linked wheels, province, city and district, none of them
        // cyclic.
        CityConfig cityConfig = new CityConfig.Builder()
                .title("选择地区")
                .titleTextSize(18)
                .titleTextColor("#585858")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#FB415F")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(7)
                .province(provincesName)
                .city(cityName)
                .district(areaName)
                .provinceCyclic(false)
                .cityCyclic(false)
                .districtCyclic(false)
                .setCustomItemLayout(R.layout.item_city)//自定义item的布局
                .setCustomItemTextViewId(R.id.item_city_name_tv)//自定义item布局里面的TextViewid
                .drawShadows(false)
                .setLineHeigh(1)
                .setShowGAT(true)
                .build();

        //设置自定义的属性配置
        mPicker.setConfig(cityConfig);

        // A selection shows the three names separated by spaces and stores their ids as the
        // province, city and area codes. Cancel changes nothing.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                tvCity.setText(province.getName() + " " + city.getName() + " " + district.getName());
                userDto.setProvincesCode(province.getId());
                userDto.setCityCode(city.getId());
                userDto.setAreaCode(district.getId());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    Handler handler = new Handler();

    @SuppressLint("SetTextI18n")
    private void setInfo() {
        edNickname.setText(userInfo.getNickName());
        ImageLoader.display(this, userInfo.getHeadPic(), ivHead, R.mipmap.bjzl_touxiang);
        // A sex below 1 shows blank, 1 shows 男, and any other value shows 女.
        tvSex.setText(userInfo.getSex() < 1 ? "" : (userInfo.getSex() == 1 ? "男" : "女"));
        tvBirthday.setText(userInfo.getBirthday());
        // The city line is filled only when a province name is saved, joining province, city and
        // area names with spaces.
        if (userInfo.getProvincesName() != null) {
            tvCity.setText(userInfo.getProvincesName() + " " + userInfo.getCityName() + " " + userInfo.getAreaName());
        }
        if (userInfo.getPersonalitySign() != null) {
            tvPersonalitySign.setText(userInfo.getPersonalitySign());
        }

        // A blank number shows the prompt "请输入" instead.
        if (StringUtils.isBlank(userInfo.getLrjNo())) {
            tvLrjNo.setText("请输入");
        } else {
            tvLrjNo.setText(userInfo.getLrjNo());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        switch (requestCode) {
            case 1:
                // For the camera, data is not used. The URI is rebuilt from tempFile with the same
                // scheme choice as in getPicFromCamera, and PathUtils turns it into a file path to
                // upload.
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, "com.torrono.cyapp.fileprovider", tempFile);//通过FileProvider创建一个content类型的Uri
                    } else {
                        uri = Uri.fromFile(tempFile);
                    }
                    String path;
                    try {
                        // Any failure resolving the path or starting the upload is printed and
                        // shown as a toast, which leaves the avatar unchanged.
                        path = PathUtils.getPath(this, uri);
                        File file = new File(path);
                        QiniuUploadManage.getInstance().upload(file, UploadType.AVATAR, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("图片上传失败");
                    }

                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // For the album, the picked image's URI comes from the result intent and goes
                    // through the same path lookup and upload as the camera.
                    uri = data.getData();
                    String path;
                    try {
                        path = PathUtils.getPath(this, uri);
                        File file = new File(path);
                        QiniuUploadManage.getInstance().upload(file, UploadType.AVATAR, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppToast.show("图片上传失败");
                    }

                }
                break;

            case 3:
                // Request code 3 does not check resultCode. Any returned intent with a non-blank
                // "lrjno" updates only the displayed number.
                if (data != null) {
                    String lrjNo = data.getStringExtra("lrjno");
                    if (StringUtils.isNotBlank(lrjNo)) {
                        tvLrjNo.setText(lrjNo);
                    }
                }
                break;
        }

    }

    /**
     * Values 0 through 9 get a leading zero, so 7 becomes "07". Larger values are unchanged, so 12
     * stays "12".
     */
    private String padTwoDigits(int val) {
        if (val < 10) {
            return "0" + val;
        } else {
            return val + "";
        }
    }

    /**
     * The uploaded path is stored in userDto and sent with the next submit. The new avatar is
     * drawn only if the activity is not finishing, since the upload can complete after the user
     * has left.
     */
    @Override
    public void success(String path) {
        userDto.setHeadPic(path);
        if(!isFinishing()) {
            ImageLoader.display(this, path, ivHead);
        }
    }
}
