/*
 * Receiver for a video screen's user actions: goods, comment, like, share, follow, login.
 */
package com.torrono.cyapp.listener;

public interface OnVideoControllerListener {

    void toGoods();

    void onCommentClick();

    void onLikeClick();

    void onShareClick();

    void onFollow();

    /**
     * isOwner tells the handler whether userId is the current viewer.
     */
    void onHeadClick(boolean isOwner, String userId);

    void toLogin();

}
