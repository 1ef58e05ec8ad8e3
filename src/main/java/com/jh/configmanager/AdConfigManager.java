/*
 * Turns a JSON ad-configuration string into a map of AdConfig objects keyed by each ad zone's
 * zkey, and publishes the parsed state into the SdkConfigStore singleton. loadConfig fetches the
 * raw text from AdzConfigManager and hands it to jsonBeanToConfig, which fills app-level fields,
 * builds one typed AdConfig per zone, and sorts its platform entries into preload, out and bidding
 * lists. Along the way every virtual-id list is passed through setInhouseAdmobMaxChildConfig,
 * which derives a key with getVirIdKey and a ChildAdConfig with getDauChildConfig and files both
 * into the store's shared maps. Those store maps are cleared before each rebuild, so repeated
 * calls replace earlier results.
 */
package com.jh.configmanager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import co.AdConfig;
import co.AdPlatConfig;
import co.BannerAdConfig;
import co.BidAdConfig;
import co.ChildAdConfig;
import co.IconAdConfig;
import co.InterstitialAdConfig;
import co.SplashAdConfig;
import co.VideoAdConfig;

import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.jh.adapters.DAUAdsApp;
import com.jh.sdk.SdkConfigStore;

import gson.config.bean.local.AdzConfig;
import gson.config.bean.local.Adzs;
import gson.config.bean.local.BidIdsInfo;
import gson.config.bean.local.IdsInfo;
import gson.config.bean.local.VirIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the singleton instance; every result is written either into the returned
 * map or into SdkConfigStore and DAUAdsApp.
 */
public class AdConfigManager {
    /**ads类型，banner0，插屏1，splash2，原生3，视频4，icon7*/
    public static int ADS_TYPE_INTERS = 1;
    public static int ADS_TYPE_SPLASH = 2;
    public static int ADS_TYPE_NATIVE = 3;
    public static int ADS_TYPE_VIDEO = 4;
    public static int ADS_TYPE_BANNER = 0;
    public static int ADS_TYPE_ICON = 7;

    /**
     * volatile makes the double-checked lock in getInstance publish a fully constructed object to
     * threads that skip the synchronized block.
     */
    private volatile static AdConfigManager instance;

    /**
     * Private so getInstance is the only way to obtain an instance.
     */
    private AdConfigManager() {

    }

    /**
     * The first null check avoids locking once the instance exists; the second, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过platformid获取本地的platid，bidding或者代码位广告平台类型
     *
     * @param platformId 后台的广告平台id
     */
    private int getJhTypeByPlatId(int platformId) {
        // Ids above 10000 carry two extra trailing digits, so integer division by 100 recovers the
        // base id: 85901 becomes 859 and returns 3, 10800 becomes 108 and returns 1. Exactly 10000
        // is not divided.
        if (platformId > 10000) {
            platformId = platformId / 100;//平台id占10000以上，
        }
        //通过adsid获取jhtype
        switch (platformId) {
            case 108:
                return 1;
            case 760:
            case 859:
                return 3;
            default:
                return -1;
        }
    }


