/*
 * Gives game engine code (H5, Cocos, Unity) one flat set of static entry points into the app's
 * services: ads, in-app purchase, login, sharing, privacy dialogs, analytics events, device and
 * network info, and file access. Most methods log the call and pass their arguments unchanged to a
 * singleton or static helper such as AdsManagerHelper, PayManagerTemplate, LoginHelper or
 * GameActHelper. Work that needs UI, assets or cache paths uses the main Activity held by
 * UserAppHelper, so those calls need that Activity to exist. Beyond the language table, the only
 * state kept here is a cached Vibrator and a one-time permission check flag. A few methods do real
 * work locally: language code mapping, server time zone shifting, asset and file copying, and
 * share URL selection.
 */
package com.common.sdk;

import online.TimeHelper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import com.common.ad.PayManagerTemplate;
import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.act.v2.ActivityStack;
import com.common.common.helper.AdsManagerHelper;
import com.common.common.net.NetHelper;
import com.common.common.permission.PermissionHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.DoubleUtils;
import com.common.common.utils.EncodeHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.NotchHelper;
import com.common.common.utils.StartupHelper;
import com.common.common.utils.ToastHelper;
import com.common.game.GameActHelper;
import com.common.game.MainGameAct;
import com.common.game.UserGameHelper;
import com.common.route.privacy.NewGDPRDelegate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.wedobest.dl.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import privacy.GdprHelper;
import privacy.PrivacyHelper;
import platform.LoginHelper;
import platform.RateHelper;
import platform.SensitiveHelper;
import platform.ShareHelper;
import age.AgeHelper;

/**
 * 处理游戏实现的静态方法
 * 主要用于处理与H5及Unity游戏实现类的逻辑，比如H5逻辑，Cocos逻辑，U3D逻辑的处理等方法
 */
public class GameHelper {
    public static final String TAG = GameHelper.class.getName();
    /**
     * Each entry's position in this array is the language code that getSystemLanguage returns, so
     * reordering or inserting entries changes the numbers the game receives. For example, index 0
     * is EN, 10 is KO and 25 is MS_MY. The special cases return 1, 2, 6, 7, 15 and 22 directly,
     * and these must stay in step with the positions here.
     */
    public static String[] SYS_LANGUAGE = new String[]{"EN", "ZH_CN", "ZH", "FR", "IT", "DE", "ES", "ES_MX", "AF", "RU", "KO", "JA", "HU", "PT", "AR", "NO", "PL", "TR", "UK", "RO", "BG", "HI", "ID", "VI", "BD", "MS_MY"};
    /**
     * Fetched on the first vibrateStatic call and reused afterwards, so the previous vibration can
     * be cancelled before a new one starts.
     */
    private static Vibrator vibrator;
    /**
     * Set on the first vibrateStatic call, so the vibration permission is checked only once per
     * process, whatever that check finds.
     */
    private static boolean vibrateCheck = false;

    /**
     * 游戏直接调用，获取系统语言类型
     */
    public static int getSystemLanguage() {
        // Maps the OS language to an index into SYS_LANGUAGE; matching is done on the upper-cased
        // text, so zh_cn and ZH_CN behave the same.
        String sysLanguage = UserApp.getOsLanguage(UserApp.curApp());//获取系统当前语言类型
        LogUtils.d(TAG, "getSystemLanguage:" + sysLanguage);

        String selLanguage = sysLanguage.toUpperCase(Locale.ENGLISH);
        // An empty language string yields 0, which is the EN slot.
        if (TextUtils.isEmpty(selLanguage)) return 0;//默认英文
        if (selLanguage.contains("ZH_") || selLanguage.equals("ZH")) {//中文
            // Any ZH locale that contains CN counts as simplified Chinese; for example, ZH_CN
            // gives 1 and ZH_TW gives 2.
            return selLanguage.contains("CN") ? 1 : 2;//简体:1  其他2
        } else if (selLanguage.contains("ES_") || selLanguage.equals("ES")) {//西班牙语
            // ES_MX gives 7, while plain ES or another region such as ES_AR gives 6.
            return selLanguage.contains("MX") ? 7 : 6;//"ES_MX" == 7 墨西哥 "ES" == 6
        } else if (selLanguage.equals("NB_NO") || selLanguage.equals("NN_NO") || selLanguage.equals("NO")) {//挪威语 15
            return 15;
        } else if (selLanguage.equals("IN_ID")) {//印尼语 22
            return 22;
        } else {
            // The general case accepts an exact match, or the entry followed by an underscore
            // anywhere in the text. Entries are checked in array order, so the first hit wins; for
            // example, KO_KR contains KO_ and returns 10.
            for (int i = 0; i < SYS_LANGUAGE.length; i++) {
                if (selLanguage.equals(SYS_LANGUAGE[i])) return i;
                if (selLanguage.contains(SYS_LANGUAGE[i] + "_")) return i;//例如：KO_KR
            }
        }
        // Unmatched languages fall back to 0, the EN slot.
        return 0;//默认英文
    }

