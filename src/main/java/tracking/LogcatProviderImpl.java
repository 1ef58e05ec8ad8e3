package tracking;

import com.common.route.logcat.LogcatProvider;

/** Log capture behind the LogcatProvider route. */
public class LogcatProviderImpl implements LogcatProvider {
}
