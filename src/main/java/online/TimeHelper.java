/*
 * getServerInfo computes its offset at the instant getServerTime returns, so the zone string
 * matches the device clock. ServerInfo only carries that formatted string.
 */
package online;

import com.common.common.BaseActivityHelper;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 服务器时间与在线参数。没有时间服务器可问：服务器时间取本机时钟（UTC毫秒），时区取本机时区（"GMT+08:00"）；
 * 在线参数在BaseActivityHelper的本地存储里
 */
public class TimeHelper {

    public static class ServerInfo {
        private final String timeZone;

        ServerInfo(String timeZone) {
            this.timeZone = timeZone;
        }

        public String getTimeZone() {
            return timeZone;
        }
    }

    public static long getServerTime() {
        return System.currentTimeMillis();
    }

    public static ServerInfo getServerInfo() {
        // The offset in milliseconds is divided into whole minutes. Taking the absolute value
        // keeps hours and minutes non-negative, and the sign is chosen separately. For example,
        // -12600000 ms gives -210 min, which formats as "GMT-03:30".
        int min = TimeZone.getDefault().getOffset(getServerTime()) / 60000;
        return new ServerInfo(String.format(Locale.ENGLISH, "GMT%s%02d:%02d", min < 0 ? "-" : "+", Math.abs(min) / 60, Math.abs(min) % 60));
    }

    public static String getOnlineParam(String key) {
        return BaseActivityHelper.getOnlineConfigParams(key);
    }
}
