/*
 * Relays platform events to the game as named callbacks: payments, login and account state, ads,
 * redeem codes, cloud saves, leaderboards, watch links, asset downloads and app lifecycle. A
 * typical handler logs, builds a new HashMap with fixed string keys (sometimes renaming or
 * reshaping an argument, such as folding a login result to 1 or 0), and passes the event name and
 * map to sendMapCallback. Results shaped as lists go through sendListCallback unchanged. Both
 * senders look up the current activity on ActivityStack and deliver only when it is a MainGameAct.
 * The only shared state is the lazily created singleton held by getInstance, and the hooks at the
 * end of the class return constants or do nothing.
 */
package app.callback;

import com.common.common.act.v2.ActivityStack;
import com.common.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import login.LoginUserHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** 游戏回调桥接类，负责把回调转发给游戏
 *  通过MainGameAct的commonCallbackByList(String callbackName, List<Map<String, String>> list) 和
 *  commonCallbackByMap(String callbackName, HashMap<String, Object> map) 两个方法转发
 */
public class GameCallbackBridge extends BaseCallbackHooks {

    /**
     *  私有构造函数，防止外部实例化
     */
    private GameCallbackBridge() {
        // Only getInstance in this class calls this constructor, so code outside the class reaches
        // the bridge through the singleton alone.
        super();
    }

    /**
     * The list is handed on as the same reference it arrived as, with no wrapper map and no code
     * entry. Refund products, given gifts and restored items come through here because their
     * payload is already a list of string maps.
     */
    public static void sendListCallback(String methodName, List<Map<String, String>> list){
        // Only a MainGameAct on top of ActivityStack gets it. When the top is another activity or
        // none, the callback is dropped silently, with no queue or retry.
        Object mainGameAct = ActivityStack.getInstance().getCurrentActivity();
        // instanceof is false for a null reference, so an empty activity stack needs no separate
        // null check and does not throw.
        if (mainGameAct instanceof MainGameAct) {
            ((MainGameAct) mainGameAct).commonCallbackByList(methodName, list);
        }
    }

    /**
     * Almost every handler below ends here. The methodName string is all that names the event to
     * commonCallbackByMap, and several handlers share a name, so renaming a literal changes which
     * event the game sees.
     */
    public static void sendMapCallback(String methodName, HashMap<String, Object> hashMap){
        // Same rule as the list variant: the top activity must be a MainGameAct, else the event is
        // dropped. The call runs on the caller's thread, since no thread switch happens here.
        Object mainGameAct = ActivityStack.getInstance().getCurrentActivity();
        if (mainGameAct instanceof MainGameAct) {
            ((MainGameAct) mainGameAct).commonCallbackByMap(methodName, hashMap);
        }
    }

    // 单例实例
    private static volatile GameCallbackBridge instance;

    /**
     * 获取单例实例
     * @return GameCallbackBridge实例
     */
    public static GameCallbackBridge getInstance() {
        // 双重检查锁定
        if (instance == null) {
            // The monitor is taken only while instance is still null, so once the bridge exists,
            // later calls read the volatile field and return without locking.
            synchronized (GameCallbackBridge.class) {
                // This is checked again under the lock because another thread may have built the
                // bridge between the first check and acquiring the monitor. Without the second
                // check, two bridges could be created.
                if (instance == null) {
                    // The field is volatile, so a thread that reads a non-null reference also sees
                    // every write the constructor made before publication.
                    instance = new GameCallbackBridge();
                }
            }
        }
        return instance;
    }

    //////////////////////////////通用业务接口//////////////////////////////start
    /**
     * 此处固定返回空字符串
     *
     * @param orderId
     *            订单id
     * @param utor
     *            字符串参数
     * @param webIp
     *            webIp
     */
    @Override
    public String getEmptyString(String orderId, String utor, short webIp) {
        return "";
    }

    /**
     * 是否支持，此处固定返回true
     *
     * @return 是否支持
     */
    @Override
    public boolean isSupported() {
        return true;
    }

    /**
     * Only logs the finish time. No event reaches the game from this hook, and the order, product,
     * player, supplement and sign arguments are not used.
     */
    @Override
    public void onPayFinished(String orderId, String productId, String playerId, String supplementInfo, long finishTime, String finishSign) {
        logAccount("Pay finishDate:" + finishTime);
    }

    /**
     * This handler, onPayFailed and onPayCancelled all send onPayResultCallback and differ only by
     * code: 1 for success, -1 for failure and 0 for cancel.
     */
    @Override
    public void onPaySuccess(String orderId, String json) {
        logAccount("onPayResultCallback, orderId:" + orderId + ",json:" + json + ", code:" + 1);
        // The success payload carries the raw JSON under ext, plus orderId, code and, if it can be
        // extracted, productId.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        hashMap.put("ext", json);
        // The literal 1 is boxed to an Integer, so the game receives Integer codes for all three
        // payment outcomes.
        hashMap.put("code", 1);
        // productId is read out of the ext JSON. If json does not parse or lacks a productId key,
        // the constructor or getString throws JSONException. For example, {"productId":"p1"} adds
        // productId p1, while {} leaves it out.
        try {
            JSONObject jsonObject = new JSONObject(json);
            hashMap.put("productId", jsonObject.getString("productId"));
        } catch (JSONException e) {
            // The exception is only printed, so control falls through and the event is still sent.
            e.printStackTrace();
        }
        // This runs even after a parse failure, so in this event productId may be absent while
        // orderId, ext and code are always present.
        sendMapCallback("onPayResultCallback", hashMap);
    }

