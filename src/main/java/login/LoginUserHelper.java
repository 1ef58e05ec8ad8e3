package login;

/**
 * The signed-in user of the account service. This build has no account service, so nobody is signed in.
 */
public class LoginUserHelper {
    /** The user's info as JSON, "" when nobody is signed in. */
    public static String getUserInfo(boolean withToken) {
        return "";
    }
}
