/*
 * Lets the user choose goods for a showcase and reports the choice back to the caller. The
 * launching intent's comma-separated id list is parsed into the goodsIds set, and the same raw
 * string and the fromVideo flag are handed to the hosted list fragment. Each id the fragment
 * reports toggles membership in the set, after which selectCount refreshes the finish button's
 * count, either from the set (video mode) or from the server's room goods list. Finishing joins
 * the set back into a comma string, returns it as the result, fires the LIVE_GOODS_FRESH callback
 * if registered, and closes.
 */
package com.torrono.cyapp.ui.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.net.callback.IError;
import cn.zendetor.lib.core.net.callback.ISuccess;
import cn.zendetor.lib.core.net.common.RException;
import cn.zendetor.lib.core.util.callback.CallbackManager;
import cn.zendetor.lib.core.util.callback.CallbackType;
import cn.zendetor.lib.core.util.callback.IGlobalCallback;
import cn.zendetor.lib.core.util.entity.UserInfo;
import cn.zendetor.lib.core.util.storage.AppPreference;
import cn.zendetor.lib.core.util.utils.StringUtils;

import com.torrono.cyapp.R;
import com.torrono.cyapp.base.BaseActivity;
import com.torrono.cyapp.listener.CRequestListener;
import com.torrono.cyapp.model.ShowGood;
import com.torrono.cyapp.net.VideoConn;
import com.torrono.cyapp.ui.fragment.ShowGoodListFragment;

import java.util.HashSet;
import java.util.List;

public class ShowGoodActivity extends BaseActivity {


    @BindView(R.id.finish_bt)
    Button finishBt;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.clear_iv)
    ImageView clearIv;

    private ShowGoodListFragment showGoodListFragment;
    /**
     * Selected ids; being a set, duplicate ids from the intent collapse into one entry and
     * iteration order is not the order they were picked.
     */
    private HashSet<Integer> goodsIds = new HashSet<>();
    /**
     * Raw id string as received, kept only to pass unchanged to the fragment; the set is what
     * later edits change.
     */
    private String goodsIdsStr;
    /**
     * Decides where selectCount gets its number: true counts the local set, false asks the server.
     */
    private boolean fromVideo;

    @Override
    public Object setLayout() {
        return R.layout.activity_show_window;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View view) {
        setTitleStr("橱窗商品");
        fromVideo = getIntent().getBooleanExtra("fromVideo", false); // 是否来源于视频
        // 逗号分隔的已选商品id
        goodsIdsStr = getIntent().getStringExtra("goodsIds");
        // Blank or missing extra leaves the set empty. Otherwise "3,7,3" yields {3, 7}; a
        // non-numeric or empty segment, such as the middle of "3,,7", makes Integer.valueOf throw
        // NumberFormatException.
        if (StringUtils.isNotBlank(goodsIdsStr)) {
            String[] gids = goodsIdsStr.split(",");
            for (String gidstr : gids) {
                goodsIds.add(Integer.valueOf(gidstr));
            }
        }
        // Must run after the ids are parsed, since it passes goodsIdsStr on and its selectCount
        // reads the set.
        initFragment();

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, final int before, int count) {
                // Shows the clear icon only while the field has text, so clearing it (which fires
                // this again) hides the icon.
                if (s.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The watcher only reacts to changes, so the icon's initial hidden state is set here.
        clearIv.setVisibility(View.GONE);
    }

    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        showGoodListFragment = new ShowGoodListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromVideo", fromVideo);
        bundle.putString("goodsIds", goodsIdsStr);
        showGoodListFragment.setArguments(bundle);
        transaction.add(R.id.contain_layout, showGoodListFragment);
        transaction.commit();
        // Sets the button label once at start, before any toggle has happened.
        selectCount();
        // Each id the fragment reports flips its selection: present ids are removed, absent ones
        // added, then the label is refreshed. Null reports are ignored.
        showGoodListFragment.setRequestListener(new CRequestListener<Integer>() {
            @Override
            public void successBackData(Integer data) {
                if (data == null) {
                    return;
                }
                if (goodsIds.contains(data)) {
                    goodsIds.remove(data);
                } else {
                    goodsIds.add(data);
                }
                selectCount();
            }
        });

    }

    @OnClick({R.id.add_goods_tv, R.id.finish_bt, R.id.search_tv, R.id.clear_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_goods_tv:
                startActivity(AddGoodActivity.class);
                break;
            case R.id.finish_bt:
                // Joins the set with trailing commas, e.g. {3, 7} gives "3,7," and the last
                // character is cut to "3,7". An empty set leaves the builder blank, so "" is
                // returned.
                StringBuilder idsBuilder = new StringBuilder();
                for (Integer goodsid : goodsIds) {
                    idsBuilder.append(goodsid).append(",");
                }
                String ids = "";
                if(StringUtils.isNotBlank(idsBuilder)){
                    ids = idsBuilder.substring(0, idsBuilder.length() - 1);
                }
                Intent intent = new Intent();
                intent.putExtra("goodsIds", ids);
                setResult(RESULT_OK, intent);
                // Other screens registered under LIVE_GOODS_FRESH are told to refresh; nothing
                // happens when none is registered.
                IGlobalCallback callback = CallbackManager.getInstance().getCallback(CallbackType.LIVE_GOODS_FRESH);
                if(callback != null){
                    callback.executeCallback(1);
                }
                finish();
                break;
            case R.id.search_tv:
                String keywords = searchEt.getText().toString().trim();
                // Trimmed text is passed to the fragment, which is given "" when the field is
                // empty.
                keywords = TextUtils.isEmpty(keywords) ? "" : keywords;
                showGoodListFragment.setKeywords(keywords);
                break;
            case R.id.clear_iv:
                searchEt.setText("");
                break;
        }
    }

    private void selectCount() {
        // Without a stored user the label is left unchanged, in both modes.
        UserInfo user = AppPreference.getUser();
        if (user == null) {
            return;
        }
        //来源于视频,直接从goodsIds获取数量
        if (fromVideo) {
            if (goodsIds != null && goodsIds.size() > 0) {
                finishBt.setText("完成(" + goodsIds.size() + ")");
            } else {
                finishBt.setText("完成");
            }
        } else {
            // Outside video mode the label counts the anchor room's goods as returned by the
            // server, not the local selection. It also sets RESULT_OK without data; a later finish
            // replaces that with the id string.
            VideoConn.getAnchorRoomGoodsList(user.getId(), new ISuccess<List<ShowGood>>() {
                @Override
                public void onSuccess(List<ShowGood> data) {
                    if(data != null && data.size() > 0){
                        finishBt.setText("完成(" + data.size() + ")");
                    }else{
                        finishBt.setText("完成");
                    }
                    setResult(RESULT_OK);
                }
            }, new IError() {
                @Override
                public void onError(RException e) {
                    // Failures are only logged, leaving the label as it was.
                    Log.e("ShowGood", e.getMessage());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