    /**
     * code接入方式获取标识
     * 如果：vrid id空，返回null
     * 如果：平台为807,881,144特殊处理
     *
     * @param virIds
     * @return
     */
    private String getLocationId(VirIds virIds) {
        // Returns null for a missing or empty virId, which getVirIdKey treats as no usable key so
        // the entry is skipped.
        String vrid = virIds.getVirId();
        String locationId = "";
        if (TextUtils.isEmpty(vrid)) {
            return null;
        }
        // For these platforms the key is the first two comma-separated parts, e.g. "7,20,8" gives
        // "7,20"; a value with fewer than two parts, such as "7", yields null.
        if (virIds.getPlatformId() == 807 || virIds.getPlatformId() / 100 == 807 || virIds.getPlatformId() == 881
                || virIds.getPlatformId() / 100 == 881 || virIds.getPlatformId() == 144 || virIds.getPlatformId() / 100 == 144) {
            String[] adzsSplit = vrid.split(",");
            if (adzsSplit.length >= 2) {
                return adzsSplit[0] + "," + adzsSplit[1];//将7,20,8组合成7,20
            } else {
                return null;
            }
        } else if (vrid.contains(",")) {
            // String.split drops trailing empty strings, so "abc," splits to a single element and
            // returns "abc" at the length check below.
            String[] adzsSplit = vrid.split(",");
            if (adzsSplit == null || adzsSplit.length == 0) {
                return "";
            } else {
                locationId = adzsSplit[0];
                if (adzsSplit.length < 2) {
                    return locationId;
                }
                if (locationId.contains("applovin")) {
                    return locationId;
                }
                locationId = adzsSplit[adzsSplit.length - 1];
                if (!TextUtils.isEmpty(locationId) && !TextUtils.equals(locationId, "1")) {
                    return locationId;
                }
                return adzsSplit[0];
            }
        } else {
            // With no comma the whole virId is the location id.
            locationId = vrid;
        }
        return locationId;
    }

    /**
     * 获取Union code，取idVals中第一个逗号前的内容
     */
    private String getUnionId(String idVals) {
        // Returns "" for null or empty input; "a,b" gives "a", and ",b" gives "" because the first
        // part is empty.
        String locationId = "";
        if (!TextUtils.isEmpty(idVals)) {
            locationId = idVals.split(",")[0];
        }
        return locationId;
    }


    /**
     * Registers each virtual id of one platform entry under its derived key; inhouseAdmob is the
     * parent platform id and inhouseAdmobId supplies the union id that groups the keys in
     * SdkConfigStore.
     */
    private void setInhouseAdmobMaxChildConfig(AdConfig adConfig, List<VirIds> dauVirIds, int inhouseAdmob, String inhouseAdmobId) {
        String inhouseAdmobVrid = getUnionId(inhouseAdmobId);
        Map<String, ChildAdConfig> dauVirIdKeys = SdkConfigStore.getInstance().getVirIds(inhouseAdmobVrid);//根据union id获取保存在sdkstore的名单
        // A new map is stored immediately so the puts inside the loop below land in the map held
        // by the store, not in a detached copy.
        if (dauVirIdKeys == null) {
            dauVirIdKeys = new HashMap<>();
            SdkConfigStore.getInstance().putVirIds(inhouseAdmobVrid, dauVirIdKeys);
        }
        int jhType = getJhTypeByPlatId(inhouseAdmob);//获取jhtype
        for (VirIds virIds : dauVirIds) {
            String dauVirIdKey = getVirIdKey(virIds, adConfig);//获取唯一的虚拟code
            // Entries without a key (see getLocationId) are skipped and appear in none of the
            // maps.
            if (TextUtils.isEmpty(dauVirIdKey)) {
                continue;
            }

            ChildAdConfig dauVirIdChildConfig = getDauChildConfig(adConfig, inhouseAdmob, virIds);//获取子平台对象

            // The same key seen twice overwrites the earlier child config in every map it is
            // written to.
            if (jhType == 1) {
                SdkConfigStore.getInstance().admobChildConfigs.put(dauVirIdKey, dauVirIdChildConfig);//将对应的子平台对象插入集合中
            } else if (jhType == 3) {
                SdkConfigStore.getInstance().maxChildConfigs.put(dauVirIdKey, dauVirIdChildConfig);//将对应的子平台对象插入集合中
            }
            //将得到的虚拟code组合的key和子平台对应的子平台对象
            dauVirIdKeys.put(dauVirIdKey, dauVirIdChildConfig);
            // Matches 820 or a suffixed id such as 82001; with several such entries the last one's
            // virId is what remains on adConfig.
            if (virIds.getPlatformId() == 820 || virIds.getPlatformId() / 100 == 820) {
                adConfig.virId = virIds.getVirId();//保存820平台的代码位
            }
        }
    }

