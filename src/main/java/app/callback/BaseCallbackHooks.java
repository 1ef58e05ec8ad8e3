/*
 * Declares a long set of abstract methods that receive SDK results, plus two protected logging
 * helpers for subclasses. The class holds no state and dispatches nothing itself: whoever holds a
 * concrete subclass calls these methods directly, and the subclass decides what each one does.
 * Most are void notifications carrying codes, messages or lists of string maps, and a few return a
 * value the caller reads back. It is also an ImagePickCallback, so an instance can be passed
 * wherever that type is expected.
 */
package app.callback;

import com.common.common.utils.LogUtils;

import java.util.List;
import java.util.Map;

import imagepicker.ImagePickCallback;

/**
 * The results of the SDK side (pay, login, ads, services) that the game hears of. GameCallbackBridge is the one
 * in the app: UserGameHelper.getCallbackHooks() hands it to the callers.
 */
public abstract class BaseCallbackHooks implements ImagePickCallback {
    /**
     * Shared by both helpers, so all their output filters under one tag at debug level.
     */
    private static final String TAG = "COM-GameCallback";

    /** Logs a pay or account (server login, user data) callback. */
    protected void logAccount(String msg) {
        LogUtils.d(TAG, msg);
    }

    /**
     * Identical in effect to logAccount; the two differ only in which callers use them, so a
     * message's kind shows only in its text.
     */
    protected void log(String msg) {
        LogUtils.d(TAG, msg);
    }