    //========================================================================
    //        广告类
    //========================================================================

    public static void setRestoreAdsStatic() {
        LogUtils.d(TAG, "setRestoreAdsStatic");
        // Passes straight to the ads manager singleton; nothing is returned to the game from here.
        AdsManagerHelper.getInstance().setRestoreAds();
    }

    public static void setRemoveAdsStatic() {
        LogUtils.d(TAG, "setRemoveAdsStatic");
        AdsManagerHelper.getInstance().setRemoveAds();
    }

    public static void onEnterGame(String game) {
        LogUtils.d(TAG, "onEnterGame");
        AdsManagerHelper.getInstance().onEnterGame(game);
    }

    public static boolean isInterstitialReadyStatic(String game, String type) {
        UserApp.LogD(TAG, "isInterstitialReadyStatic---game:"+game+",type:"+type);
        // The game and type strings go through unchanged, and readiness is decided entirely by
        // AdsManagerHelper.
        return AdsManagerHelper.getInstance().interstitialIsReady(game, type);
    }
    public static boolean showInterstitialResult(String game, String interName, String type){
        LogUtils.d(TAG, "showInterstitialResult game = " + game + ", interName = " + interName + ", type = "+type);
        return AdsManagerHelper.getInstance().showInterstitialResult(game, interName, type);
    }

    public static void showVideoStatic(int type) {
        LogUtils.d(TAG, "showVideoStatic flag = " + type);
        // The ads manager gets an empty second argument, so the int type is the only identifier
        // sent from this entry point.
        AdsManagerHelper.getInstance().showVideo(type, "");
    }

    public static void showBannerStatic(int position) {
        LogUtils.d(TAG, "showBannerStatic "+String.valueOf(position));
        // The second argument is always false for calls made through this method.
        AdsManagerHelper.getInstance().showBanner(position,false);
    }


    public static void hideBannerStatic() {
        LogUtils.d(TAG, "hideBannerStatic");
        AdsManagerHelper.getInstance().hideBanner();
    }

    public static boolean isVideoReadyStatic() {
        LogUtils.d(TAG, "isVideoReadyStatic");
        return AdsManagerHelper.getInstance().isVideoReady();
    }

    public static void trackVideoStatic(int type) {
        LogUtils.d(TAG, "trackVideoStatic type = " + type);
        // Like showVideoStatic, this passes an empty string alongside the type.
        AdsManagerHelper.getInstance().trackVideo(type, "");
    }

    //========================================================================
//                        IAP支付类
//========================================================================
    ///////////支付类
    public static boolean isSupportZhichiQianStatic() {
        LogUtils.d(TAG, "isSupportZhichiQianStatic");
        // Whether payment is supported is decided by PayManagerTemplate's static check.
        return PayManagerTemplate.isSupportPayStatic();
    }

    public static void startGameForH5Static() {//H5调用开始游戏
        GameActHelper.startGameForH5Static();
    }


    public static void newOrderInfoByGameStatic(String orderID, String string) {
        LogUtils.d(TAG, "newOrderInfoByGameStatic");
        // Both order arguments go to PayManagerTemplate unchanged; no validation happens here.
        PayManagerTemplate.newOrderInfoByGameStatic(orderID, string);
    }

    public static void buySuccessCallBackFormUserStatic(String string) {
        LogUtils.d(TAG, "buySuccessCallBackFormUserStatic");
        PayManagerTemplate.buySuccessCallBackFormUserStatic(string);
    }

    public static void fixOrderResultByPlatStatic(String order, String order1, String string) {
        LogUtils.d(TAG, "fixOrderResultByPlatStatic");
        PayManagerTemplate.fixOrderResultByPlatStatic(order, order1, string);
    }

    public static void getFailedOrdersByPlatStatic() {
        LogUtils.d(TAG, "getFailedOrdersByPlatStatic");
        PayManagerTemplate.getFailedOrdersByPlatStatic();
    }

    public static void getFixOrdersByPlatStatic() {
        LogUtils.d(TAG, "getFixOrdersByPlatStatic");
        PayManagerTemplate.getFixOrdersByPlatStatic();
    }


    public static void getSubscriptionResultStatic(String ProductID, String ProductKey) {
        LogUtils.d(TAG, "getSubscriptionResultStatic---pProductID:"+ProductID+",pProductKey:"+ProductKey);
        // Both the product id and the key are written to the debug log before being passed on.
        PayManagerTemplate.getSubscriptionResultStatic(ProductID, ProductKey);
    }

    public static boolean hasUnFinishOrderStatic(String order) {
        LogUtils.d(TAG, "hasUnFinishOrderStatic");
        return PayManagerTemplate.hasUnFinishOrderStatic(order);
    }

    public static void loadProductInfoStatic(String string) {
        LogUtils.d(TAG, "loadProductInfoStatic skus = " + string);
        PayManagerTemplate.loadProductInfoStatic(string);
    }