    @NonNull
    public ChildAdConfig getDauChildConfig(AdConfig adConfig, int platformId, VirIds virIds) {
        ChildAdConfig dauVirIdChildConfig = new ChildAdConfig();//创建子平台对象
        //保存子对象里面的一些属性
        dauVirIdChildConfig.virId = virIds.getVirId() != null ? virIds.getVirId() : "";
        dauVirIdChildConfig.adzId = adConfig.adzId;
        dauVirIdChildConfig.zoneType = adConfig.adzType;
        dauVirIdChildConfig.zkey = adConfig.adzCode;
        dauVirIdChildConfig.jhType = adConfig.adzUnionType;
        dauVirIdChildConfig.timesLimit = adConfig.reqLimit;
        dauVirIdChildConfig.platformId = virIds.getPlatformId();
        dauVirIdChildConfig.parentPlatformId = platformId;
        dauVirIdChildConfig.adzPlat = virIds.getAdzPlat();
        dauVirIdChildConfig.bidding = virIds.getBidding();
        dauVirIdChildConfig.setId = adConfig.setId;
        dauVirIdChildConfig.flowGroupId = adConfig.flowGroupId;
        dauVirIdChildConfig.rotaId = adConfig.rotaId;
        dauVirIdChildConfig.adzReserved = adConfig.adzReserved;
        dauVirIdChildConfig.setReserved = adConfig.setReserved;
        dauVirIdChildConfig.flowGroupReserved = adConfig.flowGroupReserved;
        dauVirIdChildConfig.rotaReserved = adConfig.rotaReserved;
        dauVirIdChildConfig.showTimeOut = virIds.getShowTimeOut();
        // interType is only copied for interstitial zones; for other zone types it is left at the
        // ChildAdConfig default.
        if (adConfig instanceof InterstitialAdConfig) {
            dauVirIdChildConfig.interType = ((InterstitialAdConfig)adConfig).interType;
        }
        return dauVirIdChildConfig;
    }

    /**
     * 组合成所需要key唯一的key值
     * 清除了空格，部分平台拼接zoneType
     *
     * @param virIds
     * @param adConfig
     * @return
     */
    public String getVirIdKey(VirIds virIds, AdConfig adConfig) {
        // The key is the location id with every space character removed, plus the zone type for
        // some platforms; null means the entry cannot be keyed.
        String locationId = getLocationId(virIds);
        if (TextUtils.isEmpty(locationId)) {
            return null;
        }
        // Only literal space characters are removed; tabs and other whitespace stay in the key.
        locationId = locationId.replaceAll(" ", "");//去除空格

        // Example: platform 709 (or 70901) with location id "123" and adzType 1 gives key "1231",
        // so the same location id used in different zone types yields separate keys.
        if (virIds.getPlatformId() == 647 || virIds.getPlatformId() / 100 == 647
                || virIds.getPlatformId() == 709 || virIds.getPlatformId() / 100 == 709
                || virIds.getPlatformId() == 657 || virIds.getPlatformId() / 100 == 657
                || virIds.getPlatformId() == 658 || virIds.getPlatformId() / 100 == 658
                || virIds.getPlatformId() == 659 || virIds.getPlatformId() / 100 == 659
                || virIds.getPlatformId() == 814 || virIds.getPlatformId() / 100 == 814) {
            // 此处与终端固定格式 locationId+zoneType
            locationId = locationId + adConfig.adzType;
        }

        return locationId;
    }