    @Override
    public void onPayFailed(String orderId, String msg) {
        logAccount("onPayResultCallback, orderId:" + orderId + ", code:-1" + ", erroMsg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("orderId", orderId);
        hashMap.put("errorMsg", msg);
        // The failure payload has orderId, errorMsg and code -1, with no ext or productId entry.
        hashMap.put("code", -1);
        sendMapCallback("onPayResultCallback", hashMap);
    }

    @Override
    public void onPayCancelled(String orderId) {
        logAccount("onPayResultCallback, orderId:" + orderId + ", code:0");
        HashMap<String, Object> hashMap = new HashMap<>();
        // The cancel payload holds only code 0 and orderId.
        hashMap.put("code", 0);
        hashMap.put("orderId", orderId);
        sendMapCallback("onPayResultCallback", hashMap);
    }

    @Override
    public void onGameLogin(int code, String userInfo) {
        log("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("userInfo", userInfo);
        // Both this handler and onServerLoginResult send loginCallback with code and userInfo.
        // Here code passes through unchanged, while onServerLoginResult folds it to 1 or 0 and
        // fetches userInfo itself.
        sendMapCallback("loginCallback", hashMap);
    }

    @Override
    public void onLoginAppServer(int code, String userInfo) {
        log("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("userInfo", userInfo);
        // This has the same code and userInfo shape as loginCallback, but it goes out under its
        // own event name.
        sendMapCallback("loginAppServerCallback", hashMap);
    }
    //////////////////////////////通用业务接口//////////////////////////////end



    //////////////////////////////归因接口//////////////////////////////start
    @Override
    public void onAdEcpm(int adzType, double ecpm) {
        log("adECPMCallBack, adzType:" + adzType + " ecpm:" + ecpm);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("adzType", adzType);
        hashMap.put("ecpm", ecpm);
        // adzType is boxed as an Integer and ecpm as a Double. The event name begins with a
        // capital A, unlike most names here.
        sendMapCallback("AdECPMCallBack", hashMap);
    }
    //////////////////////////////归因接口//////////////////////////////end



    //////////////////////////////广告接口//////////////////////////////start
    /**
     * Banner广告展示回调
     */
    @Override
    public void onBannerShow() {
        log("onBannerShow");
        HashMap<String, Object> hashMap = new HashMap<>();
        // An empty map is still sent because commonCallbackByMap takes a map. For this and the
        // other no-argument events, the event name alone carries the meaning.
        sendMapCallback("onBannerShow", hashMap);
    }

    @Override
    public void onAdsClick(int adzType) {
        log("onAdsClick---adzType: " + adzType);
        HashMap<String, Object> hashMap = new HashMap<>();
        // Only the ad slot type travels with the click, as an Integer under adzType.
        hashMap.put("adzType", adzType);
        sendMapCallback("adsClickCallback", hashMap);
    }

    /**
     * 插屏广告展示回调
     *
     * @param result
     *            展示结果
     */
    @Override
    public void onInterstitialShow(int result) {
        log("插屏广告展示回调 onInterstitialShowCallback---result:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The show result is placed under the key code, not result.
        hashMap.put("code", result);
        sendMapCallback("onInterstitialShowCallback", hashMap);
    }

    /**
     * 插屏广告关闭回调
     */
    @Override
    public void onInterstitialClose() {
        log("插屏广告关闭回调 onInterstitialCloseCallback");
        HashMap<String, Object> hashMap = new HashMap<>();
        sendMapCallback("onInterstitialCloseCallback", hashMap);
    }

    @Override
    public void onFeedAdShow() {
        log("onFeedAdShow");
        HashMap<String, Object> hashMap = new HashMap<>();
        sendMapCallback("onFeedAdShow", hashMap);
    }

    @Override
    public void onVideoButtonStatusSet(int code) {
        log("设置激励视频按钮状态, status:" + code);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The incoming code is stored under the key status, and the event name is
        // setVideoButtonStatus.
        hashMap.put("status", code);
        sendMapCallback("setVideoButtonStatus", hashMap);
    }

    /**
     * 视频完成回调
     *
     * @param result
     *            视频完播结果
     */
    public void notifyVideoPlayed(int videoFlag, int result) {
        log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        // This is a public helper, not an override. onVideoPlayedSuccess calls it with result 1,
        // and both values go to afterVideo as Integers.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("videoFlag", videoFlag);
        hashMap.put("result", result);
        sendMapCallback("afterVideo", hashMap);
    }

    public void notifyVideoRewarded(int videoFlag, int videoType, long uniqueKey) {
        log("视频播放回调, videoFlag:" + videoFlag + ",code:" + videoType);
        // Reached from onVideoRewardedDefault with videoType 0. The map sent holds one entry,
        // code, whose value is videoFlag.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", videoFlag);
        sendMapCallback("onVideoRewardedCallback", hashMap);
    }
    //////////////////////////////广告接口//////////////////////////////end


    //////////////////////////////账号接口//////////////////////////////start
    @Override
    public void onLoginStateInvalid() {
        logAccount("serverLoginStateInvalidCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        // A no-data event: the game gets an empty map under serverLoginStateInvalidCallBack.
        sendMapCallback("serverLoginStateInvalidCallBack", hashMap);
    }

    /**
     * 获取认证回调
     * @param result 认证状态
     **/
    @Override
    @Deprecated
    public void onNeedCertification(int result) {
        // Although it is deprecated, this still delivers the result under key result.
        // onCheckCertificationed and onCertification use the same key under other event names.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", result);
        sendMapCallback("needCertificationCallback", hashMap);
    }

    /**
     * 检测是否认证回调
     *
     * @param result
     *            认证状态
     */
    @Override
    public void onCheckCertificationed(int result) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", result);
        sendMapCallback("checkCertificationedCallback", hashMap);
    }

    /**
     * 返回支付订阅查询回调
     *
     * @param pProductID
     *            产品id
     * @param iStatue
     *            支付结果
     * @param expiresDate
     *            过期时间
     */
    @Override
    public void onSubscriptionResult(String pProductID, int iStatue, String expiresDate) {
        logAccount("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The product id is renamed to prodId and the status iStatue to result. expiresDate is
        // passed on as the string it arrived as, without parsing.
        hashMap.put("prodId", pProductID);
        hashMap.put("result", iStatue);
        hashMap.put("expiresDate", expiresDate);
        sendMapCallback("getSubscriptionResultCallBack", hashMap);
    }

    /**
     * 未完成订单回调
     *
     * @param orderInfo
     *            订单列表
     */
    @Override
    public void onFixOrdersByPlat(List<Map<String, String>> orderInfo) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("FixOrderList", orderInfo);
        // code is a fixed 0 whatever the list holds, including an empty list. The list goes in as
        // a map value under FixOrderList rather than through sendListCallback.
        hashMap.put("code", 0);
        sendMapCallback("getFixOrdersByPlatCallback", hashMap);
    }

    /**
     * 失败订单回调
     *
     * @param orderInfo
     *            订单列表
     */
    @Override
    public void onFailedOrdersByPlat(List<Map<String, String>> orderInfo) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("FailedOrderList", orderInfo);
        // This mirrors the fix-orders hook: the list goes under FailedOrderList and code is a
        // fixed 0.
        hashMap.put("code", 0);
        sendMapCallback("getFailedOrdersByPlatCallback", hashMap);
    }

    /**
     * 登录结果回调
     *
     * @param result
     *            登录结果，1为成功
     **/
    @Override
    public void onServerLoginResult(int result) {
        logAccount("serverLoginResultCallBack---type:" + result);
        HashMap<String, Object>  hashMap = new HashMap<>();
        // User info is looked up from LoginUserHelper instead of being passed in. It is read on
        // every result, failures included, so loginCallback always carries a userInfo entry.
        String userInfo = LoginUserHelper.getUserInfo(true);
        // Any result other than exactly 1 becomes 0. For example, 1 gives 1, while 2 or -1 give 0.
        hashMap.put("code", result == 1 ? 1 : 0);
        hashMap.put("userInfo", userInfo);
        // The whole map is logged through HashMap.toString, which includes the userInfo string.
        logAccount("loginCallback:" + hashMap);
        sendMapCallback("loginCallback", hashMap);
    }

    /**
     * 静默登录回调
     *
     * @param loginState
     *            登录状态
     **/
    @Override
    public void onServerNoUiLogin(String loginState) {
        logAccount("serverNoUiLoginCallBack");
        // loginState must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException for null, an empty string, spaces or letters, and nothing here
        // catches it, so in that case no loginCallback is sent. For example, "1" ends as code 1,
        // and "0" or "3" end as code 0.
        onServerLoginResult(Integer.parseInt(loginState));
    }

    /**
     * 静默登入绑定回调
     *
     * @param bindState
     *            绑定状态
     **/
    @Override
    public void onServerNoUiLoginBind(String bindState) {
        logAccount("serverNoUiLoginBindCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        // The bind state string is forwarded under state. The unbind, phone or mail update, union
        // code and logout-cancel hooks below use the same single-key shape.
        hashMap.put("state", bindState);
        sendMapCallback("serverNoUiLoginBindCallBack", hashMap);
    }

    /**
     * 静默登入解除绑定回调
     *
     * @param unBindState
     *            解除绑定状态
     **/
    @Override
    public void onServerNoUiLoginUnBind(String unBindState) {
        logAccount("serverNoUiLoginUnBindCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", unBindState);
        sendMapCallback("serverNoUiLoginUnBindCallBack", hashMap);
    }

    /**
     * 静默登入更新绑定手机邮箱回调
     *
     * @param updateState
     *            更新绑定手机邮箱状态
     **/
    @Override
    public void onServerNoUiUpdatePhoneMail(String updateState) {
        logAccount("serverNoUiLoginUpdatePhoneMailCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", updateState);
        sendMapCallback("serverNoUiLoginUpdatePhoneMailCallBack", hashMap);
    }

    /**
     * 静默登入获取绑定联盟信息回调
     *
     * @param unionState
     *            绑定联盟状态
     **/
    @Override
    public void onServerNoUiGetUnionCode(String unionState) {
        logAccount("serverNoUiLoginGetUnionCodeCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", unionState);
        sendMapCallback("serverNoUiLoginGetUnionCodeCallBack", hashMap);
    }

    /**
     * 静默登入上存对应key自定义服务器数据回调
     *
     * @param uploadState
     *            上传自定义服务器数据状态
     **/
    @Override
    public void onServerNoUiUploadCustomServerData(String uploadState, String key) {
        logAccount("serverNoUiUploadCustomServerDataCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", uploadState);
        // key echoes which server-side slot the upload was for, so the game can match the reply to
        // its request.
        hashMap.put("key", key);
        sendMapCallback("serverNoUiUploadCustomServerDataCallBack", hashMap);
    }

    /**
     * 静默登入获取对应key自定义服务器数据回调
     *
     * @param getState
     *            获取自定义服务器数据状态
     **/
    @Override
    public void onServerNoUiGetCustomServerData(String getState, String key, String result) {
        logAccount("serverNoUiGetCustomServerDataCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("state", getState);
        hashMap.put("key", key);
        // The fetched data goes under info, not value or result, so the game reads state, key and
        // info from this event.
        hashMap.put("info", result);
        sendMapCallback("serverNoUiGetCustomServerDataCallBack", hashMap);
    }

    /**
     * 静默登出取消回调
     *
     * @param logoutState
     *            登出状态
     **/
    @Override
    public void onServerNoUiLogoutCancel(String logoutState) {
        logAccount("serverNoUiLogoutCancelCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", logoutState);
        sendMapCallback("serverNoUiLogoutCancelCallBack", hashMap);
    }

    /**
     * 用户中心关闭回调
     **/
    @Override
    public void onServerLoginUserCenterClose() {
        logAccount("serverLoginUserCenterCloseCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        // Another no-data event: an empty map under serverLoginUserCenterCloseCallBack.
        sendMapCallback("serverLoginUserCenterCloseCallBack", hashMap);
    }

    /**
     * 登入账号退出回调
     **/
    @Override
    public void onServerNoUiLoginAccountExit() {
        logAccount("serverNoUiLoginAccountExitCallBack - loginOutCallback");
        HashMap<String, Object>  hashMap = new HashMap<>();
        // Account exit and onServerLoginStateExit both send loginOutCallback with a fixed code 1,
        // so the payload alone does not tell the two apart.
        hashMap.put("code", 1);
        sendMapCallback("loginOutCallback", hashMap);
    }

    /**
     * 登入状态退出回调
     **/
    @Override
    public void onServerLoginStateExit() {
        logAccount("serverLoginStateExitCallBack - loginOutCallback");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", 1);
        sendMapCallback("loginOutCallback", hashMap);
    }

    /**
     * 静默登入令牌无效回调
     **/
    @Override
    public void onServerNoUiLoginTokenInvalid() {
        logAccount("serverNoUiLoginTokenInvalidCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        // Token invalidation carries no data, only the event name.
        sendMapCallback("serverNoUiLoginTokenInvalidCallBack", hashMap);
    }

    /**
     * 登入状态下线回调
     **/
    @Override
    public void onServerLoginUserOver() {
        logAccount("serverLoginUserOverCallBack - loginOffCallback");
        HashMap<String, Object> hashMap = new HashMap<>();
        // This shares loginOffCallback with onLoginOff. Here code is always 1, while there it is
        // parsed from a string.
        hashMap.put("code", 1);
        sendMapCallback("loginOffCallback", hashMap);
    }

    /**
     * 退出登录的回调
     * @param code 返回码，无法解析时为0
     */
    @Override
    public void onLoginOff(String code) {
        logAccount("serverNoUiLogoutCallBack - loginOffCallback");
        HashMap<String, Object>  hashMap = new HashMap<>();
        // Integer.valueOf parses a decimal string, so "2" gives 2 and "-1" gives -1. Null, an
        // empty string, spaces or digits beyond int range raise NumberFormatException instead.
        try {
            hashMap.put("code", Integer.valueOf(code));
        } catch (NumberFormatException e) {
            // Every unparseable input falls back to 0, so the game sees the same code for a failed
            // parse and for a real "0".
            hashMap.put("code", 0);
        }
        sendMapCallback("loginOffCallback", hashMap);
    }

    /**
     * 认证回调
     */
    @Override
    public void onCertification(int status) {
        HashMap<String, Object>  hashMap = new HashMap<>();
        // The status is sent under result, the same key the two other certification events use.
        hashMap.put("result", status);
        sendMapCallback("certificationCallback", hashMap);
    }

    /**
     * 游戏服务获取用户信息回调
     * @param code 返回码
     * @param userInfo 用户信息
     */
    @Override
    public void onGameServiceGetUserInfo(int code, String userInfo) {
        log("gameServiceGetUserInfoCallback---code:" + code + ",userInfo:" + userInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("userInfo", userInfo);
        sendMapCallback("gameServiceGetUserInfoCallback", hashMap);
    }

    /**
     * 登录获取用户信息回调
     * @param userInfo 用户信息
     */
    @Override
    public void onLoginGetUserInfo(String userInfo) {
        log("loginGetUserInfoCallback---userInfo:" + userInfo);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userInfo", userInfo);
        sendMapCallback("loginGetUserInfoCallback", hashMap);
    }

    //////////////////////////////账号接口//////////////////////////////end




    //////////////////////////////官方服务接口/////////////////////////////start
    /**
     * 分享回调
     */
    @Override
    public void onAfterShareApp() {
        log("好评回调了");
        HashMap<String, Object> hashMap = new HashMap<>();
        // onAfterShareApp and onAfterShareAppWithPlat both send afterShareApp. Only the second
        // adds platType, so an empty map marks the plain variant.
        sendMapCallback("afterShareApp", hashMap);
    }

    @Override
    public void onAfterShareAppWithPlat(int platType) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("platType", platType);
        // platType is boxed as an Integer. This variant logs nothing before sending.
        sendMapCallback("afterShareApp", hashMap);
    }

    /**
     * 图片相册和拍照获取成功的回调
     * @param path 图片路径
     */
    @Override
    public void onImagePicked(String path) {
        log("图片相册和拍照获取成功的回调, path:" + path);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("path", path);
        sendMapCallback("imagePickCallback", hashMap);
    }

    /**
     * 下载数据回调
     * @param code 返回码
     * @param key 键
     * @param result 结果
     */
    @Override
    public void onDownData(int code, String key, String result) {
        logAccount("downDataCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("key", key);
        // The downloaded result goes under value here, while the cloud-save getter
        // loginGetUserData uses info for the same role.
        hashMap.put("value", result);
        sendMapCallback("downDataCallBack", hashMap);
    }

    /**
     * 上传数据回调
     * @param code 返回码
     * @param result 结果
     */
    @Override
    public void onUpLoadData(int code, String result) {
        logAccount("upLoadDataCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("code", code);
        // The result string travels under the key named key, the same as in onLoginUploadUserData.
        hashMap.put("key", result);
        sendMapCallback("upLoadDataCallBack", hashMap);
    }

    /**
     * 兑换码确认回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onExchangeCodeConfirm(String code, String msg) {
        log("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The redeem-code, IP-location and test-mode hooks take code as a String, so the game gets
        // String values in these events, unlike the Integer codes most other events carry.
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        sendMapCallback("exchangeCodeConfirmCallback", hashMap);
    }

    /**
     * 兑换码校验回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onExchangeCodeVerify(String code, String msg) {
        log("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        sendMapCallback("exchangeCodeVerifyCallback", hashMap);
    }

    /**
     * 兑换码获取回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onRedeemGetCode(String code, String msg) {
        log("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        sendMapCallback("redeemGetCodeCallback", hashMap);
    }

    /**
     * 兑换码获取所有回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onRedeemGetAllInfo(String code, String msg) {
        log("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        sendMapCallback("redeemGetAllInfoCallback", hashMap);
    }

    /**
     * 兑换码核销回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onRedeemOffCode(String code, String msg) {
        log("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        sendMapCallback("redeemOffCodeCallback", hashMap);
    }

    /**
     * 通知屏幕尺寸变化回调
     * @param width 宽度
     * @param height 高度
     */
    @Override
    public void onScreenSizeChanged(int width, int height) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("width", width);
        hashMap.put("height", height);
        // Width and height are forwarded as Integers with no check for zero or negative sizes.
        sendMapCallback("notifyScreenSizeChanged", hashMap);
    }

    /**
     * 兑换码兑换回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onRedeemVerifyCode(String code, String msg) {
        log("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        sendMapCallback("redeemVerifyCodeCallback", hashMap);
    }

    /**
     * IP位置回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onLocationByIp(String code, String msg) {
        log("locationByIpCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        sendMapCallback("locationByIpCallback", hashMap);
    }

    /**
     * 定位回调
     * @param code 返回码
     * @param country 国家
     * @param state 州/省
     * @param city 城市
     * @param subLocality 区域
     * @param lat 纬度
     * @param lng 经度
     */
    @Override
    public void onLocation(int code, String country, String state, String city, String subLocality, double lat, double lng) {
        log("locationCallback, code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality
                + ",lat:" + lat + ",lng:" + lng);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("country", country);
        hashMap.put("state", state);
        hashMap.put("city", city);
        hashMap.put("subLocality", subLocality);
        hashMap.put("lat", lat);
        // lat and lng are boxed as Doubles. HashMap accepts null values, so a null country, state,
        // city or subLocality is stored as null rather than left out.
        hashMap.put("lng", lng);
        sendMapCallback("locationCallback", hashMap);
    }

    /**
     * 测试模式检查结果回调
     * @param code 返回码
     */
    @Override
    public void onTestModeChecked(String code) {
        log("checkTestModeCallback---code:" + code);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The test-mode code is passed as the String it arrived as, with no conversion.
        hashMap.put("code", code);
        sendMapCallback("checkTestModeCallback", hashMap);
    }

    /**
     * 敏感词审查结果回调
     * @param msg 返回信息
     */
    @Override
    public void onSensitiveWordChecked(String msg) {
        log("checkSensitiveWordCallback---word:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        // The checked text is stored under word, not msg or result.
        hashMap.put("word", msg);
        sendMapCallback("checkSensitiveWordCallback", hashMap);
    }

    /**
     * 第三方敏感信息审查结果回调
     * @param msg 返回信息
     */
    @Override
    public void onThirdSensitiveInfoChecked(String msg) {
        log("checkThirdSensitiveInfoCallback---result:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", msg);
        sendMapCallback("checkThirdSensitiveInfoCallback", hashMap);
    }

    /**
     * AIGC提问回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onAigcAsk(String code, String msg) {
        log("aigcAskCallback---code:" + code + ",msg:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        sendMapCallback("aigcAskCallback", hashMap);
    }

    /**
     * 应用内消息点击链接回调
     * @param clickUrl 点击链接
     */
    @Override
    public void onInAppMsgUrl(String clickUrl) {
        log("setInAppMsgUrl---clickUrl:" + clickUrl);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("clickUrl", clickUrl);
        sendMapCallback("setInAppMsgUrl", hashMap);
    }

    /**
     * 拉取云存档回调
     * @param code 返回码
     * @param msg 返回信息
     * @param key 存档的key
     * @param value 存档的值
     */
    @Override
    public void onPullCloudArchive(int code, String msg, String key, String value) {
        log("pullCloudArchiveCallback");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        hashMap.put("key", key);
        hashMap.put("value", value);
        // The pull reply carries code, msg, key and value, while the upload reply below has no
        // value entry.
        sendMapCallback("pullCloudArchiveCallback", hashMap);
    }

    /**
     * 上传云存档回调
     * @param code 返回码
     * @param msg 返回信息
     * @param key 存档的key
     */
    @Override
    public void onUploadCloudArchive(int code, String msg, String key) {
        log("uploadCloudArchiveCallback");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("msg", msg);
        hashMap.put("key", key);
        sendMapCallback("uploadCloudArchiveCallback", hashMap);
    }

    /**
     * 保存图像到本地回调
     * @param result 返回结果
     */
    @Override
    public void onCopyToDcim(int result) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("status", result);
        // The copy result is stored under status for the copy2SystemDCIMCallback event.
        sendMapCallback("copy2SystemDCIMCallback", hashMap);
    }

    /**
     * 请求结束大广告回调
     * @param result 广告结果
     */
    @Override
    public void onGameOverBigAds(int result) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", result);
        sendMapCallback("requestGameOverBigAdsCallback", hashMap);
    }

    /**
     * 退款商品回调
     * @param productList 商品列表
     */
    @Override
    public void onRefundProducts(List<Map<String, String>> productList) {
        // This takes the list path, so the game gets the list itself with no code or wrapper. An
        // empty list is forwarded as it is.
        sendListCallback("getRefundProductCallback", productList);
    }

    /**
     * 查询赠送礼物回调
     * @param giftList 礼物列表
     */
    @Override
    public void onQryGivenGift(List<Map<String, String>> giftList) {
        sendListCallback("getQryGivenGiftCallback", giftList);
    }

    @Override
    public void onAppEnterForeground() {
        // Lifecycle events carry no data, and a new empty map is built on each call.
        sendMapCallback("onAppEnterForeground", new HashMap<String, Object>());
    }

    @Override
    public void onAppEnterBackground() {
        sendMapCallback("onAppEnterBackground", new HashMap<String, Object>());
    }
    //////////////////////////////官方服务接口/////////////////////////////end




    //////////////////////////////云存档接口//////////////////////////////start
    /**
     * 上传数据回调
     * @param code 返回码
     * @param result 结果
     */
    @Override
    public void onLoginUploadUserData(int code, String result) {
        log("loginUploadUserDataCallback, code:" + code + ",key:" + result);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("key", result);
        // The result string is sent under key, and the log labels it the same way.
        sendMapCallback("loginUploadUserDataCallback", hashMap);
    }

    /**
     * 获取数据回调
     * @param code 返回码
     * @param key 返回的key
     * @param value 返回的值
     */
    @Override
    public void loginGetUserData(int code, String key, String value) {
        log("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + value);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("key", key);
        hashMap.put("info", value);
        // The value is sent under info, the same key serverNoUiGetCustomServerDataCallBack uses
        // for fetched data.
        sendMapCallback("loginGetUserDataCallback", hashMap);
    }

    /**
     * 获取数据回调
     * @param userId 用户id
     * @param code 返回码
     * @param key 返回的key
     * @param value 返回的值
     */
    @Override
    public void loginGetUserDataWithUserId(int code, String userId, String key, String value) {
        log("loginGetUserDataCallback, code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + value);
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("userId", userId);
        hashMap.put("key", key);
        hashMap.put("info", value);
        // This logs with the same label as loginGetUserData but sends
        // loginGetUserDataWithUserIdCallback with an extra userId entry.
        sendMapCallback("loginGetUserDataWithUserIdCallback", hashMap);
    }
    //////////////////////////////云存档接口//////////////////////////////end




    //////////////////////////////排行榜接口//////////////////////////////start
    /**
     * 排行榜添加排行数据回调
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onRanklistAddRankData(int code, String msg) {
        log("ranklistAddRankDataCallback, code:" + code + ",result:" + msg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("result", msg);
        // msg is stored under result, so all four leaderboard events give the game code and
        // result.
        sendMapCallback("ranklistAddRankDataCallback", hashMap);
    }

    /**
     * 排行榜查询用户排名列表
     * @param code 返回码
     * @param result 返回信息
     */
    @Override
    public void onRanklistUserRankList(int code, String result) {
        log("ranklistQueryUserRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("result", result);
        sendMapCallback("ranklistQueryUserRankListCallback", hashMap);
    }

    /**
     * 排行榜查询排名列表
     * @param code 返回码
     * @param result 返回信息
     */
    @Override
    public void onRanklistRankList(int code, String result) {
        log("ranklistQueryRankListCallback, code:" + code + ",result:" + result);
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("result", result);
        sendMapCallback("ranklistQueryRankListCallback", hashMap);
    }

    /**
     * 排行榜查询用户排名
     * @param code 返回码
     * @param msg 返回信息
     */
    @Override
    public void onRanklistQueryRank(int code, String msg) {
        log("ranklistQueryRankCallback, code:" + code + ",result:" + msg);
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("code", code);
        hashMap.put("result", msg);
        sendMapCallback("ranklistQueryRankCallback", hashMap);
    }
    //////////////////////////////排行榜接口//////////////////////////////end




    //////////////////////////////手表接口//////////////////////////////start
    /**
     * 手表连接初始化回调
     *
     * @param status
     *            连接状态
     */
    @Override
    public void onWatchConnectInit(int status) {
        log("initWatchConnect");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("state", status);
        // Watch init and connection-state events use the key state, while the send and cancel
        // result events below use code.
        sendMapCallback("initWatchConnectCallBack", hashMap);
    }

    /**
     * 手表的连接状态改变
     *
     * @param status
     *            连接状态
     */
    @Override
    public void onWatchConnectState(int status) {
        log("receiveMessageConnectStateCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("state", status);
        // The event name differs from the logged text: the game receives
        // receiveDataFromWatchOnConnectCallback.
        sendMapCallback("receiveDataFromWatchOnConnectCallback", hashMap);
    }

    /**
     * 接收到手表端发来的消息时
     *
     * @param msg
     *            发来的信息
     */
    @Override
    public void onMessageFromWatchReceived(String msg) {
        log("receiveMessageFromWatchCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("msg", msg);
        sendMapCallback("receiveDataFromWatchOnMessageCallBack", hashMap);
    }

    /**
     * 接收到手表端发来的文件时
     *
     * @param path
     *            返回的文件路径
     */
    @Override
    public void onFileFromWatchReceived(String path) {
        log("receiveFileFromWatchCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("filePath", path);
        // The file path is stored under filePath, not path.
        sendMapCallback("receiveDataFromWatchOnFileCallback", hashMap);
    }

    /**
     * 发送给手表文件成功或失败时回调
     *
     * @param status
     *            发送结果
     */
    @Override
    public void onSendFileToWatchResult(int status) {
        log("sendFileToWatchSendResultCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("code", status);
        sendMapCallback("sendFileToWatchOnSendResultCallBack", hashMap);
    }

    /**
     * 发送信息给手表成功或失败时回调
     *
     * @param status
     *            发送结果
     */
    @Override
    public void onSendMessageToWatchResult(int status) {
        log("sendMessageToWatchSendResultCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("code", status);
        sendMapCallback("sendMessageToWatchOnSendResultCallBack", hashMap);
    }

    /**
     * 发送给手表文件的进度回调
     *
     * @param progress
     *            进度
     */
    @Override
    public void onSendFileProgressQuery(long progress) {
        log("querySendFileToWatchProgress");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("progress", progress);
        // progress is boxed as a Long, not an Integer, because the parameter is a long.
        sendMapCallback("querySendFileToWatchProgress", hashMap);
    }

    /**
     * 取消传给手表文件时回调
     *
     * @param status
     *            取消结果
     */
    @Override
    public void onCancelFileToWatchResult(int status) {
        log("cancelFileToWatchCancelResultCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("code", status);
        sendMapCallback("cancelFileToWatchCancelResultCallBack", hashMap);
    }
    //////////////////////////////手表接口//////////////////////////////end






    //////////////////////////////其他安卓接口//////////////////////////////start
    @Override
    public void onVideoRewardedDefault(int videoFlag, long uniqueKey) {
        // Fills in videoType 0 and passes uniqueKey through, leaving the payload to
        // notifyVideoRewarded.
        notifyVideoRewarded(videoFlag, 0, uniqueKey);
    }

    @Override
    public void onVideoPlayedSuccess(int videoFlag) {
        // Fixes result to 1 and reuses notifyVideoPlayed, so the game gets afterVideo with
        // videoFlag and result 1.
        notifyVideoPlayed(videoFlag, 1);
    }

    /**
     * 视频展示回调
     * @param videoFlag 视频标识
     */
    @Override
    @Deprecated
    public void onVideoShow(int videoFlag) {
        log("视频展示回调, videoFlag:" + videoFlag);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("videoFlag", videoFlag);
        // actionTime is the bridge's own clock at send time, in epoch milliseconds from
        // System.currentTimeMillis, boxed as a Long.
        hashMap.put("actionTime", System.currentTimeMillis());
        sendMapCallback("videoShow", hashMap);
    }

    /**
     * Empty body: nothing is logged or sent.
     */
    @Override
    public void onPresent() {

    }

    /**
     * 图片相册和拍照获取权限的回调
     * @param result 是否获取到权限
     */
    @Override
    public void onCameraAlbumPermission(boolean result) {
        log("图片相册和拍照获取成功的回调, permission:" + result);
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("permission", result);
        // The permission flag is boxed as a Boolean, not turned into a numeric code.
        sendMapCallback("cameraAlbumPermissionCallback", hashMap);
    }

    /**
     * 图片相册和拍照获取权限的回调
     * @param type 类型
     * @param result 获取结果
     */
    @Override
    public void onPhotoCameraAuthorized(int type, int result) {
        log("图片相册和拍照获取成功的回调, type:" + type + "result:" + result);
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("type", type);
        hashMap.put("result", result);
        // type and result are both forwarded as Integers, without mapping them to named states.
        sendMapCallback("showPhotoCameraAuthorizationCallback", hashMap);
    }

    /**
     * 获取是否在欧盟GDPR区域回调
     * @param result 获取结果
     */
    @Override
    public void onRequestLocationInEea(boolean result) {
        log("isRequestLocationInEeaOrUnknownCallback，result：" + result);
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("result", result);
        // The EEA result reaches the game as a Boolean under result.
        sendMapCallback("isRequestLocationInEeaOrUnknownCallback", hashMap);
    }

    /**
     * 应用内GDPR弹窗回调
     */
    @Override
    public void onGdprShown(int code, int result, String msg) {
        // 此接口不做实现
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * 应用内GDPR回调
     */
    @Override
    public void isGdprInAppFlag(boolean success) {
        // 此接口不做实现
        log("showGDPRInAppCallback, 暂无需求，暂不实现");
    }

    /**
     * 恢复道具信息的回调
     * @param map 道具信息
     **/
    @Override
    public void onStartRestoreStatic(List<Map<String, String>> map) {
        // Restore results take the list path, like refunds and gifts.
        sendListCallback("startRestoreStaticCallback", map);
    }

    @Override
    public void onGoogleAssetDownloadSuccess(String moduleName, String path) {
        log("downloadGoogleAssetSuccessCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("moduleName", moduleName);
        hashMap.put("assetPath", path);
        // The path argument is renamed assetPath, and moduleName identifies which module finished.
        sendMapCallback("downloadGoogleAssetSuccessCallBack", hashMap);
    }

    @Override
    public void onGoogleAssetDownloadFail(String moduleName, int error) {
        log("downloadGoogleAssetFailCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("moduleName", moduleName);
        hashMap.put("errorCode", error);
        // The failure code is boxed as an Integer under errorCode.
        sendMapCallback("downloadGoogleAssetFailCallBack", hashMap);
    }

    @Override
    public void onGoogleAssetDownloadProgress(String moduleName, long totalSize, long downloadSize) {
        log("downloadGoogleAssetScheduleCallBack");
        HashMap<String, Object>  hashMap = new HashMap<>();
        hashMap.put("moduleName", moduleName);
        hashMap.put("totalSize", totalSize);
        hashMap.put("downloadSize", downloadSize);
        // Both sizes are boxed as Longs and no ratio is computed here. For 512 of 2048, the game
        // receives both numbers rather than 25.
        sendMapCallback("downloadGoogleAssetScheduleCallBack", hashMap);
    }

    /**
     * 在线获取国家代码结果回调
     *
     * @param isoCountryCode 国家代码
     */
    @Override
    public void onOnlineIsoCountryCode(String isoCountryCode) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", isoCountryCode);
        // The country code is stored under result.
        sendMapCallback("OnlineIsoCountryCodeCallback", hashMap);
    }

    /**
     * 获取二维码回调
     *
     * @param qrcodePath 二维码路径
     */
    @Override
    public void onQrCodeCreated(String qrcodePath) {
        log("获取二维码的回调, path:" + qrcodePath);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("path", qrcodePath);
        // The event name uses the casing createQRcodeCallback.
        sendMapCallback("createQRcodeCallback", hashMap);
    }

    /**
     * onUnzipPathToPath 结果的回调
     *
     * @param resultCode 返回码
     * @param resultInfo 返回信息
     */
    @Override
    public void onUnzipPathToPath(int resultCode, String resultInfo) {
        log("unZipPathToPathCallback");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("code", resultCode);
        hashMap.put("info", resultInfo);
        // resultCode is renamed to code and resultInfo to info.
        sendMapCallback("unZipPathToPathCallback", hashMap);
    }

    /**
     * 服务端文件选择结果的回调
     *
     * @param path 选择的文件路径
     */
    @Override
    public void onServerFileSelected(String path) {
        log("serverFileSelectorCallBack");
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("path", path);
        sendMapCallback("serverFileSelectorCallBack", hashMap);
    }
    //////////////////////////////其他安卓接口//////////////////////////////end



    //////////////////////////////未实现接口//////////////////////////////start
    @Override
    public int getDefaultState() {
        // From here to the end of the class, hooks return 0 or have empty bodies, and none of them
        // sends anything to the game.
        return 0;
    }

    @Override
    public void onStringResult(String result) {}

    @Override
    public int handleRequest(int code, String msg) {
        // Returns 0 for every code and msg without inspecting either one.
        return 0;
    }

    @Override
    public int getDefaultCode() {
        return 0;
    }

    @Override
    public void onCodeMessage(int code, String msg) {}

    @Override
    public void onCodeResult(int code, String result) {}

    @Override
    public void onCodeInfo(int code, String info) {}

    @Override
    public void onTypedResult(int type, int code, String msg) {}

    @Override
    public void onTypedMessage(int type, int code, String msg) {}

    @Override
    public void onRecordResult(String first, String second, String third, long time) {}

    @Override
    public void onStateInfo(int state, String info) {}

    @Override
    public void onKeyState(String key, int state) {}

    @Override
    public void onCodeNotify(int code, String msg) {}

    @Override
    public int queryState(int type) {
        // Returns 0 for every type.
        return 0;
    }
    //////////////////////////////未实现接口//////////////////////////////end
}