    public static String getProductInfoStatic(String sku) {
        LogUtils.d(TAG, "getProductInfoStatic---sku:"+sku);
        return PayManagerTemplate.getProductInfoStatic(sku);
    }

    public static void startRestoreStatic() {
        LogUtils.d(TAG, "startRestoreStatic");
        PayManagerTemplate.startRestoreStatic();
    }

    //========================================================================
//                        获取常用信息类
//========================================================================
    public static void upSendGivenGiftResultStatic(String result) {
        GameActHelper.upSendGivenGiftResultStatic(result);
    }
    public static String getAppChannel() {
        String channel = "";
        try {
            LogUtils.d(TAG, "getDeviceId");
            // The finally block is empty and there is no catch, so any exception from the channel
            // lookup still reaches the caller.
            channel = ChannelHelper.getInstance().getChannel();
        } finally {

        }
        return channel;
    }

    public static String getPackageName() {
        String packageName = "";
        try {
            LogUtils.d(TAG, "getPackageName");
            // As in getAppChannel, the empty finally lets exceptions pass through.
            packageName = UserApp.curApp().getPackageName();
        } finally {

        }
        return packageName;
    }

    public static void pullCloudArchive(String key) {
        LogUtils.d(TAG, "pullCloudArchive");
        GameActHelper.pullCloudArchive(key);
    }

    public static void uploadCloudArchive(String key, String val) {
        LogUtils.d(TAG, "uploadCloudArchive");
        GameActHelper.uploadCloudArchive(key, val);
    }

    public static void getQryGivenGiftStatic() {
        GameActHelper.getQryGivenGiftStatic();
    }

    public static int getVideoStatus() {
        LogUtils.d(TAG, "getVideoStatus");
        int nType = 0;

        // Returns 2 when videos are allowed and one is ready, 1 when videos are allowed but none
        // is ready, and 0 when videos are not allowed, whatever readiness reports.
        if (AdsManagerHelper.getInstance().isAllowShowVideo() && AdsManagerHelper.getInstance().isVideoReady()) {
            nType = 2;
        } else if (AdsManagerHelper.getInstance().isAllowShowVideo() && !AdsManagerHelper.getInstance().isVideoReady()) {
            nType = 1;
        }

        return nType;
    }

    public static void u3DGameStart() {
        GameActHelper.u3DGameStart();
    }

    public static int getRemoveAdsState() {
        LogUtils.d(TAG, "getRemoveAdsState");
        return AdsManagerHelper.getInstance().getRemoveAdsState();
    }

    public static void shareAppCocos(int objectID, String title, String content, String imagePath, String packages, int type) {
        LogUtils.d(TAG, "shareApp type = " + objectID + ", title = " + title + ", content = " + content);
        String[] packagesArray = new String[0];
        // packages is a JSON array of strings such as ["a","b"]. Null or empty text leaves an
        // empty array, and parse errors are caught without being rethrown.
        if (packages != null && !packages.isEmpty()) {
            try {
                JsonArray jsonArray = new Gson().fromJson(packages, JsonArray.class);
                packagesArray = new String[jsonArray.size()];
                for (int i = 0; i < jsonArray.size(); ++i) {
                    packagesArray[i] = jsonArray.get(i).getAsString();
                }
            } catch (Exception e) {
            }
        }
        ShareHelper.share(objectID, title, content, imagePath, packagesArray, type);
    }

    public static void shareApp(int objectID, String title, String content, String imagePath, String[] packages, int type) {
        LogUtils.d(TAG, "shareApp type = " + objectID + ", title = " + title + ", content = " + content);
        // Same as shareAppCocos, except the package list already arrives as an array.
        ShareHelper.share(objectID, title, content, imagePath, packages, type);
    }

    public static int getUnderAgeLimitLevelStatic() {
        return GameActHelper.getUnderAgeLimitLevelStatic();
    }

    public static void gotoTermsServiceStatic() {
        LogUtils.d(TAG, "gotoTermsServiceStatic");
        // The main Activity is cast to Activity, so UserAppHelper must hold an Activity instance
        // at this point.
        PrivacyHelper.gotoTermsServiceStatic((Activity) UserAppHelper.getInstance().getMainAct());
    }

    public static void gotoPrivacyPolicyStatic() {
        LogUtils.d(TAG, "gotoPrivacyPolicyStatic");
        PrivacyHelper.gotoPrivacyPolicyStatic((Activity) UserAppHelper.getInstance().getMainAct());
    }

    public static int getDurationTimeStatic() {
        LogUtils.d(TAG, "getDurationTimeStatic");
        // Reads the liveTime preference as text and converts it to int. The same default, 0, is
        // given both to the preference read and to the conversion.
        return DoubleUtils.toInt(UserApp.getSharePrefParamValue(UserAppHelper.getInstance().getMainAct(), "liveTime", "0"), 0);
    }

    public static int getStartNum() {
        LogUtils.d(TAG, "getStartNum");
        // The start count comes from StartupHelper; this method only logs the value and returns
        // it.
        int count = StartupHelper.getInstance().getStartCount();
        LogUtils.d(TAG, "getStartNum---count:"+count);
        return count;
    }

