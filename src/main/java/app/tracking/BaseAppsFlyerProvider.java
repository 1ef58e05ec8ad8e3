/*
 * Wires the AppsFlyer SDK into the app through a lazily created shared instance that is also the
 * SDK's conversion listener. initialize runs an IMEI sample and then a tablet sample, and only if
 * both pass does initAppsFlyer configure the host, device ids, logging and customer id and then
 * start the SDK. With delayed reporting on, the SDK waits for a customer id and eventReady stays
 * false until triggerDelayedInit runs, either called directly or from onPlayTimeUpdate once stored
 * play time passes the configured delay. Until then level, revenue and play-time events are
 * dropped, while a day-start call is remembered in pendingDayStart and replayed. Conversion data
 * is decoded, saved to preferences and pushed to Firebase user properties, and every SDK event
 * goes through logEvent, whose results may be reported as af_callback events behind an online
 * switch.
 */
package app.tracking;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActivityStack;
import com.common.common.statistic.FirebaseHelper;
import com.common.common.statistic.StatisticReporter;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.CryptoUtils;
import com.common.common.utils.DeviceInfoHelper;
import com.common.common.utils.DoubleUtils;
import com.common.common.utils.InstallDayHelper;
import com.common.common.utils.LocationHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.StatisticUtils;
import com.common.common.utils.ThirdPartySdkHelper;

import consent.ConsentManager;
import performance.PerformanceTimer;
import remoteconfig.RemoteConfigHelper;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Holds the attribution fields filled from conversion data and the flags that decide when events
 * may be sent.
 */
public class BaseAppsFlyerProvider  implements AppsFlyerConversionListener {
    private static final Object lock = new Object();
    private static BaseAppsFlyerProvider instance;
    /**
     * Attribution values copied from conversion data keys such as media_source and af_channel;
     * some are later URL-decoded and all of them are saved to preferences.
     */
    protected String mediaSource;
    protected String channel;

    protected String campaign;

    protected String siteId;
    protected String firstLaunch;
    protected String afStatus;
    protected String adset;

    protected String adsetId;

    protected String ad;
    protected String adId;

    /**
     * Cached by getAppsFlyerUid once the SDK returns a non-empty id.
     */
    protected String appsFlyerUid;
    /**
     * Set only at the end of initAppsFlyer, so an initialize call that the filters reject leaves
     * it false and a later call runs the filters again; their stored samples give the same answer.
     */
    protected boolean initialized = false;
    /**
     * Gates trackTimeLevel, trackDayStart, trackRevenue and the play-time milestones;
     * startAppsFlyer sets it when there is no delay, otherwise triggerDelayedInit does.
     */
    private boolean eventReady = false;
    /**
     * Makes the work in triggerDelayedInit happen at most once per instance.
     */
    private  boolean delayDone = false;
    /**
     * Copied from isCacheEnabled in initialize; when true the SDK waits for a customer id.
     */
    private boolean delayReport = false;

    //the init performance event is reported only once per launch
    private boolean perfReported = false;
    private Application application;
    /**
     * Set when trackDayStart is called before events are ready, so flushPendingDayStart can replay
     * it after the delay ends.
     */
    private boolean pendingDayStart;

    //cached online switch for reporting AF event callbacks
    Boolean reportEventEnabled;

    /**
     * Stays null until decrypt first derives it from encodedKey and cipherIv; the derived key is
     * then reused.
     */
    private String cipherKey = null;
    private final String encodedKey = "shLdjN147FFduI2nKW9lgegovZ7sr2C2pqLqTdtw34Y=";
    private final String cipherIv = "0000000000000000";

    /**
     * Starts with the SDK not initialized and no delay, so eventReady is false until
     * startAppsFlyer or triggerDelayedInit sets it.
     */
    public BaseAppsFlyerProvider() {
        initialized = false;
        delayDone = false;
        eventReady = false;
        delayReport = false;
    }