    /**
     * 将json字符串转化为javabean
     *
     * @param gsonStr
     * @return
     */
    public Map<String, AdConfig> jsonBeanToConfig(String gsonStr) {
        // Returns null for null or empty input, for unparseable JSON and for a config without
        // appId; callers must handle null as distinct from an empty map.
        if (gsonStr == null || gsonStr.length() == 0) {
            return null;
        }
        Map<String, AdConfig> adzsmap = new HashMap<String, AdConfig>();
        Gson gson = new Gson();
        AdzConfig adzConfig = null;
        try {
            adzConfig = gson.fromJson(gsonStr, AdzConfig.class);//利用gson将json字符串转化为javabean

        } catch (Exception e) {
            // A parse exception is only logged; adzConfig stays null and the check below returns
            // null.
            com.jh.utils.LogUtil.LogDForConfig("Exception e : " + gsonStr);
        }
        if (adzConfig == null || TextUtils.isEmpty(adzConfig.getAppId())) {
            return null;
        }
        // These app-level fields are written to the store before the API-level check, so they are
        // refreshed even on devices where no zones are parsed.
        SdkConfigStore.getInstance().appId = adzConfig.getAppId();//保存appid
        SdkConfigStore.getInstance().adsUpMoreDtl = adzConfig.getAdsUpMoreDtl();//json是否需要包含bidding内部详情项
        com.jh.utils.LogUtil.LogDForConfig("jsonBeanToConfig adzConfig.getCfgVer() : " + adzConfig.getCfgVer());
        SdkConfigStore.getInstance().cfgVer = adzConfig.getCfgVer();
        SdkConfigStore.getInstance().storeUrl = adzConfig.getStoreUrl();
        SdkConfigStore.getInstance().category = adzConfig.getCategory();
        SdkConfigStore.getInstance().adzTag = adzConfig.getAdzTag();
        // adzMap is cleared and rebuilt so tags from an earlier config do not survive; a rotaId of
        // 0 is never stored and a repeated rotaId keeps the last tag.
        SdkConfigStore.getInstance().adzMap.clear();
        if (adzConfig.getAdzTag() != null && adzConfig.getAdzTag().size() > 0) {
            for (int i = 0; i < adzConfig.getAdzTag().size(); i++) {
                // 一个rotaid对应一组tag值
                int tempRotaID = adzConfig.getAdzTag().get(i).getRotaId();
                if (tempRotaID != 0) {
                    SdkConfigStore.getInstance().adzMap.put(tempRotaID, adzConfig.getAdzTag().get(i));
                }

            }
        }
        SharedPreferencesUtil.getInstance().setString("KEY_DBT_JH_APPID", SdkConfigStore.getInstance().appId);//保存appid

        // Below Android 6.0 an empty map is returned before clearVirIds runs and before adConfigs
        // is assigned, so the store's earlier virtual-id maps and zone map are left as they were.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//低于Android 6.0不解析广告位
            return new HashMap<>();
        }

        // Cleared before the zones are walked because setInhouseAdmobMaxChildConfig only adds
        // entries and would otherwise merge them with a previous config.
        SdkConfigStore.getInstance().clearVirIds();