    public static boolean isFirstStartVer() {
        LogUtils.d(TAG, "isFirstStartVer");
        boolean result = StartupHelper.getInstance().isFirstStartVersion();
        LogUtils.d(TAG, "isFirstStartVer---result:"+result);
        return result;
    }

    public static int getDesignModeStatic() {
        LogUtils.d(TAG, "getDesignModeStatic");
        return UserApp.getDesignMode(UserAppHelper.getInstance().getMainAct());
    }


    // 1 - 已联网, 0 - 未联网
    public static int getNetworkingStateStatic() {
        LogUtils.d(TAG, "getNetworkingStateStatic");
        return NetHelper.isConnected(UserAppHelper.getInstance().getMainAct()) ? 1 : 0;
    }

    public static String getNetworkTypeStatic() {
        LogUtils.d(TAG, "getNetworkTypeStatic");
        return NetHelper.getNetworkType((Activity) UserAppHelper.getInstance().getMainAct());
    }


    public static String getDeviceId() {
        LogUtils.d(TAG, "getDeviceId");
        return UserApp.getDeviceId_2();
    }

    public static String getVersionName() {
        LogUtils.d(TAG, "getVersionName");
        return UserApp.getVersionName(UserApp.curApp());
    }

    public static boolean isInstallVersion() {
        LogUtils.d(TAG, "isInstallVersion");
        // InsVerName holds a version name stored elsewhere. When it is absent, the current version
        // name is used instead, so the method returns true whenever nothing was stored and the
        // current name is non-empty.
        String strPre = UserApp.getSharePrefParamValue(UserApp.curApp(), "InsVerName", "");
        if (TextUtils.isEmpty(strPre)) {
            strPre = getVersionName();
        }
        String strCur = getVersionName();
        // Returns true only when the stored name is non-empty and equals the current version name.
        return ((strPre != null) && strPre.length() > 0) && (strPre.equals(strCur)) ? true : false;
    }

    public static int getAppChannelId() {
        LogUtils.d(TAG, "getAppChannelId");
        return UserApp.getAppChannelIdStatic();
    }

    public static long getFirstInstallTime() {
        LogUtils.d(TAG, "getFirstInstallTime");
        return UserApp.getFirstInstallTime();
    }

    public static int getDaysByFirstLaunch() {
        LogUtils.d(TAG, "getDaysByFirstLaunch");
        return BaseActivityHelper.getLauncherDays(UserAppHelper.getInstance().getMainAct());
    }

    //游戏调用设置服务器UTC时间与设置时区时间  返回  long,ms.
    public static long getServerTimeByServerTimeZoneStatic(){
        long serverTime = TimeHelper.getServerTime();  //UTC时间  ms.
        String serverTimeZone = TimeHelper.getServerInfo().getTimeZone();  //服务器时区 GMT+08:00

        long result = serverTime;
        UserApp.LogD(TAG,"serverTime:"+serverTime+",serverTimeZone:"+serverTimeZone);
        //解析 serverTimeZone 中的 +08:00   解析失败，用默认 +00:00 代替
        String regex = "(\\+|-)\\d{2}:\\d{2}";
        // This default offset adds nothing. A failed parse therefore returns 0, not the unshifted
        // UTC time.
        String timeZone = "+00:00";
        Matcher matcher;
        // find() takes the first sign-hh:mm group anywhere in the text; for example, GMT+08:00
        // gives +08:00. A server time of 0 also forces a result of 0.
        if(serverTimeZone!=null && serverTime!=0 && (matcher = Pattern.compile(regex).matcher(serverTimeZone)).find()){
            timeZone = matcher.group();
            UserApp.LogD(TAG,"serverTimeZone:"+timeZone);
        }else{
            //无时间或匹配失败，返回0
            result = 0;
        }

        // At this point timeZone always has the form sign, two digits, colon, two digits, so fixed
        // offsets can split it. For -05:30, sign is -, hour is 5, minute is 30 and gapHour is 5.5.
        String sign = timeZone.substring(0,1);
        int hour = DoubleUtils.toInt(timeZone.substring(1,3),0);
        int minute = DoubleUtils.toInt(timeZone.substring(4),0);
        float gapHour = hour + minute/60f;   //差距 小时
        UserApp.LogD(TAG,"serverTimeZone:"+timeZone+",gapHour:"+gapHour);

        //计算结果时间
        if("+".equals(sign)){
            // Shifts the UTC milliseconds by the offset: +08:00 adds 8 * 3600000 = 28800000 ms,
            // and -05:30 subtracts 5.5 * 3600000 = 19800000 ms.
            result += (long) (gapHour * 60 *60 * 1000);
        }else if("-".equals(sign)){
            result -= (long) (gapHour * 60 *60 * 1000);
        }

        LogUtils.d(TAG,"getServerTimeByServerTimeZoneStatic---serverTime:"+result);
        return result;
    }