    /**
     * Only runs for users flagged as foreign. If TCF is enabled the SDK is told to read TCF data
     * itself; inside the EEA the two answers from ConsentManager become GDPR consent; anywhere
     * else non-GDPR consent is set. It is called only from triggerDelayedInit, before the customer
     * id and session go out.
     */
    private void updateConsent(){
        if(!LocationHelper.isForeign()){
            logMessage("local is not in foreign,return !");
            return;
        }
        if (ConsentManager.isTcfEnabled()){
            AppsFlyerLib.getInstance().enableTCFDataCollection(true);
        }else if(ConsentManager.isInEea()){
            boolean hasConsentForDataUsage = ConsentManager.hasConsentForDataUsage(UserApp.curApp());
            boolean hasConsentForAdsPersonalization = ConsentManager.hasConsentForAdsPersonalization(UserApp.curApp());
            logMessage("In eea hasConsentForDataUsage = "+hasConsentForDataUsage+", hasConsentForAdsPersonalization = "+hasConsentForAdsPersonalization);
            AppsFlyerConsent consent = AppsFlyerConsent.forGDPRUser(hasConsentForDataUsage,hasConsentForAdsPersonalization);
            AppsFlyerLib.getInstance().setConsentData(consent);
        }else{
            logMessage("Not in eea hasConsentForDataUsage ");
            AppsFlyerConsent consent = AppsFlyerConsent.forNonGDPRUser();
            AppsFlyerLib.getInstance().setConsentData(consent);
        }
    }

