/*
 * Callbacks a house-ad view reports to. BaseView calls the first six. A success may carry one ad
 * or a whole icon set.
 */
package com.ixnovio.api.utils;

import com.ixnovio.api.base.BaseView;

import java.util.List;

/**
 * listener of a house-ad view
 */
public interface AdData {
    void onRecieveSuccess(BaseView view, List<AdData2> list);

    void onRecieveFailed(BaseView view, String msg);

    void onShowAd(BaseView view);

    void onClickAd(BaseView view);

    void onCompleteAd(BaseView view);

    void onClosedAd(BaseView view);

    void onClickIconView(String adId);

    void onShowIconView(String adId);
}