        if (adzConfig.getAdzs() != null) {

            for (Adzs adzs : adzConfig.getAdzs()) {
                int zoneType = adzs.getZoneType();
                String zkey = adzs.getZkey();
                AdConfig adConfig = null;
                //根据类型创建子类
                if (ADS_TYPE_BANNER == zoneType) {
                    BannerAdConfig bannerAdConfig = new BannerAdConfig();
                    // bannerType is derived from the zkey: BANNER3 gives 2, BANNER2 gives 1,
                    // BANNER gives 0 and any other key gives 9; only BANNER3 and BANNER2 copy
                    // spacing and interstitial-interplay fields.
                    if (TextUtils.equals(zkey, "BANNER3")) {//大栏
                        bannerAdConfig.bannerSpaceTime = adzs.getSpaceTime();
                        bannerAdConfig.bannerInterOtherItst = adzs.getInterOtherItst();
                        bannerAdConfig.banShowInterTime = adzs.getBanShowInterTime();
                        bannerAdConfig.bannerType = 2;
                    } else if (TextUtils.equals(zkey, "BANNER2")) {
                        bannerAdConfig.bannerSpaceTime = adzs.getSpaceTime();
                        bannerAdConfig.bannerInterOtherItst = adzs.getInterOtherItst();
                        bannerAdConfig.bannerType = 1;
                    } else if (TextUtils.equals(zkey, "BANNER")) {
                        bannerAdConfig.bannerType = 0;
                    } else {
                        bannerAdConfig.bannerType = 9;
                    }
                    bannerAdConfig.closeBtn = adzs.getCloseBtn();
                    bannerAdConfig.refreshTime = adzs.getBanRefreshTime();
                    bannerAdConfig.closeTime = adzs.getBanCloseTime();
                    bannerAdConfig.bannerBidTimeout = adzs.getBidTimeout();
                    // Negative advance times are clamped, e.g. -1.5 becomes 0.0.
                    bannerAdConfig.bidAdvanceTime = Math.max(adzs.getBidAdvanceTime(), 0.0);
                    adConfig = bannerAdConfig;
                } else if (ADS_TYPE_INTERS == zoneType) {
                    InterstitialAdConfig interstitialConfig = new InterstitialAdConfig();
                    // interType from zkey: INTERSTITAL5 gives 3, INTERSTITAL4 gives 2,
                    // INTERSTITAL2 or INTERSTITAL3 give 1, INTERSTITAL gives 0, anything else 9.
                    if (TextUtils.equals(zkey, "INTERSTITAL5")) {
                        interstitialConfig.interType = 3;//插屏5
                        interstitialConfig.interOtherItst = adzs.getInterOtherItst();
                    } else if (TextUtils.equals(zkey, "INTERSTITAL4")) {
                        interstitialConfig.interType = 2;//插屏4
                        interstitialConfig.interOtherItst = adzs.getInterOtherItst();
                    } else if (TextUtils.equals(zkey, "INTERSTITAL2") ||
                            TextUtils.equals(zkey, "INTERSTITAL3")) {
                        interstitialConfig.interType = 1;
                    } else if (TextUtils.equals(zkey, "INTERSTITAL")) {
                        interstitialConfig.interType = 0;
                    } else {
                        interstitialConfig.interType = 9;
                    }
                    interstitialConfig.countDown = adzs.getCountDown();
                    adConfig = interstitialConfig;
                    // reqInterTime is set through the base reference after adConfig is assigned,
                    // the same pattern the video branch uses.
                    adConfig.reqInterTime = adzs.getReqInterTime();
                    interstitialConfig.interBidTimeout = adzs.getBidTimeout();
                } else if (ADS_TYPE_SPLASH == zoneType) {
                    SplashAdConfig splashAdConfig = new SplashAdConfig();
                    splashAdConfig.clickSkip = adzs.getSplaClickSkip();
                    splashAdConfig.maxShowTime = adzs.getSplaMaxShowTm();
                    if (TextUtils.equals(zkey, "SPLASH2")) {
                        splashAdConfig.splashType = 1;
                    } else if (TextUtils.equals(zkey, "SPLASH")) {
                        splashAdConfig.splashType = 0;
                    } else {
                        splashAdConfig.splashType = 9;
                    }
                    adConfig = splashAdConfig;
                } else if (ADS_TYPE_NATIVE == zoneType) {
                    adConfig = new AdConfig();
                } else if (ADS_TYPE_VIDEO == zoneType) {
                    VideoAdConfig videoConfig = new VideoAdConfig();
                    videoConfig.closeBtn = adzs.getCloseBtn();
                    adConfig = videoConfig;
                    adConfig.reqInterTime = adzs.getReqInterTime();
                    // videoType from zkey: VIDEO4 gives 3, VIDEO3 gives 2, VIDEO2 gives 1, VIDEO
                    // gives 0, anything else 9.
                    if (TextUtils.equals(zkey, "VIDEO4")) {
                        videoConfig.videoType = 3;
                    } else if (TextUtils.equals(zkey, "VIDEO3")) {
                        videoConfig.videoType = 2;
                    } else if (TextUtils.equals(zkey, "VIDEO2")) {
                        videoConfig.videoType = 1;
                    } else if (TextUtils.equals(zkey, "VIDEO")) {
                        videoConfig.videoType = 0;
                    } else {
                        videoConfig.videoType = 9;
                    }
                    videoConfig.videoBidTimeout = adzs.getBidTimeout();

                } else if (ADS_TYPE_ICON == zoneType) {//icon类型的广告位
                    adConfig = new IconAdConfig();
                } else {
                    adConfig = new AdConfig();
                }
                // These shared fields are filled after the type-specific branch so every subclass,
                // including the plain AdConfig fallback, carries them.
                adConfig.adzType = adzs.getZoneType();//将后台的广告类型保存（splash等等）
                adConfig.adzCode = adzs.getZkey();
                adConfig.adzId = adzs.getAdzId();//将广告id保存
                adConfig.adzUnionType = adzs.getJhType();
                adConfig.jhId = adzs.getJhId();
                adConfig.adzVer = adzs.getAdzVer();
                adConfig.zoneSize = adzs.getZoneSize();
                adConfig.acceptType = adzs.getAcceptType();
                adConfig.totalTimeout = adzs.getRotaTimeout();
                adConfig.adapterTimeout = adzs.getReqTimeout();
                adConfig.spaceTime = adzs.getSpaceTime();
                adConfig.delayTime = adzs.getDelayTime();
                adConfig.dayDelayTime = adzs.getDayDelayTime();
                adConfig.virIds = adzs.getVirIds();
                adConfig.priority = adzs.getPriority();
                adConfig.reqLimit = adzs.getTimesLimit();
                adConfig.setId = adzs.getSetId();
                adConfig.flowGroupId = adzs.getFlowGroupId();
                adConfig.rotaId = adzs.getRotaId();
                adConfig.adzReserved = adzs.getAdzReserved();
                adConfig.setReserved = adzs.getSetReserved();
                adConfig.flowGroupReserved = adzs.getFlowGroupReserved();
                adConfig.rotaReserved = adzs.getRotaReserved();
                adConfig.customReqTiming = adzs.getCustomReqTiming();
                adConfig.admobMediationAutoInit = adzs.getAdmobMediationAutoInit();
                adConfig.showOutTime = adzs.getShowOutTime();
                // 用户价值
                if (adzs.getUserValueGroup() != null) {
                    adConfig.userValueTimeLimit = adzs.getUserValueGroup().getTimeLimit();
                    adConfig.userValueTimesLimit = adzs.getUserValueGroup().getTimesLimit();
                    adConfig.resetPeriod = adzs.getUserValueGroup().getResetPeriod();
                    List<String> ecpmLevels = adzs.getUserValueGroup().getEcpmLevels();
                    if (ecpmLevels == null) {
                        ecpmLevels = new ArrayList<>();
                    }
                    adConfig.ecpmLevels = ecpmLevels;
                }

                // Zone-level virtual ids are registered before the per-platform ones, so a key
                // also present in a platform entry is overwritten by that entry's child config.
                List<VirIds> dauVirIds = adConfig.virIds;//保存dau的vrd节点
                if (dauVirIds != null) {
                    // Maps adzUnionType to a parent platform id: 1 to 108, 3 to 760, 6 to 744, anything
                    // else to 0. Only 108 and 760 map back to a jhType of 1 or 3 in
                    // getJhTypeByPlatId, so 744 and 0 fill the per-union map only.
                    int platformId = adConfig.adzUnionType == 1 ? 108 : adConfig.adzUnionType == 3 ? 760 : adConfig.adzUnionType == 6 ? 744 : 0;
                    setInhouseAdmobMaxChildConfig(adConfig, dauVirIds, platformId, adConfig.jhId);
                }

                List<AdPlatConfig> preloadAdPlat = new ArrayList<>();
                List<AdPlatConfig> bidAdPlat = new ArrayList<>();
                if (adzs.getIdsInfo() != null) {
                    // Walking priorities 1 to 198 and scanning the whole list for each yields
                    // entries in ascending priority, with equal priorities kept in list order; an
                    // entry whose priority lies outside 1 to 198 is never added.
                    for (int i = 1; i < 199; i++) {
                        for (IdsInfo idsInfo : adzs.getIdsInfo()) {
                            if (idsInfo.getPriority() == i) { //排序
                                // The test-platform selector can drop an entry before any
                                // AdPlatConfig is built for it.
                                if (!com.jh.utils.TestPlatSelector.getInstance().selectTestPlat(idsInfo.getPlatformId())) {
                                    continue;
                                }
                                AdPlatConfig adPlatConfig = new AdPlatConfig();//将每个平台对应的控制字段保存
                                adPlatConfig.platId = idsInfo.getPlatformId();
                                adPlatConfig.adzPlat = idsInfo.getAdzPlat();
                                adPlatConfig.adIdVals = idsInfo.getIdVals();
                                adPlatConfig.priority = idsInfo.getPriority();
                                adPlatConfig.percent = idsInfo.getPercent();
                                adPlatConfig.groupId = idsInfo.getGroupId();
                                adPlatConfig.reqInterval = idsInfo.getReqInter();
                                adPlatConfig.refreshTime = idsInfo.getBanShowTime();
                                adPlatConfig.vSplaShowTm = idsInfo.getvSplaShowTm();
                                adPlatConfig.reqLimit = idsInfo.getTimesLimit();
                                adPlatConfig.clickAreaLegal = idsInfo.getClickAreaLegal();
                                adPlatConfig.doublePop = idsInfo.getDoublePop();
                                adPlatConfig.clsBtnPosition = idsInfo.getClsBtnPosition();
                                adPlatConfig.clsBtnSize = idsInfo.getClsBtnSize();
                                adPlatConfig.ensure = idsInfo.getEnsure();
                                adPlatConfig.maxFailTimes = idsInfo.getMaxReqFailTimes();
                                adPlatConfig.retryTimes = idsInfo.getRetryTimes();
                                adPlatConfig.virIds = idsInfo.getVirIds();
                                adPlatConfig.price = idsInfo.getPrice();
                                adPlatConfig.rate = idsInfo.getRate();
                                adPlatConfig.currency = idsInfo.getCurrency();

                                // ensure 0 goes to the preload list and 1 to the out list; any
                                // other value is in neither list, though its virtual ids are still
                                // registered below.
                                if (adPlatConfig.ensure == 0) {
                                    preloadAdPlat.add(adPlatConfig);
                                } else if (adPlatConfig.ensure == 1) {
                                    bidAdPlat.add(adPlatConfig);
                                }
                                // These fields are set after the add, which still reaches the
                                // listed object because the list holds the same reference.
                                adPlatConfig.reqTimeOut = idsInfo.getRotaTimeout();
                                adPlatConfig.showTimeOut = idsInfo.getShowTimeOut();
                                List<VirIds> adPlatVirIds = adPlatConfig.virIds;//将每个平台的virid保存为string key和子类的对应
                                if (adPlatVirIds != null) {
                                    setInhouseAdmobMaxChildConfig(adConfig, adPlatVirIds, adPlatConfig.platId, adPlatConfig.adIdVals);
                                }
                            }
                        }
                    }

                }
                adConfig.platConfigs = preloadAdPlat;//保存该广告类型对应的有序模式的子平台
                adConfig.bidTimeout = adzs.getBidTimeout();
                List<BidAdConfig> bidAdConfigsList = new ArrayList<>();
                // Bid entries are kept in their JSON order and are not filtered by priority or by
                // the test-platform selector.
                if (adzs.getBidIdsInfos() != null) {
                    for (BidIdsInfo bidIdsInfo : adzs.getBidIdsInfos()) {
                        BidAdConfig bidAdConfig = new BidAdConfig();
                        bidAdConfig.platId = bidIdsInfo.getPlatformId();
                        bidAdConfig.adzPlat = bidIdsInfo.getAdzPlat();
                        bidAdConfig.adIdVals = bidIdsInfo.getIdVals();
                        bidAdConfig.zoneType = adConfig.adzType;
                        bidAdConfig.rate = bidIdsInfo.getRate();
                        bidAdConfig.floorPrice = bidIdsInfo.getFloorPrice();
                        bidAdConfig.virIds = bidIdsInfo.getVirIds();
                        bidAdConfig.showTimeOut = bidIdsInfo.getShowTimeOut();
                        bidAdConfig.timesLimit = bidIdsInfo.getTimesLimit();
                        bidAdConfig.aggregationType = bidIdsInfo.getOpenRtb();
                        bidAdConfig.ortbMaterial = bidIdsInfo.getMaterialType();
                        bidAdConfig.ortbAdzType = bidIdsInfo.getPlatType();
                        bidAdConfig.sharePercent = bidIdsInfo.getSharePercent();
                        List<VirIds> adPlatVirIds = bidAdConfig.virIds;
                        if (adPlatVirIds != null) {
                            // Suffixed ids are reduced as in getJhTypeByPlatId; platform 859 is
                            // filed through setInhouseAdmobMaxChildConfig with its full id, and
                            // other platforms are handed to MaxBiddingManager with the reduced id.
                            int platformId = bidAdConfig.platId > 10000 ? bidAdConfig.platId / 100 : bidAdConfig.platId;
                            if (platformId == 859) {
                                setInhouseAdmobMaxChildConfig(adConfig, adPlatVirIds, bidAdConfig.platId, bidAdConfig.adIdVals);
                            } else {
                                com.jh.utils.MaxBiddingManager.getInstance().addPartnerPlat(bidAdConfig.virIds, adConfig, platformId);
                            }
                        }
                        bidAdConfigsList.add(bidAdConfig);
                    }
                }
                adConfig.bidPlatConfigs = bidAdConfigsList;//保存该广告类型对应的竞价模式的子平台
                adConfig.outPlatConfigs = bidAdPlat;
                // Two zones sharing a zkey leave only the later one in the map.
                adzsmap.put(adzs.getZkey(), adConfig);//该类型广告的集合，例如splasha、splash等
                //记录各平台id对应的idVals
                for (AdPlatConfig adPlat : adConfig.platConfigs) {
                    // All three lists register their platform ids and idVals, including bid
                    // entries whose ensure value kept them out of platConfigs.
                    DAUAdsApp.getInstance().setConfigPlatIdApp(adPlat.platId, adPlat.adIdVals);
                }

                // Entries that went to outPlatConfigs also record their ids.
                for (AdPlatConfig adPlat : adConfig.outPlatConfigs) {
                    DAUAdsApp.getInstance().setConfigPlatIdApp(adPlat.platId, adPlat.adIdVals);
                }

                // Bidding entries use the same registration call, so an id listed in several lists
                // is registered once per appearance.
                for (BidAdConfig adPlat : adConfig.bidPlatConfigs) {
                    DAUAdsApp.getInstance().setConfigPlatIdApp(adPlat.platId, adPlat.adIdVals);
                }
            }
        }
        // The store's zone map is replaced only on this path; the early returns above leave the
        // previous one in place.
        SdkConfigStore.getInstance().adConfigs = adzsmap;//各控制器按类型和序号取广告位
        return adzsmap;
    }

    /**
     * 获取配置文件内容
     */
    public Map<String, AdConfig> loadConfig(Context ctx) {
        // The content is parsed directly, so this method returns null whenever jsonBeanToConfig
        // does, including for empty content.
        String configContant = AdzConfigManager.getInstance().getConfigContant(ctx);

        return jsonBeanToConfig(configContant);
    }
}