    public static long getServerTimeStatic(){
        LogUtils.d(TAG,"getServerTimeStatic");
        // Unlike the method above, this returns CommonUtil's server time with no zone shift.
        return CommonUtil.getServerTime();
    }

    /**
     * Copies an asset to targetPath, used exactly as given, and returns the absolute path of the
     * copy, or null on any IO failure. FileOutputStream truncates any file already at that path.
     */
    public static String copyAssetToCache(String assetName, String targetPath) {
        LogUtils.d(TAG, "copyAssetToCache");
        AssetManager assetManager = UserAppHelper.getInstance().getMainAct().getAssets();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            inputStream = assetManager.open(assetName);
            File targetFile = new File(targetPath);
            outputStream = new FileOutputStream(targetFile);

            byte[] buffer = new byte[1024];
            int bytesRead;
            // Writes only bytesRead bytes each pass, so the last partial 1 KB chunk is not padded.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            // The finally block runs before this value reaches the caller, so both streams are
            // already closed.
            return targetFile.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.d(TAG, "Error copying asset to cache: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtils.d(TAG, "Error closing streams: " + e.getMessage());
            }
        }

        // Reached only after an IOException was caught and logged.
        return null;
    }

    /**
     * Copies a file from the app's private files directory into cachePath under the cache
     * directory. Returns true on success and false on any IO failure.
     */
    public static boolean copyFileToCache(String sourceFileName, String cachePath) {
        LogUtils.d(TAG, "copyFileToCache");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // 打开应用私有目录下的文件
            Context context = UserAppHelper.getInstance().getMainAct();
            inputStream = context.openFileInput(sourceFileName);

            // 获取缓存目录，并创建缓存文件
            File cacheDir = context.getCacheDir();
            // cachePath is resolved relative to the cache directory. Parent folders are not
            // created here, so a nested path needs them to exist already.
            File cacheFile = new File(cacheDir, cachePath);

            // 创建文件输出流
            outputStream = new FileOutputStream(cacheFile);

            // 复制文件内容
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }

            return true;
        } catch (IOException e) {
            LogUtils.d(TAG, "从缓存目录复制文件到缓存目录出错: " + e.getMessage());
        } finally {
            // 关闭流
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                LogUtils.d(TAG, "Stream close异常:  " + e.getMessage());
            }
        }

        return false;
    }

    /**
     * The buffer is sized from available() and read in full, and the bytes are decoded with the
     * platform default charset, which is UTF-8 on Android. Returns null if the asset cannot be opened or read.
     */
    public static String readAssetFile(String fileName) {
        LogUtils.d(TAG, "readAssetFile");

        InputStream inputStream = null;
        try {
            AssetManager assetManager = UserAppHelper.getInstance().getMainAct().getAssets();

            inputStream = assetManager.open(fileName);

            byte[] buffer = new byte[inputStream.available()];
            new DataInputStream(inputStream).readFully(buffer);
            return new String(buffer);
        } catch (IOException e) {
            LogUtils.d(TAG, "读取 assets 目录文件失败: " + e.getMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtils.d(TAG, "Stream close异常: " + e.getMessage());
            }
        }
        return null;
    }

    public static boolean assetExists(String fileName) {
        LogUtils.d(TAG, "assetExists");

        AssetManager assetManager = UserAppHelper.getInstance().getMainAct().getAssets();
        try {
            // 列出 assets 根目录下的所有文件
            String[] assetFilePaths = assetManager.list("");
            for (String assetFilePath : assetFilePaths) {
                if (assetFilePath.equals(fileName)) {
                    return true; // 找到文件，返回 true
                }
            }
        } catch (IOException e) {
            LogUtils.d(TAG, "assetExists error:" + e.getMessage());
        }

        return false;
    }

    public static String getCacheDirectoryPath() {
        File cacheFile = UserAppHelper.getInstance().getMainAct().getCacheDir();
        // null is returned only when the main Activity reports no cache directory.
        if (cacheFile != null) {
            return cacheFile.getAbsolutePath();
        }

        return null;
    }

    /**
     * Sums sizes recursively: a file gives its length, a directory gives the total of its
     * contents, and a path that is neither a file nor a directory gives 0.
     */
    public static long getFileSize(String path) {
        LogUtils.d(TAG, "getFileSize");

        File file = new File(path);
        if (file.isFile()) {
            return file.length();
        }
        if (file.isDirectory()) {
            long size = 0;
            File[] files = file.listFiles();
            // listFiles returns null for a directory it cannot read, and that case is treated as
            // empty.
            if (files != null) {
                for (File f : files) {
                    size += getFileSize(f.getAbsolutePath());
                }
            }
            return size;
        }
        return 0;
    }

    public static boolean deleteCacheDirectory(String path) {
        LogUtils.d(TAG, "deleteCacheDirectory");

        // Removes the path and, if it is a directory, everything beneath it.
        return deleteDirectory(new File(path));
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete fails on a
     * non-empty directory. Only the final delete of the given path decides the result, so a child
     * left behind makes it false.
     */
    private static boolean deleteDirectory(File directory) {
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteDirectory(file);
                }
            }
        }
        return directory.delete();
    }

    /**
     * Returns a JSON array of the names directly inside the directory, without recursion, in
     * listFiles order. A missing path or a plain file gives [].
     */
    public static String getFilesFromDirectory(String directoryPath) {
        LogUtils.d(TAG, "getFilesFromDirectory");

        List<String> fileNames = new ArrayList<>();
        File directory = new File(directoryPath);
        if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    fileNames.add(file.getName());
                }
            }
        }

        Gson gson = new Gson();

        // Gson turns the list into JSON array text such as ["a.png","b.json"].
        JsonArray jsonArray = gson.toJsonTree(fileNames).getAsJsonArray();
        return jsonArray.toString();
    }

    public static void showEligibleAgeAlertStatic() {
        LogUtils.d(TAG, "showEligibleAgeAlertStatic");
        // The main Activity is cast to Activity before it is passed to the age alert.
        AgeHelper.showEligibleAgeAlert((Activity) UserAppHelper.getInstance().getMainAct());
    }

    public static void onNewEventOnlyOnce(String event_id, String jsonProperties) {
        LogUtils.d(TAG, "onNewEventOnlyOnce event_id = " + event_id + ",jsonProperties = " + jsonProperties);
        BaseActivityHelper.onNewEventOnlyOnce(event_id, jsonProperties);
    }

    public static void onNewEvent(String event_id, String jsonProperties) {
        LogUtils.d(TAG, "onNewEvent event_id = " + event_id + ",jsonProperties = " + jsonProperties);
        BaseActivityHelper.onNewEvent(event_id, jsonProperties);
    }

    public static void showGDPRDialogStatic() {
        LogUtils.d(TAG, "showGDPRDialogStatic");
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            public void run() {
                // The dialog is requested on the UI thread with the arguments 1 and an empty
                // string. The completion callback is empty, so no outcome is passed back to the
                // game.
                GdprHelper.showGdprDialog(UserAppHelper.getInstance().getMainAct(), 1, "", new NewGDPRDelegate() {
                    @Override
                    public void onComplete(int status, int type, String msg) {
                    }
                });
            }
        });
    }

    public static boolean isRequestLocationInEeaOrUnknownStatic() {
        LogUtils.d(TAG, "isRequestLocationInEeaOrUnknownStatic");
        return GdprHelper.isInEeaOrUnknown();
    }

    public static String getOnlineConfigParams(String param) {
        LogUtils.d(TAG, "getOnlineConfigParams param = " + param);
        return BaseActivityHelper.getOnlineConfigParams(param);
    }

    public static void showFeedback() {
        LogUtils.d(TAG, "showFeedback");
        BaseActivityHelper.showFeedback(UserAppHelper.getInstance().getMainAct());
    }

    public static void showToast(String msg) {
        LogUtils.d(TAG, "showToast");
        // When no main Activity is registered, the toast is shown on the top Activity instead.
        if (UserAppHelper.getInstance().getMainAct() != null)
            UserApp.showToastInThread(UserAppHelper.getInstance().getMainAct(), msg, false);
        else
            UserApp.showToastInThread(UserApp.getTopAct(), msg, false);
    }

    public static void showEvaluate() {
        LogUtils.d(TAG, "showEvaluate");
        ((Activity) UserAppHelper.getInstance().getMainAct()).runOnUiThread(new Runnable() {
            public void run() {
                // Runs on the UI thread, and the main Activity is looked up again inside the
                // Runnable rather than captured.
                RateHelper.showRate(UserAppHelper.getInstance().getMainAct());
            }
        });

    }

    public static void showExitDialog() {
        LogUtils.d(TAG, "showExitDialog");
        try {
            final Activity act = (Activity) UserAppHelper.getInstance().getMainAct();
            // The current Activity is cast to MainGameAct, and the exit dialog is shown only when
            // its Activity is the main Activity. A failed cast or a null result is swallowed by
            // the empty catch.
            final MainGameAct mainGameAct = (MainGameAct) ActivityStack.getInstance().getCurrentAct();
            if (act == mainGameAct.getAct()) {
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainGameAct.showExitGame();
                    }
                });
            } else {
                UserApp.LogE(TAG, "主Act非游戏Act");
            }
        } catch (Exception e) {

        }
    }

    /**
     * This entry point and the others down to getBottomNotchHeightStatic do no work here; they
     * return nothing, 0 or an empty string.
     */
    public static void showAllowedUserNotificationStatic() {
    }

    public static void cancelUserNotificationInfoStatic() {
    }

    public static void createUserNotificationInfoStatic(String message, String title, String time, int timeDuration) {
    }

    public static int isAllowedUserNotificationStatic() {
        return 0;
    }

    public static void showAllowedUserATTrackStatic(){
    }
    public static int getATTrackStateStatic(){
        return 0;
    }

    public static String getIDFA() {
        return "";
    }

    public static void loginDismissDialog() {
    }

    public static int getBottomNotchHeightStatic() {
        return 0;
    }

    public static void vibrateStatic(long milliseconds, int shakeLevel) {
        LogUtils.d(TAG, "vibrateStatic---milliseconds:"+milliseconds+",shakeLevel:"+shakeLevel);
        // vibrateCheck is set before the check, so only the first call checks the permission. If
        // the permission is missing then, a toast is shown and that call returns; later calls skip
        // the check and go on to vibrate.
        if(!vibrateCheck){
            vibrateCheck = true;
            if(!PermissionHelper.hasPermission(UserApp.curApp().getMainAct(), "android.permission.VIBRATE")) {
                ToastHelper.getInstance().showEx(UserApp.curApp().getMainAct(), "没有震动权限", true);
                return;
            }
        }

        // The Vibrator is fetched once. On later calls any running vibration is cancelled first,
        // so the new duration replaces it.
        if (vibrator == null) {
            vibrator = (Vibrator) UserApp.curApp().getSystemService(Context.VIBRATOR_SERVICE);
        } else {
            vibrator.cancel();
        }

        // Durations under 20 ms are raised: to 40 ms at shake level 0, otherwise to 40 + 10 *
        // level. For example, 10 ms at level 3 becomes 70 ms. Durations of 20 ms or more are kept
        // as given.
        if (shakeLevel == 0) {
            if (milliseconds < 20)
                milliseconds = 40;
        } else if (milliseconds < 20)
            milliseconds = 40 + 10L * shakeLevel;

        if (vibrator.hasVibrator()) {
            // From API 21 the vibration carries game-usage audio attributes; older versions use
            // the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .build();
                vibrator.vibrate(milliseconds,audioAttributes);
            }else vibrator.vibrate(milliseconds);
        }
    }

    public static void visitorBindAccount() {

        LogUtils.d(TAG, "visitorBindAccount");
        GameActHelper.serverTouristBindThridLoginStatic();
    }

    public static String getLocaleOnlyLanguage() {
        return GameActHelper.getLocaleOnlyLanguage();
    }
    public static int getNotchHeightStatic() {
        UserApp.LogD(TAG,"getNotchHeightStatic");
        // Starts from the notch (safe area) height reported by NotchHelper for the main Activity.
        int nNotchHeight = NotchHelper.getInstance(UserAppHelper.getInstance().getMainAct()).getNotchHeight();//安全区
        UserApp.LogD(TAG,"游戏调用，获取刘海屏高度:"+nNotchHeight);
        int statusBarStatus= ConfigHelper.getInt("StatusBarStatus",0);
        // With StatusBarStatus set to 1, a nonzero notch height is raised to at least the status
        // bar height; for example, notch 80 and status bar 96 give 96. A notch of 0 stays 0, so
        // devices without a notch are unchanged.
        if (statusBarStatus==1){
            UserApp.LogD(TAG,"statusBarStatus:"+statusBarStatus);
            int sysHeight = BaseActivityHelper.getStatusBarHeight(UserAppHelper.getInstance().getMainAct());
            UserApp.LogD(TAG,"statusBarHeight:"+sysHeight);
            nNotchHeight = nNotchHeight > 0 ?  Math.max(sysHeight,nNotchHeight) : nNotchHeight;
        }
        UserApp.LogD(TAG,"游戏调用，获取最终刘海屏高度:"+nNotchHeight);
        return nNotchHeight;
    }

    public static void serverLoginGetUnionCodeStatic(String type, String code) {
        LogUtils.d(TAG, "游戏调用 serverLoginGetUnionCodeStatic 获取验证码 ");
        LoginHelper.getUnionCode(type, code);
    }

    public static void serverLoginUploadDataStatic(String type, String info) {
        LogUtils.d(TAG, "serverLoginUploadDataStatic key = " + type + ", value = " + info);
        LoginHelper.uploadData(type, info);
    }

    public static void checkThirdSensitiveInfoStatic(int type, String checkInfo, String scene){
        LogUtils.d(TAG, "checkThirdSensitiveInfoStatic," +
                "游戏调用敏感词检测 type = " + type +
                ",checkInfo = "+ checkInfo +", scene = " + scene);

        SensitiveHelper.check(type, checkInfo, scene, (res) -> {
            LogUtils.d(TAG, "checkThirdSensitiveInfoStatic,游戏调用敏感词检测完成..>"+ res);
            // An empty result is passed on as {}, so the game always receives JSON object text.
            UserGameHelper.checkThirdSensitiveInfoCallback(TextUtils.isEmpty(res) ? "{}" : res);
        });
    }

    public static void serverLoginGetDataStatic(String type) {
        LogUtils.d(TAG, "serverLoginGetDataStatic key = " + type);
        LoginHelper.getData(type);
    }

    public static void serverLoginAppStatic() {
        LogUtils.d(TAG, "serverLoginAppStatic");
        // The callback ignores result and errMsg and always reports 2 to the game.
        LoginHelper.login((result, errMsg) -> {
            UserGameHelper.serverLoginResultCallBack(2);
        });
    }

    public static void serverNoUiLoginAppStatic(String serverName, String uid, String token) {
        // The token is masked in the log; the server name and uid are logged as given.
        LogUtils.d(TAG, "serverNoUiLoginAppStatic type = "+ serverName +
                ",openId = "+uid+
                ", unionPassword = ***");

        // As in serverLoginAppStatic, the callback reports 2 whatever the login outcome.
        LoginHelper.noUiLogin(serverName, uid, token, (result, errMsg) -> {
            UserGameHelper.serverLoginResultCallBack(2);
        });
    }

    public static int serverLoginStateStatic() {
        LogUtils.d(TAG, "serverLoginStateStatic");
        return LoginHelper.getLoginState();
    }

    public static void serverLoginExitStatic() {
        LogUtils.d(TAG, "游戏调用 serverNoUiLoginExitStatic 登录 ");
        LoginHelper.logout();
    }

    public static void doAccountLoginOffStatic() {
        LogUtils.d(TAG, "游戏调用 doLoginOffStatic 注销 ");
        LoginHelper.logOff();
    }

    public static String serverLoginGetUserInfoStatic() {
        LogUtils.d(TAG, "serverLoginGetUserInfoStatic ");
        // Passes true to getUserInfo on every call.
        return LoginHelper.getUserInfo(true);
    }

    public static String serverLoginSupportItemInfoStatic() {
        LogUtils.d(TAG, "serverLoginSupportItemInfoStatic");
        return LoginHelper.getSupportItemInfo();
    }

    public static void jumpToAppSetting() {

        UserApp.LogD(TAG, "jumpToAppSetting");
        CommonUtil.jumpToAppSetting();

    }

    public static void jumpLeisureSubject() {
        UserApp.LogD(TAG, "游戏调用，打开Oppo超休闲游戏中心");
        Activity act = (Activity) UserAppHelper.getInstance().getMainAct();
        // Only a live, non-finishing main Activity gets the jump; otherwise the call is just
        // logged.
        if (act != null && !act.isFinishing()) {
            // Interstitial display is switched off before the page is opened on the UI thread.
            UserApp.setAllowShowInter(false);
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayManagerTemplate.getInstance().jumpLeisureSubject();
                }
            });
        } else {
            UserApp.LogD(TAG, "Activity为空");
        }
    }

    public static void gotoAppStore(String url) {
        LogUtils.d(TAG, "gotoAppStore");
        try {
            // Any exception from the market call becomes a toast with the no-market string instead
            // of reaching the game.
            BaseActivityHelper.gotoMaket(UserAppHelper.getInstance().getMainAct(), url, null);
        } catch (Exception e) {
            UserApp.showToastInThread(UserAppHelper.getInstance().getMainAct(),
                    UserAppHelper.getInstance().getMainAct().getString(R.string.no_market_hint), false);
        }
    }

    public static String getShareUrl() {
        LogUtils.d(TAG, "getShareUrl");
        UserApp app = UserApp.curApp();
        // Returns an empty string when no app instance exists yet.
        if (app == null) return "";

        String shareUrl = "";
        // The online ShareUrl parameter comes first, then the local config ShareUrl, then a link
        // built below.
        String cloudUrl = TimeHelper.getOnlineParam("ShareUrl");
        if (!TextUtils.isEmpty(cloudUrl))
            shareUrl = cloudUrl;
        else {
            String urlCfg = ConfigHelper.getString("ShareUrl", null);
            if (!TextUtils.isEmpty(urlCfg))
                shareUrl = urlCfg;
        }

        if (TextUtils.isEmpty(shareUrl)) {
            // With no configured URL, the link is an encoded prefix plus the package name. The
            // first prefix is used when either channel substring check matches, and the second
            // otherwise.
            if (UserApp.curApp().getAppChannel().contains("google") || UserApp.getAppChannelStatic().contains("oppo_foreign")) {
                try {
                    String strUrl = "";
                    try {
                        // If decoding throws, the prefix stays empty and the result is just the
                        // package name.
                        strUrl = new String(EncodeHelper.decode("aHR0cHM6Ly9wbGF5Lmdvb2dsZS5jb20vc3RvcmUvYXBwcy9kZXRhaWxzP2lkPQ=="));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareUrl = strUrl + UserApp.curApp().getPackageName();
                } finally {
                }
            } else {
                try {
                    String strUrl = "";
                    try {
                        // Same fallback as the other branch: a decode failure leaves only the
                        // package name.
                        strUrl = new String(EncodeHelper.decode("aHR0cDovL3NqLnFxLmNvbS9teWFwcC9kZXRhaWwuaHRtP2Fwa05hbWU9"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    shareUrl = strUrl + UserApp.curApp().getPackageName();
                } finally {

                }
            }
        }

        return shareUrl;
    }


}
