/*
 * Unlike the library, which shows its wheels in a PopupWindow, the picker here is a view added to
 * and removed from the activity's content frame, so it can only appear over an Activity, and a tap
 * on its dimmed background counts as cancel.
 */
package com.lljjcoder.style.citypickerview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.torrono.cyapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for citypicker's CityPickerView (com.lljjcoder.style.citypickerview): a province / city /
 * district picker shown at the bottom of the activity, over the region data in the asset
 * china_city_data.json ([{id, name, cityList:[{id, name, cityList:[{id, name}]}]}]). Confirm
 * hands the picked beans to the listener, cancel (or a tap outside) calls onCancel. Only the
 * members the app calls.
 */
public class CityPickerView {

    private Context mContext;
    private final List<ProvinceBean> mProvinces = new ArrayList<>();
    private final List<ProvinceBean> mShown = new ArrayList<>();
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener mListener;
    private ViewGroup mParent;
    private View mPopView;
    private NumberPicker mProvincePicker, mCityPicker, mDistrictPicker;

    /** Reads the region data; the context must be the activity the picker shows in. */
    public void init(Context context) {
        mContext = context;
        mProvinces.clear();
        try (InputStream in = context.getAssets().open("china_city_data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject p = provinces.getJSONObject(i);
                ProvinceBean province = new ProvinceBean(p.getString("id"), p.getString("name"));
                JSONArray cities = p.getJSONArray("cityList");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    CityBean city = new CityBean(c.getString("id"), c.getString("name"));
                    JSONArray districts = c.getJSONArray("cityList");
                    for (int k = 0; k < districts.length(); k++) {
                        JSONObject d = districts.getJSONObject(k);
                        city.getCityList().add(new DistrictBean(d.getString("id"), d.getString("name")));
                    }
                    province.getCityList().add(city);
                }
                mProvinces.add(province);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("city data asset china_city_data.json", e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        mListener = listener;
    }

    public void showCityPicker() {
        if (mPopView != null) return;
        mParent = ((Activity) mContext).findViewById(android.R.id.content);
        mPopView = LayoutInflater.from(mContext).inflate(R.layout.lljjcoder_pop_citypicker, mParent, false);
        mPopView.setBackgroundColor(config.isShowBackground() ? 0x80000000 : Color.TRANSPARENT);
        mPopView.findViewById(R.id.lljjcoder_title_background).setBackgroundColor(Color.parseColor(config.getTitleBackgroundColor()));
        TextView title = mPopView.findViewById(R.id.lljjcoder_tv_title);
        title.setText(config.getTitle());
        title.setTextSize(config.getTitleTextSize());
        title.setTextColor(Color.parseColor(config.getTitleTextColor()));
        TextView confirm = mPopView.findViewById(R.id.lljjcoder_tv_confirm);
        confirm.setTextSize(config.getConfirmTextSize());
        confirm.setTextColor(Color.parseColor(config.getConfirmTextColor()));
        TextView cancel = mPopView.findViewById(R.id.lljjcoder_tv_cancel);
        cancel.setTextSize(config.getCancelTextSize());
        cancel.setTextColor(Color.parseColor(config.getCancelTextColor()));

        mProvincePicker = mPopView.findViewById(R.id.lljjcoder_province);
        mCityPicker = mPopView.findViewById(R.id.lljjcoder_city);
        mDistrictPicker = mPopView.findViewById(R.id.lljjcoder_district);
        mCityPicker.setVisibility(config.getWheelType() == CityConfig.WheelType.PRO ? View.GONE : View.VISIBLE);
        mDistrictPicker.setVisibility(config.getWheelType() == CityConfig.WheelType.PRO_CITY_DIS ? View.VISIBLE : View.GONE);

        mShown.clear();
        List<String> names = new ArrayList<>();
        for (ProvinceBean p : mProvinces) {
            String n = p.getName();
            if (!config.isShowGAT() && (n.startsWith("香港") || n.startsWith("澳门") || n.startsWith("台湾"))) continue;
            mShown.add(p);
            names.add(n);
        }
        setValues(mProvincePicker, names, config.getDefaultProvinceName(), config.isProvinceCyclic());
        fillCities(config.getDefaultCityName(), config.getDefaultDistrict());
        mProvincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCities(null, null);
            }
        });
        mCityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistricts(null);
            }
        });

        View.OnClickListener onCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (mListener != null) mListener.onCancel();
            }
        };
        cancel.setOnClickListener(onCancel);
        mPopView.setOnClickListener(onCancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProvinceBean province = mShown.get(mProvincePicker.getValue());
                CityBean city = province.getCityList().get(Math.min(mCityPicker.getValue(), province.getCityList().size() - 1));
                DistrictBean district = city.getCityList().get(Math.min(mDistrictPicker.getValue(), city.getCityList().size() - 1));
                hide();
                if (mListener != null) mListener.onSelected(province, city, district);
            }
        });
        mParent.addView(mPopView);
    }

    private void hide() {
        mParent.removeView(mPopView);
        mPopView = null;
    }

    private void fillCities(String defaultCity, String defaultDistrict) {
        List<String> names = new ArrayList<>();
        for (CityBean c : mShown.get(mProvincePicker.getValue()).getCityList()) names.add(c.getName());
        setValues(mCityPicker, names, defaultCity, config.isCityCyclic());
        fillDistricts(defaultDistrict);
    }

    private void fillDistricts(String defaultDistrict) {
        List<String> names = new ArrayList<>();
        CityBean city = mShown.get(mProvincePicker.getValue()).getCityList().get(mCityPicker.getValue());
        for (DistrictBean d : city.getCityList()) names.add(d.getName());
        setValues(mDistrictPicker, names, defaultDistrict, config.isDistrictCyclic());
    }

    /** Shows names on the wheel, starting on the first that begins with defaultName (else the first). */
    private static void setValues(NumberPicker picker, List<String> names, String defaultName, boolean cyclic) {
        int index = 0;
        for (int i = 0; !TextUtils.isEmpty(defaultName) && i < names.size(); i++) {
            if (names.get(i).startsWith(defaultName)) {
                index = i;
                break;
            }
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.size() - 1);
        picker.setDisplayedValues(names.toArray(new String[0]));
        picker.setValue(index);
        picker.setWrapSelectorWheel(cyclic);
    }
}
