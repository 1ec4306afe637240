/*
 * Builds a bottom-sheet menu of share and manage actions for one video and routes each tap to the
 * matching action. The constructor inflates the layout and creates an adapter over the empty
 * shareBeans list. onCreate then fills that list from the video's type, its live flag, its owner,
 * its flag and its status, and attaches the adapter to a four-column grid. A tap on any entry
 * picks a link, runs WxUtils, the clipboard or a listener callback, and then closes the dialog.
 */
package com.torrono.cyapp.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.zendetor.lib.core.util.appUtils.AppToast;
import cn.zendetor.lib.core.util.storage.AppPreference;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrono.cyapp.R;
import com.torrono.cyapp.WxUtils;
import com.torrono.cyapp.dto.ShareEnum;
import com.torrono.cyapp.listener.ShareDialogListener;
import com.torrono.cyapp.model.MShareBean;
import com.torrono.cyapp.model.VideoModel;

import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends MyBaseBottomSheetDialog {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Reassigned on every item tap before use: the share URL when getShareVideoUrl is non-null,
     * otherwise the plain video URL.
     */
    String url;

    /**
     * Empty until onCreate fills it, so the constructor's adapter starts with no rows; the order
     * of adds is the order the grid shows.
     */
    private List<MShareBean> shareBeans = new ArrayList<>();
    private BaseQuickAdapter adapter;

    private Context context;

    /**
     * May be null; every callback below checks it first, so a null listener just makes those
     * entries close the dialog.
     */
    private ShareDialogListener listener;

    private VideoModel mVideoModel;

    /**
     * Only read when the video's type is not 3; a type-3 video gets the same three entries either
     * way.
     */
    private boolean isLive;


    /**
     * Wired to the cancel view by ShareDialog_ViewBinding, which wraps it in a debouncing
     * listener.
     */
    @OnClick(R.id.cancel)
    void onClickCancel(){
        dismiss();
    }

    private View view;

    public ShareDialog(@NonNull Context context, VideoModel videoModel, boolean isLive, ShareDialogListener listener) {
        super(context);
        this.context = context;
        this.mVideoModel = videoModel;
        this.isLive = isLive;
        this.listener = listener;
        // Inflated with a null parent, so it gets no layout params here; paramsBG supplies full
        // width and wrap-content height in setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_share,null);
        ViewGroup.LayoutParams paramsBG = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adapter = new BaseQuickAdapter<MShareBean, BaseViewHolder>(R.layout.item_mshare,shareBeans) {
            @Override
            protected void convert(BaseViewHolder helper, MShareBean item) {
                helper.setImageResource(R.id.iv,item.getShareEnum().getIdRes());
                helper.setText(R.id.tv,item.getShareEnum().getLabel());
                // The listener is set in convert, so each bind of a recycled row replaces the old
                // listener with one tied to the current item.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Worked case: share URL null and video URL set means the video URL is
                        // what WeChat receives or the clipboard holds.
                        if (videoModel.getShareVideoUrl()!=null){
                            url = videoModel.getShareVideoUrl();
                        }else {
                            url = videoModel.getVideoUrl();
                        }

                        switch (item.getShareEnum()){
                            case WX:
                                WxUtils.shareWeb(mVideoModel.getTitle(),mVideoModel.getDesc(),url,mVideoModel.getFirstFrameUrl(),WxUtils.HY);
                                if (listener!=null){
                                    listener.shareHY();
                                }
                                break;
                            case PYQ:
                                WxUtils.shareWeb(videoModel.getTitle(),videoModel.getDesc(),url,mVideoModel.getFirstFrameUrl(),WxUtils.PYQ);
                                if (listener!=null){
                                    listener.sharePYQ();
                                }
                                break;
                            // Copying is handled here and tells the listener nothing; the toast
                            // confirms the copy.
                            case FZ:
                                ClipboardManager manager=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                manager.setPrimaryClip(ClipData.newPlainText("Label",url));
                                AppToast.show("复制成功");
                                break;
                            case BC:
                                if (listener!=null){
                                    listener.save();
                                }
                                break;
                            case SC:
                                if (listener!=null){
                                    listener.del();
                                }
                                break;
                            case YC:
                            // Both entries call privacy(); onCreate shows GK or YC depending on
                            // status, so one callback serves both states.
                            case GK://这个事另一个名字的隐藏
                                if (listener!=null){
                                    listener.privacy();
                                }
                                break;
                            case JB:
                                if (listener!=null){
                                    listener.report();
                                }
                                break;
                            case BJ:
                                if (listener!=null){
                                    listener.updateVideo();
                                }
                                break;
                            case ZFSP:
                                if (listener!=null){
                                    listener.forwardVideo();
                                }
                                break;
                        }
                        // Runs after every branch and for any enum value not listed, so any tap
                        // closes the menu.
                        dismiss();
                    }
                });
            }
        };
        setContentView(view,paramsBG);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Type 3 ignores isLive and ownership: the menu is just WeChat friend, Moments and copy
        // link.
        if (mVideoModel.getType()==3){
            //微信好友，朋友圈，复制链接
            shareBeans.add(new MShareBean(ShareEnum.WX));
            shareBeans.add(new MShareBean(ShareEnum.PYQ));
            shareBeans.add(new MShareBean(ShareEnum.FZ));
        }else{
            if (isLive){
                //直播
                shareBeans.add(new MShareBean(ShareEnum.WX));
                shareBeans.add(new MShareBean(ShareEnum.PYQ));
                shareBeans.add(new MShareBean(ShareEnum.FZ));
                // In the live branch the report entry is added only when the video's uid is 0.
                if (mVideoModel.getUid()==0){
                    shareBeans.add(new MShareBean(ShareEnum.JB));
                }
            }else {
                //视频
                shareBeans.add(new MShareBean(ShareEnum.WX));
                shareBeans.add(new MShareBean(ShareEnum.PYQ));
                // Ownership compares the video uid with the stored user's id; any other uid goes
                // to the five-entry branch below.
                if (mVideoModel.getUid()== AppPreference.getUser().getId()){
                    //自己视频
                    if (mVideoModel.getFlag()==1){
                        shareBeans.add(new MShareBean(ShareEnum.BC));
                    }
                    // Edit, copy and delete come from the else branch, so every own-video flag
                    // except 2 gets them, flag 1 included.
                    if (mVideoModel.getFlag()==2){
                        shareBeans.add(new MShareBean(ShareEnum.ZFSP));
                        shareBeans.add(new MShareBean(ShareEnum.FZ));
                    }else{
                        //编辑
                        shareBeans.add(new MShareBean(ShareEnum.BJ));
                        //复制
                        shareBeans.add(new MShareBean(ShareEnum.FZ));
                        //删除
                        shareBeans.add(new MShareBean(ShareEnum.SC));
                        //隐藏
                        if (mVideoModel.getStatus() == -1){
                            shareBeans.add(new MShareBean(ShareEnum.GK));
                        }else if (mVideoModel.getStatus() == 2){
                            shareBeans.add(new MShareBean(ShareEnum.YC));
                        }

                    }
                    // Runs after the if/else above, so for flag 2 report follows forward and copy.
                    if (mVideoModel.getFlag()==3 || mVideoModel.getFlag()==2){
                        //举报
                        shareBeans.add(new MShareBean(ShareEnum.JB));
                    }
                }else{
                    //别人视频
                    shareBeans.add(new MShareBean(ShareEnum.ZFSP));
                    shareBeans.add(new MShareBean(ShareEnum.FZ));
                    shareBeans.add(new MShareBean(ShareEnum.JB));
                }
            }
        }

        // Four columns, stacked vertically, so for example five entries take two rows of four and
        // one.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, OrientationHelper.VERTICAL));
        // This runs after the list is filled and dereferences recyclerView, so the binding must
        // have set it before onCreate.
        recyclerView.setAdapter(adapter);
        setHeight(view);
    }

    @Override
    protected int getHeight() {
        // The dialog's height method always answers 0.
        return 0;
    }
}
