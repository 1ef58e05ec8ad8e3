/*
 * Each account action becomes a text command for SignInService.request, such as "login", "bind",
 * "upload <key>" or "pull <key>". login and noUiLogin hand the result code and message straight to
 * the caller's LoginCallback. The other requests report through the game's callback hooks, some
 * passing the code as a string and others as an int with the key echoed back. The login state,
 * user info and login types are read synchronously.
 */
package platform;

import app.callback.BaseCallbackHooks;

import com.common.game.UserGameHelper;
import com.google.gson.Gson;

import login.LoginUserHelper;
import signin.SignInService;

/**
 * 账号：登录、退出、注销、绑定、用户信息与数据，经账号服务；结果经回调钩子告诉游戏
 */
public class LoginHelper {
    public interface LoginCallback {
        void onResult(int result, String errMsg);
    }

    /**
     * The hooks are looked up on each call, not cached, so a result goes to whatever hooks
     * UserGameHelper holds when it arrives.
     */
    private static BaseCallbackHooks hooks() {
        return UserGameHelper.getCallbackHooks();
    }

    public static void login(LoginCallback callback) {
        // The method reference passes the service's code and message through unchanged.
        SignInService.request("login", callback::onResult);
    }

    public static void noUiLogin(String type, String uid, String token, LoginCallback callback) {
        SignInService.request("login " + type, callback::onResult);
    }

    //游客绑定账号
    public static void bindAccount() {
        // Only the code reaches the hook, converted to a string.
        SignInService.request("bind", (code, msg) -> hooks().onServerNoUiLoginBind(String.valueOf(code)));
    }

    //1已登录 0未登录
    public static int getLoginState() {
        return SignInService.isSignedIn() ? 1 : 0;
    }

    public static void logout() {
        SignInService.signOut();
        // The exit hook fires right after signOut returns, not from a service callback.
        hooks().onServerLoginStateExit();
    }

    //注销账号
    public static void logOff() {
        SignInService.request("log off", (code, msg) -> hooks().onLoginOff(String.valueOf(code)));
    }

    public static String getUserInfo(boolean withToken) {
        return LoginUserHelper.getUserInfo(withToken);
    }

    //支持的登录方式（JSON数组）
    public static String getSupportItemInfo() {
        // The list of login types is serialised to JSON with Gson on every call.
        return new Gson().toJson(SignInService.getLoginTypes());
    }

    public static void getUnionCode(String type, String code) {
        SignInService.request("union code " + type, (state, msg) -> hooks().onServerNoUiGetUnionCode(String.valueOf(state)));
    }

    public static void uploadData(final String key, String info) {
        // The key is echoed back so the game can tell which upload the result belongs to.
        SignInService.request("upload " + key, (code, msg) -> hooks().onLoginUploadUserData(code, key));
    }

    public static void getData(final String key) {
        SignInService.request("get " + key, (code, msg) -> hooks().loginGetUserData(code, key, ""));
    }

    //云存档：拉取与上传
    public static void pullCloudArchive(final String key) {
        // Unlike the upload and get hooks, the pull hook also receives the service's message.
        SignInService.request("pull " + key, (code, msg) -> hooks().onPullCloudArchive(code, msg, key, ""));
    }

    public static void uploadCloudArchive(final String key, String value) {
        SignInService.request("push " + key, (code, msg) -> hooks().onUploadCloudArchive(code, msg, key));
    }
}