    /**
     * URL-decodes six of the attribution fields, so "a%20b" or "a+b" becomes "a b"; adset,
     * adsetId, ad and adId are kept as received. A field that fails to decode keeps its raw value,
     * and empty or null fields are skipped.
     */
    private void decodeFields() {
        if (!TextUtils.isEmpty(mediaSource)) {
            try {
                mediaSource = URLDecoder.decode(mediaSource, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(campaign)) {
            try {
                campaign = URLDecoder.decode(campaign, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(siteId)) {
            try {
                siteId = URLDecoder.decode(siteId, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(firstLaunch)) {
            try {
                firstLaunch = URLDecoder.decode(firstLaunch, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(afStatus)) {
            try {
                afStatus = URLDecoder.decode(afStatus, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(channel)) {
            try {
                channel = URLDecoder.decode(channel, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after eventReady becomes true, so the replayed trackDayStart reports and clears the
     * flag.
     */
    private void flushPendingDayStart() {
        if (pendingDayStart) {
            trackDayStart(UserApp.curApp());
        }
    }

    /**
     * All debug output of this class shares one log tag.
     */
    protected static void log(String message) {
        LogUtils.d("COM-AppsFlyerProvider", message);
    }

    protected static void logMessage(String message) {
        log(message);
    }

    /**
     * Prefers the top activity as the start context and falls back to the application when no
     * activity is on the stack. The start result is reported as a track_init af_callback event,
     * with the SDK error code and message on failure.
     */
    private void startAppsFlyer() {
        ContextWrapper activity  = ActivityStack.getInstance().getTopActivity();
        if(activity==null){
            activity = application;
        }
        AppsFlyerLib.getInstance().start(activity, null, new AppsFlyerRequestListener() {
            @Override
            public void onError(int i, @NonNull String s) {
                reportCallbackEvent("track_init","fail",null,i+"",s);
            }

            @Override
            public void onSuccess() {
                reportCallbackEvent("track_init","success",null,null,null);
            }
        });
        //with delayed reporting, events stay blocked until the delay is done
        eventReady = !delayReport;
    }

    /**
     * Sends a one-time event named after the channel for Google Ads installs.
     */
    private void trackGoogleAdsInstall(Context context, String source, String channel) {
        // Only media sources containing googleadwords_int qualify. The event sent is the channel
        // string itself, and the preference Appsflyer_Google_<channel> marks it as done, so
        // channel "abc" sends event "abc" once and sets Appsflyer_Google_abc.
        if (source != null && channel != null && source.contains("googleadwords_int")) {
            if (!TextUtils.isEmpty(channel)) {
                String eventname = "Appsflyer_Google_" + channel;
                if (!getPrefs().getBoolean(application, eventname, false)) {
                    trackEvent(context, channel);
                    getPrefs().setBoolean(application, eventname, true);
                }
            }
        }
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static BaseAppsFlyerProvider getInstance() {
        if (instance == null) {
            synchronized (lock.getClass()) {
                if (instance == null) {
                    instance = new BaseAppsFlyerProvider();
                }
            }
        }

        return instance;
    }

    /**
     * Runs after both conversion success and failure. For channels containing either listed marker
     * it reads google_api_ad_utm_source and, if that is non-empty, passes "<utm>|<ids suffix>" to
     * ThirdPartySdkHelper; other channels do nothing.
     */
    private void pushApiAdsSource(){
        String utm = "";
        String myChannel = ChannelHelper.getInstance().getChannel();
        if(!TextUtils.isEmpty(myChannel)&&(myChannel.contains("google")||myChannel.contains("huawei_foreign"))){
            utm = getPrefs().getString("google_api_ad_utm_source","");
            LogUtils.d("COM-AppsFlyerProvider","setApiAdsMediaSource google_api_ad_utm_source "+utm);
            if(!TextUtils.isEmpty(utm)){
                ThirdPartySdkHelper.setApiAdsMediaSource(UserAppHelper.curApp(),utm+ "|"+ThirdPartySdkHelper.getIdsSuffix(UserAppHelper.curApp()));
            }
        }
    }

    /**
     * Reports af_ids_compose only when the ids prefix is non-empty, then sets the Firebase "user"
     * property. A status containing "Organic" (case-sensitive) gives Originals, any other
     * non-empty status gives Purchasers, and an empty one gives Unknow.
     */
    private void reportInitInfo(String status, String source, String campaignName, String site) {
        logMessage("\u5f00\u59cb\u4e0a\u62a5AF\u521d\u59cb\u5316\u4fe1\u606f\u5230\u65b0\u4e8b\u4ef6\u7edf\u8ba1");
        String idsPrefix = ThirdPartySdkHelper.getIdsPrefix(application);
        String idsSuffix = ThirdPartySdkHelper.getIdsSuffix(application);
        String idsMiddle = ThirdPartySdkHelper.getIdsMiddle(application);
        if (!TextUtils.isEmpty(idsPrefix)) {
            StatisticReporter.reportValueEvent("af_ids_compose", idsPrefix + idsMiddle + idsSuffix, 3);
        }
        logMessage("\u5f00\u59cb\u4e0a\u62a5AF\u521d\u59cb\u5316\u4fe1\u606f\u5230Firebase");
        if (!TextUtils.isEmpty(status)) {
            if (status.contains("Organic")) {
                FirebaseHelper.setUserProperty("user", "Originals");
            } else {
                FirebaseHelper.setUserProperty("user", "Purchasers");
            }
        } else {
            FirebaseHelper.setUserProperty("user", "Unknow");
        }
        //joins the non-empty parts with "_"
        StringBuilder builder = new StringBuilder();
        // Example: source "fb", an empty campaign and site "s1" give "fb_s1"; if all three are
        // empty the property is set to an empty string.
        if (!TextUtils.isEmpty(source)) {
            builder.append(source);
        }
        if (!TextUtils.isEmpty(campaignName)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("_");
            }
            builder.append(campaignName);
        }
        if (!TextUtils.isEmpty(site)) {
            if (!TextUtils.isEmpty(builder.toString())) {
                builder.append("_");
            }
            builder.append(site);
        }
        FirebaseHelper.setUserProperty("tuiguang", builder.toString());
    }

    /**
     * Builds the af_callback parameters and leaves out empty values. The error code is stored as
     * an int under errotype and is dropped if it is not numeric.
     */
    private void reportCallbackEvent(String type, String status, String eventName, String errorCode, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (!TextUtils.isEmpty(status)) {
            params.put("status", status);
        }
        if (!TextUtils.isEmpty(eventName)) {
            params.put("name", eventName);
        }
        if (!TextUtils.isEmpty(errorCode)) {
            try {
                params.put("errotype", Integer.parseInt(errorCode));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(msg)) {
            // A message over 200 characters is cut to its first 198; a message of exactly 200 is
            // kept whole.
            params.put("error_msg", msg.length() > 200 ? msg.substring(0, 198) : msg);
        }
        StatisticUtils.onNewEvent("af_callback", params, new int[]{1});
    }

    /**
     * Dropped, not queued, before events are ready. For hours 3 it sends LEVEL_ACHIEVED with
     * af_level 3 and also sends "time_level_3" both to AppsFlyer and to Firebase.
     */
    public void trackTimeLevel(int hours) {
        if(!eventReady){
            logMessage("AF\u5ef6\u8fdf\u6ca1\u6709\u7ed3\u675fonEventTimeStaticByAppsflyer\u76f4\u63a5return");
            return;
        }
        Context context = UserApp.curApp();
        Map<String, Object> afPurchaseParams = new HashMap<>();
        afPurchaseParams.put("af_level", hours);
        logEvent(context, AFInAppEventType.LEVEL_ACHIEVED, afPurchaseParams);
        String event =  "time_level_" + hours;
        trackEvent(context,event);
        FirebaseHelper.logEvent(event,new Bundle());
        logMessage( "\u4e0a\u62a5\u7ed9AF\u670d\u52a1\u5668\u65f6\u957f\u4e8b\u4ef6\u7ea7\uff1a" + hours);
    }

    /**
     * Reports play time milestones and finishes the delayed init once the delay has passed.
     */
    public void onPlayTimeUpdate(Long curPlayTime, int mPlayTimeOld) {
        log("AF\u83b7\u53d6\u7528\u6237\u65f6\u957f\uff1a" + curPlayTime);
        // Fires when the play time crosses 600 seconds with this update, however large the step:
        // old 0 and cur 605 reports. The 2400 check below follows the same rule. A milestone
        // reached before events are ready is skipped, not queued.
        int secondTime = 600;
        if (secondTime > mPlayTimeOld && secondTime <= curPlayTime) {
            if(eventReady) {
                log("\u6e38\u620f\u65f6\u957f\u523010\u5206\u949f\u5c1d\u8bd5\u4e0a\u62a5tt_register\u4e8b\u4ef6");
                RegisterEventReporter.reportPlay10Min(UserApp.curApp());
            }
        }
        secondTime = 2400;
        if (secondTime > mPlayTimeOld && secondTime <= curPlayTime) {
            if(eventReady) {
                log("\u6e38\u620f\u65f6\u957f\u523040\u5206\u949f\u5c1d\u8bd5\u4e0a\u62a5tt_register\u4e8b\u4ef6");
                RegisterEventReporter.reportPlay40Min(UserApp.curApp());
            }
        }
        // Checks the delay on every update until it passes; then it ends as triggerDelayedInit ends
        // it: the customer id that the SDK waited for is supplied and events are ready.
        if(delayReport&&!delayDone) {
            // The check reads the stored liveTime preference rather than curPlayTime.
            if (isDelayExpired()) {
                log("\u5ef6\u65f6\u4e0a\u62a5\u7ed3\u675f");
                triggerDelayedInit();
            }
        }
    }

    /**
     * Install days 1 to 7 are reported once each, guarded by the preference
     * appsflyer_<day>_day_start_key. For day 2 the key is appsflyer_2_day_start_key, the event is
     * day_2_start, and reportDay2Start also runs. Other days only log and store no flag, so each
     * later call checks again.
     */
    public void trackDayStart(Context context) {
        if (!eventReady) {
            pendingDayStart = true;
            logMessage( "AF\u5ef6\u8fdf\u6ca1\u6709\u7ed3\u675fonEventNextDayStart\u76f4\u63a5return");
            return;
        }
        // Cleared before the checks, so a replay that finds the day already reported does not
        // leave the flag set.
        pendingDayStart = false;
        int installDay = InstallDayHelper.getInstance().getInstallDay(context);
        String event = String.format(Locale.ENGLISH, "appsflyer_%d_day_start_key", installDay);
        String isReport = getPrefs().getString(application, event, String.valueOf(false));
        if (!DoubleUtils.parseBoolean(isReport)) {
            if (installDay >= 1 && installDay <= 7) {
                String eventName = String.format(Locale.ENGLISH, "day_%d_start", installDay);
                trackEvent(context, eventName);
                FirebaseHelper.logEvent(eventName,new Bundle());
                if(installDay == 2)
                    RegisterEventReporter.reportDay2Start(UserApp.curApp());
                else if(installDay == 3)
                    RegisterEventReporter.reportDay3Start(UserApp.curApp());
                getPrefs().setString(application, event, String.valueOf(true));
            } else {
                log(String.format(Locale.ENGLISH, "\u7b2c%d\u5929\u6253\u5f00\uff0c\u4e0d\u7528\u4e0a\u62a5", installDay));
            }
        } else {
            log(String.format(Locale.ENGLISH, "%d\u65e5\u7559\u5b58\u5df2\u7ecf\u4e0a\u62a5", installDay));
        }
    }

    /**
     * Dropped before events are ready. The reported revenue is amount times proportion: 9.99 at
     * the default 0.7 gives 6.993.
     */
    public void trackRevenue(Context context, Float amount,String contentType,String contentId, String currency) {
        if(!eventReady){
            logMessage("AF\u5ef6\u8fdf\u6ca1\u6709\u7ed3\u675fonEventRevenueProtected\u76f4\u63a5return");
            return;
        }
        //online proportion first, then the local config, then 0.7
        float proportion = DoubleUtils.parseFloat(BaseActivityHelper.getOnlineConfigParams("revenue_proportion"),-1f);
        // An online value of exactly -1 counts as missing. A local value that does not parse falls
        // back to 0.7, and so does a missing one.
        if(proportion==-1f){
            String localProportion = ConfigHelper.getString("revenue_proportion", null);
            if(localProportion!=null){
                try {
                    proportion = Float.parseFloat(localProportion);
                } catch (NumberFormatException e) {
                    proportion = 0.7f;
                }
            }else{
                proportion = 0.7f;
            }
        }
        Map<String, Object> afPurchaseParams = new HashMap<>();
        afPurchaseParams.put(AFInAppEventParameterName.REVENUE, amount*proportion);
        afPurchaseParams.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        afPurchaseParams.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        afPurchaseParams.put(AFInAppEventParameterName.CURRENCY, currency);
        logEvent(context, "in_app_purchase", afPurchaseParams);
        log("Appsflyer\u89e6\u53d1\u4e86\u6536\u5165\u7edf\u8ba1contentId/amount/proportion/currency/\uff1a" + contentId + "," + amount + "," + proportion + "," + currency + ";");
    }

    /**
     * Deep-link attribution results are only logged and change no state.
     */
    @Override
    public void onAppOpenAttribution(Map<String, String> map) {
        log("onAppOpenAttribution:  " + map);
    }

    @Override
    public void onAttributionFailure(String s) {
        log("onAttributionFailure:  " + s);
    }


    /**
     * No fields are stored on failure, but the API ads source is still pushed.
     */
    @Override
    public void onConversionDataFail(String s) {
        pushApiAdsSource();
        log("onInstallConversionFailure:  " + s);
    }

    /**
     * Copies known keys and ignores unknown keys and null values. It then applies a server
     * override and an organic default, decodes, sends the Google Ads install event, saves the
     * fields to preferences, reports to Firebase, ends the init timer once and pushes the API ads
     * source.
     */
    @Override
    public void onConversionDataSuccess(Map<String, Object> data) {
        logInfo("onInstallConversionDataLoaded:  " + data);
        Iterator<String> keys = data.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (data.get(key) == null) continue;
            if ("media_source".equals(key)) {
                mediaSource = data.get(key).toString();
            } else if ("campaign".equals(key)) {
                campaign = data.get(key).toString();
            } else if ("af_siteid".equals(key)) {
                siteId = data.get(key).toString();
            } else if ("is_first_launch".equals(key)) {
                firstLaunch = data.get(key).toString();
            } else if ("af_status".equals(key)) {
                afStatus = data.get(key).toString();
            } else if ("af_channel".equals(key)) {
                channel = data.get(key).toString();
            } else if ("adset".equals(key)) {
                adset = data.get(key).toString();
            } else if ("adset_id".equals(key)) {
                adsetId = data.get(key).toString();
            } else if ("af_ad".equals(key)) {
                ad = data.get(key).toString();
            } else if ("af_ad_id".equals(key)) {
                adId = data.get(key).toString();
            }
        }

        //a media source stored by the server overrides the attributed one
        String service_media_source = getPrefs().getString("service_appsflyer_data","");
        if(!TextUtils.isEmpty(service_media_source)){
            mediaSource = service_media_source;
        }
        // Falls back to "organic" only when no media source came from the data or the server and
        // af_status equals "Organic", ignoring case.
        if (TextUtils.isEmpty(mediaSource)) {
            if ("Organic".equalsIgnoreCase(afStatus)) {
                mediaSource = "organic";
            }
        }
        // Must run before the values are saved and reported, so the preferences and Firebase get
        // the decoded text.
        decodeFields();
        trackGoogleAdsInstall(application, mediaSource, channel);
        // Fields missing from this callback keep their earlier values, which are null if they were
        // never set.
        getPrefs().setString(application, "AF_MEDIA_SOURCE", mediaSource);
        getPrefs().setString(application, "AF_CAMPAIGN", campaign);
        getPrefs().setString(application, "APPSFLY_ID", getAppsFlyerUid());
        getPrefs().setString(application, "AF_SITE_ID", siteId);
        getPrefs().setString(application, "AF_STATUS", afStatus);

        getPrefs().setString(application, "AF_ADSET", adset);
        getPrefs().setString(application, "AF_AD", ad);
        getPrefs().setString(application, "AF_ADSET_ID", adsetId);
        getPrefs().setString(application, "AF_AD_ID", adId);

        reportInitInfo(afStatus,mediaSource,campaign,siteId);
        // The timer started in initAppsFlyer ends on the first conversion success only; later
        // callbacks to this instance just log.
        if (!perfReported) {
            log("\u7ed3\u675fAF\u6027\u80fd\u4e8b\u4ef6\u3010performance_AF_INIT_TIME\u3011\u65f6\u95f4\u7edf\u8ba1");
            PerformanceTimer.end("af_callback");
            this.perfReported = true;
        } else {
            log("\u5df2\u7ecf\u4e0a\u62a5AF\u6027\u80fd\u4e8b\u4ef6\uff0c\u5355\u6b21\u542f\u52a8\u53ea\u4e0a\u62a5\u4e00\u6b21");
        }
        pushApiAdsSource();
    }

    /**
     * Every event sent this way carries the single parameter up=1.
     */
    public void trackEvent(Context context, String eventName) {
        Map<String, Object> afPurchaseParams = new HashMap<>();
        afPurchaseParams.put("up", 1);
        logEvent(context, eventName, afPurchaseParams);
    }

    /**
     * Stores delayReport and application before filtering, so preference calls in the filters have
     * a context. The tablet sample is drawn only if shouldInitAppsFlyer passes, because the &&
     * stops at the first false.
     */
    public void initialize(Application application, boolean isCacheEnabled) {
        if (initialized) {
            logMessage("\u5df2\u7ecf\u521d\u59cb\u5316AF\u76f4\u63a5\u8fd4\u56de");
            return;
        }
        this.delayReport = isCacheEnabled;
        this.application = application;
        log("AppsFlyer init begin ,\u662f\u5426\u5ef6\u65f6:" + isCacheEnabled);
        if(shouldInitAppsFlyer()&&passPadFilter()){
            initAppsFlyer(application);
        }
    }

    /**
     * The steps run in order: timer start, app id, optional host, SDK init with this class as
     * listener, device ids, debug logging, then the customer id or the wait for it. After that the
     * register reporter is set up, initialized is set, and startAppsFlyer runs last, where
     * eventReady is decided.
     */
    protected void initAppsFlyer(Application application) {
        log("\u5f00\u59cbAF\u6027\u80fd\u4e8b\u4ef6\u3010performance_AF_INIT_TIME\u3011\u65f6\u95f4\u7edf\u8ba1");
        PerformanceTimer.start("af_callback");
        // The configured APPSFLYER_ID wins; when it is missing or empty the built-in value is
        // decrypted. Since decrypt returns "" on failure, appsFlyerId can still end up empty.
        String appsFlyerId = ConfigHelper.getString("APPSFLYER_ID", decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5"));
        if (TextUtils.isEmpty(appsFlyerId)) {
            appsFlyerId = decrypt("=4chI2RBczRQXrMRqkAeW92luHSKHBZOtlOnLdCXh9F5");
        }
        String urlStr = DoubleUtils.parseString(BaseActivityHelper.getOnlineConfigParams("af_route_host"),"");
        if (!TextUtils.isEmpty(urlStr)) {
            LogUtils.d("COM-AppsFlyerProvider","New af route host make effects!");
            // An online af_route_host replaces the SDK host, with an empty prefix.
            AppsFlyerLib.getInstance().setHost("", urlStr);
        } else {
            LogUtils.d("COM-AppsFlyerProvider","Default af route host make effects!");
        }
        AppsFlyerLib.getInstance().init(appsFlyerId, this, application);
        configureDeviceIds();
        boolean isTest = UserApp.isDebugVersion()||LogUtils.isDebug();
        if (isTest) {
            log("AppsFlyer\u8bbe\u7f6edebug\u6a21\u5f0f");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }

        // With a delay the SDK holds its launch reporting until triggerDelayedInit supplies the id
        // through setCustomerIdAndLogSession. Without one the id "<device id>|<user id suffix>" is
        // set right away.
        if(delayReport) {
            AppsFlyerLib.getInstance().waitForCustomerUserId(true);
        }else {
            AppsFlyerLib.getInstance().setCustomerUserId(DeviceInfoHelper.getDeviceId() + "|" + ThirdPartySdkHelper.getInstance().getUserIdSuffix());
            logInfo("AppsFlyer init success");
        }
        RegisterEventReporter.init(UserApp.curApp());
        initialized = true;
        startAppsFlyer();

    }

    /**
     * Outside Google channels, passes IMEI and Android ID manually instead of letting the SDK collect them.
     */
    protected void configureDeviceIds() {
        // A null channel skips the whole block, so the SDK keeps its default collection. OAID
        // collection is switched on only above API 28.
        String channel = ChannelHelper.getInstance().getChannel();
        if (channel != null && !channel.contains("google")) {
            AppsFlyerLib.getInstance().setCollectIMEI(false);
            AppsFlyerLib.getInstance().setCollectAndroidID(false);

            String imei = DeviceInfoHelper.getIMEI();
            AppsFlyerLib.getInstance().setImeiData(imei);

            String androidId = DeviceInfoHelper.getAndroidId();
            AppsFlyerLib.getInstance().setAndroidIdData(androidId);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                AppsFlyerLib.getInstance().setCollectOaid(true);
            }
        }
    }

    /**
     * Non-tablets always pass. A tablet draws 1 to 100 once: a draw of 60 or below stores 1 and
     * passes, while a higher draw stores 2 and blocks. The stored value keeps the decision the
     * same on every later launch.
     */
    protected boolean passPadFilter(){
        boolean ispad = isTablet(UserApp.curApp());
        if(ispad){
            //tablet users are sampled once, the result is kept in preferences
            int filter = getPrefs().getInt(application,"dbt_appsflyer_pad_filtered",0);
            if(filter==0){
                int ran  = CommonUtil.getRandom(1,100);
                log("\u5e73\u677f\u7528\u6237-\u968f\u673a\u8fc7\u6ee4\u7528\u6237\u968f\u673a\u6570:"+ran);
                if(ran <= 60){
                    filter = 1;
                }else{
                    filter = 2;
                }
                getPrefs().setInt(application,"dbt_appsflyer_pad_filtered",filter);
            }
            if(filter == 2){
                log("\u5e73\u677f\u7528\u6237-\u88ab\u8fc7\u6ee4\u4e86");
                return false;
            }else{
                log("\u5e73\u677f\u7528\u6237-\u4e0d\u88ab\u8fc7\u6ee4");
                return true;
            }
        }
        return true;
    }

    /**
     * Decides whether AppsFlyer may start; users with an invalid IMEI on old systems are sampled.
     */
    protected boolean shouldInitAppsFlyer() {
        // Apps configured with AppLocation 1, devices on API 29 or higher, and apps targeting API
        // 23 or higher skip the IMEI sample and pass. An exception while reading targetSdkVersion
        // falls through to the sample.
        int locationType =0;
        locationType = ConfigHelper.getInt("AppLocation",0);
        if(locationType == 1){
            log("\u56fd\u5916App\u4e0d\u68c0\u67e5imei");
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            log("Andriod\u9ad8\u4e8e10\u7cfb\u7edf\uff0c\u4e0d\u9700\u8981\u8fc7\u6ee4IMEI");
            return true;
        }
        try {
            int targetSdkVersion = UserApp.curApp().getApplicationInfo().targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                log("TargetSDK \u5927\u4e8e23 \u4e0d\u9700\u8981\u8fc7\u6ee4IMEI");
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Stored values: 0 means not decided yet, 1 means allowed and 2 means blocked. An invalid
        // IMEI draws 1 to 100, where 40 or below stores 1 and a higher draw stores 2.
        int ret = getPrefs().getInt(application,"dbt_appsflyer_error_imei_user",0);
        if(ret == 0) {
            String imei = DeviceInfoHelper.getIMEI();
            if (!CommonUtil.checkIMEI(imei)) {
                int ran = CommonUtil.getRandom(1,100);
                if (ran <= 40) {
                    ret = 1;
                } else {
                    ret = 2;
                }

                getPrefs().setInt(application, "dbt_appsflyer_error_imei_user", ret);
                log("imei is error:" + imei + ", random = " + ran);
            } else {
                // The local ret stays 0 on this path, which still passes because only 2 blocks.
                getPrefs().setInt(application, "dbt_appsflyer_error_imei_user", 1);
            }
        }
        if(ret == 2){
            log("IMEI\u53f7\u6821\u9a8c\u5931\u8d25,\u4e0d\u521d\u59cb\u5316AF");
            return false;
        }
        return true;
    }



    /**
     * Screen size classes LARGE and XLARGE count as tablets, since the size values grow from small
     * to xlarge.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private SharedPreferencesUtil getPrefs() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * Ends the delayed reporting right away.
     */
    public void triggerDelayedInit(){
        logMessage("\u8c03\u7528\u4e3b\u52a8\u89e6\u53d1\u5ef6\u65f6");
        // Acts only while a delay is pending, so repeat calls, and calls when no delay was
        // requested, just log both flags. Consent is updated before the customer id and session go
        // out. Then events are opened and any held day-start is replayed.
        if(delayReport&&!delayDone) {
            updateConsent();
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(DeviceInfoHelper.getDeviceId(false) + "|" + ThirdPartySdkHelper.getInstance().getUserIdSuffix(), application);
            eventReady = true;
            delayDone = true;
            logMessage("\u4e3b\u52a8\u89e6\u53d1\u5ef6\u65f6\u7ed3\u675f....");
            logInfo("AppsFlyer init success");
            flushPendingDayStart();
        }else{
            logMessage("\u4e3b\u52a8\u89e6\u53d1\u5ef6\u65f6\u7ed3\u675f\u5931\u8d25...delayReport.>"+delayReport+"<....isDelayDone>"+delayDone);
        }
    }

    /**
     * Checks whether the user's play time has reached the delay, in minutes from the online config (default 4).
     */
    protected boolean isDelayExpired(){
        // Foreign users never expire, so for them the delay ends only through a direct
        // triggerDelayedInit call.
        if(LocationHelper.isForeign()){
            return false;
        }
        // Minutes come from g_startAFDelayTime, and a value that does not parse keeps the default
        // of 4. The default gives 240 seconds, so a stored liveTime of "250" ends the delay; a
        // value of "1.5" gives 90 seconds. liveTime must be a whole number of seconds.
        double delayTime = 4;
        String time = RemoteConfigHelper.getValue("g_startAFDelayTime");
        if(!TextUtils.isEmpty(time)) {
            try {
                delayTime = Double.valueOf(time);
                log("\u83b7\u53d6\u5230\u5728\u7ebf\u53c2\u6570\u914d\u7f6e\u7684\u5ef6\u65f6\u65f6\u957fdelayTime\uff1a"+delayTime);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        double delayForSecond = delayTime * 60;
        String liveTime = getPrefs().getString(application, "liveTime", "0");
        int live = Integer.valueOf(liveTime);
        boolean isOK = live >= delayForSecond;
        logMessage("\u5ef6\u65f6\u65f6\u957f\uff08\u79d2\uff09\uff1a"+delayForSecond+",\u7528\u6237\u6e38\u620f\u65f6\u957f\uff08\u79d2\uff09\uff1a"+liveTime+"\u662f\u5426\u5ef6\u65f6\u7ed3\u675f:" + isOK);
        return isOK;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // A null context drops the event without reaching the SDK.
        if(context==null){
            logMessage("AF\u4e8b\u4ef6\u4e0a\u62a5,ctx\u4e3a\u7a7a");
            return;
        }
        // Each send result becomes a send_event af_callback carrying the event name, but only
        // while the online switch is on.
        AppsFlyerLib.getInstance().logEvent(context,eventName,eventValues,new AppsFlyerRequestListener(){
            @Override
            public void onError(int i, @NonNull String s) {
                if(isReportEventEnabled()) {
                    reportCallbackEvent("send_event", "fail", eventName, i + "", s);
                }
            }

            @Override
            public void onSuccess() {
                if(isReportEventEnabled()) {
                    reportCallbackEvent("send_event", "success", eventName, null, null);
                }
            }
        });
        logMessage("AF\u4e8b\u4ef6\u4e0a\u62a5\uff1a" + eventName + ((eventValues == null) ? "" : (",param" + eventValues.toString())));
    }

    /**
     * Reads report_af_event_state once, where any non-zero number turns reporting on and a missing
     * value counts as 0, which is off; later config changes are not seen by this instance.
     */
    private boolean isReportEventEnabled(){
        if(reportEventEnabled==null){
            reportEventEnabled = DoubleUtils.parseIntOrDefault(BaseActivityHelper.getOnlineConfigParams("report_af_event_state"),0)!=0;
        }
        return reportEventEnabled;
    }

    /**
     * Info-level output under the same tag as log.
     */
    protected static void logInfo(String message) {
        LogUtils.i("COM-AppsFlyerProvider", message);
    }

    /**
     * Asks the SDK again on each call until it returns a non-empty id, then serves the cached one.
     */
    private String getAppsFlyerUid() {
        if (TextUtils.isEmpty(appsFlyerUid)) {
            appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(UserApp.curApp());
            logMessage("af_id:" + appsFlyerUid);
        }
        return appsFlyerUid;
    }

    /**
     * Decrypts a reversed cipher text with the key derived from the encoded key.
     */
    public String decrypt(String cipherText) {
        // Derives the key on the first successful call, reverses the cipher text and then decrypts
        // it with that key and cipherIv. Any exception returns an empty string.
        try {
            if(TextUtils.isEmpty(cipherKey)){
                cipherKey = CryptoUtils.decrypt(encodedKey, cipherIv, null);
            }
            cipherText = CommonUtil.getReverseString(cipherText);
            String plaintext = CryptoUtils.decrypt(cipherText, cipherKey, cipherIv);
            return new String(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