    /**
     * The third parameter is a short: an int argument needs an explicit cast, and values outside
     * -32768 to 32767 wrap, so 40000 becomes -25536.
     */
    public abstract String getEmptyString(String orderId, String utor, short webIp);
    /**
     * None of the abstract methods has a body here, so a concrete subclass must implement all of
     * them; adding one breaks each existing subclass until it is implemented there.
     */
    public abstract boolean isSupported();
    public abstract void onPayFinished(String orderId, String productId, String playerId, String supplementInfo, long finishTime, String finishSign);
    public abstract void onPaySuccess(String orderId, String json);
    public abstract void onPayFailed(String orderId, String msg);
    public abstract void onPayCancelled(String orderId);
    public abstract void onGameLogin(int code, String userInfo);
    public abstract void onLoginAppServer(int code, String userInfo);
    public abstract void onAdEcpm(int adzType, double ecpm);
    public abstract void onBannerShow();
    public abstract void onAdsClick(int adzType);
    public abstract void onInterstitialShow(int result);
    public abstract void onInterstitialClose();
    public abstract void onFeedAdShow();
    public abstract void onVideoButtonStatusSet(int code);
    public abstract void onLoginStateInvalid();
    public abstract void onNeedCertification(int result);
    public abstract void onCheckCertificationed(int result);
    public abstract void onSubscriptionResult(String pProductID, int iStatue, String expiresDate);
    /**
     * Orders arrive as a list of string-to-string maps; nothing in this class checks the list or
     * its entries for null or emptiness, so each implementation must handle both.
     */
    public abstract void onFixOrdersByPlat(List<Map<String, String>> orderInfo);
    public abstract void onFailedOrdersByPlat(List<Map<String, String>> orderInfo);
    public abstract void onServerLoginResult(int result);
    public abstract void onServerNoUiLogin(String loginState);
    public abstract void onServerNoUiLoginBind(String bindState);
    public abstract void onServerNoUiLoginUnBind(String unBindState);
    public abstract void onServerNoUiUpdatePhoneMail(String updateState);
    public abstract void onServerNoUiGetUnionCode(String unionState);
    public abstract void onServerNoUiUploadCustomServerData(String uploadState, String key);
    public abstract void onServerNoUiGetCustomServerData(String getState, String key, String result);
    public abstract void onServerNoUiLogoutCancel(String logoutState);
    public abstract void onServerLoginUserCenterClose();
    public abstract void onServerNoUiLoginAccountExit();
    public abstract void onServerLoginStateExit();
    public abstract void onServerNoUiLoginTokenInvalid();
    public abstract void onServerLoginUserOver();
    public abstract void onLoginOff(String code);
    public abstract void onCertification(int status);
    public abstract void onGameServiceGetUserInfo(int code, String userInfo);
    public abstract void onLoginGetUserInfo(String userInfo);
    public abstract void onAfterShareApp();
    public abstract void onAfterShareAppWithPlat(int platType);
    public abstract void onImagePicked(String path);
    public abstract void onDownData(int code, String key, String result);
    public abstract void onUpLoadData(int code, String result);
    public abstract void onExchangeCodeConfirm(String code, String msg);
    public abstract void onExchangeCodeVerify(String code, String msg);
    public abstract void onRedeemGetCode(String code, String msg);
    public abstract void onRedeemGetAllInfo(String code, String msg);
    public abstract void onRedeemOffCode(String code, String msg);
    public abstract void onScreenSizeChanged(int width, int height);
    public abstract void onRedeemVerifyCode(String code, String msg);
    public abstract void onLocationByIp(String code, String msg);
    public abstract void onLocation(int code, String country, String state, String city, String subLocality, double lat, double lng);
    public abstract void onTestModeChecked(String code);
    public abstract void onSensitiveWordChecked(String msg);
    public abstract void onThirdSensitiveInfoChecked(String msg);
    public abstract void onAigcAsk(String code, String msg);
    public abstract void onInAppMsgUrl(String clickUrl);
    public abstract void onPullCloudArchive(int code, String msg, String key, String value);
    public abstract void onUploadCloudArchive(int code, String msg, String key);
    public abstract void onCopyToDcim(int result);
    public abstract void onGameOverBigAds(int result);
    /**
     * Same list-of-maps shape as the order callbacks, with the same lack of checks here.
     */
    public abstract void onRefundProducts(List<Map<String, String>> productList);
    public abstract void onQryGivenGift(List<Map<String, String>> giftList);
    public abstract void onAppEnterForeground();
    public abstract void onAppEnterBackground();
    public abstract void onLoginUploadUserData(int code, String result);
    public abstract void loginGetUserData(int code, String key, String value);
    public abstract void loginGetUserDataWithUserId(int code, String userId, String key, String value);
    public abstract void onRanklistAddRankData(int code, String msg);
    public abstract void onRanklistUserRankList(int code, String result);
    public abstract void onRanklistRankList(int code, String result);
    public abstract void onRanklistQueryRank(int code, String msg);
    public abstract void onWatchConnectInit(int status);
    public abstract void onWatchConnectState(int status);
    public abstract void onMessageFromWatchReceived(String msg);
    public abstract void onFileFromWatchReceived(String path);
    public abstract void onSendFileToWatchResult(int status);
    public abstract void onSendMessageToWatchResult(int status);
    /**
     * progress is a long; storing it in an int needs a cast that truncates anything above
     * 2147483647.
     */
    public abstract void onSendFileProgressQuery(long progress);
    public abstract void onCancelFileToWatchResult(int status);
    public abstract void onVideoRewardedDefault(int videoFlag, long uniqueKey);
    public abstract void onVideoPlayedSuccess(int videoFlag);
    public abstract void onVideoShow(int videoFlag);
    public abstract void onPresent();
    public abstract void onCameraAlbumPermission(boolean result);
    public abstract void onPhotoCameraAuthorized(int type, int result);
    public abstract void onRequestLocationInEea(boolean result);
    /**
     * Takes two ints and then a message; swapping code and result compiles silently because both
     * are int.
     */
    public abstract void onGdprShown(int code, int result, String msg);
    public abstract void isGdprInAppFlag(boolean success);
    public abstract void onStartRestoreStatic(List<Map<String, String>> map);
    public abstract void onGoogleAssetDownloadSuccess(String moduleName, String path);
    public abstract void onGoogleAssetDownloadFail(String moduleName, int error);
    /**
     * Both sizes arrive as long, so a ratio computed from them needs a floating-point cast first:
     * 50 / 200 in long arithmetic is 0, while 50.0 / 200 is 0.25, and a totalSize of 0 must be
     * guarded before dividing.
     */
    public abstract void onGoogleAssetDownloadProgress(String moduleName, long totalSize, long downloadSize);
    public abstract void onOnlineIsoCountryCode(String isoCountryCode);
    public abstract void onQrCodeCreated(String qrcodePath);
    public abstract void onUnzipPathToPath(int resultCode, String resultInfo);
    public abstract void onServerFileSelected(String path);
    /**
     * Only this method, getEmptyString, isSupported, handleRequest, getDefaultCode and queryState
     * return values; every other abstract method is void, so its effect can only flow back through
     * state the subclass keeps or calls it makes.
     */
    public abstract int getDefaultState();
    public abstract void onStringResult(String result);
    public abstract int handleRequest(int code, String msg);
    public abstract int getDefaultCode();
    public abstract void onCodeMessage(int code, String msg);
    public abstract void onCodeResult(int code, String result);
    public abstract void onCodeInfo(int code, String info);
    /**
     * Same parameter list as onTypedMessage, so a call sent to the wrong one compiles and only the
     * implementation tells them apart.
     */
    public abstract void onTypedResult(int type, int code, String msg);
    public abstract void onTypedMessage(int type, int code, String msg);
    public abstract void onRecordResult(String first, String second, String third, long time);
    public abstract void onStateInfo(int state, String info);
    public abstract void onKeyState(String key, int state);
    public abstract void onCodeNotify(int code, String msg);
    /**
     * Takes an int type and returns an int; being abstract it has no default, so a subclass with
     * nothing to report must still return some value.
     */
    public abstract int queryState(int type);
}
