/*
 * Declares the operations an ad-SDK bridge must offer: one-time setup with an activity, app
 * credentials and a media value, separate load checks and loads for rewarded and interstitial ads,
 * showing each by placement ID, registering adapter callbacks for both kinds, and reporting a
 * placement.
 */
package com.lanlalin.common.interfaces;

import android.app.Activity;

public interface IAdsTradPlusListener {

    /**
     * InitTradPlus 获取广告数据
     */
    void initTradPlus(Activity activity, boolean debug, String appId, String appKey, String media);

    /**
     * 判断激励是否加载完毕
     */
    boolean isTradPlusVideoLoad();

    /**
     * 判断插屏是否加载完毕
     */
    boolean isTradPlusInterstitialLoad();

    /**
     * 加载广告
     */
    void loadTradPlusRewardAd();

    /**
     * 加载插屏
     */
    void loadTradPlusInterstitialAd();

    void showTradPlusRewardVideo(String placementId);

    void showTradPlusInterstitialAd(String placementId);

    /**
     * 设置激励回调
     */
    void setTradPlusVideoListener(final RewardVideoAdapter rewardVideoAdapter);

    /**
     * 设置插屏回调
     */
    void setTradPlusInterstitialListener(final InterstitialAdapter interstitialListener);

    /**
     * 上报广告位
     */
    void reportPlacement(String placementId);

}
