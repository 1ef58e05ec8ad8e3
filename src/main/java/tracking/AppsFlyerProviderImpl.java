package tracking;

import com.common.route.statistic.af.AppsFlyerProvider;

/** Attribution behind the AppsFlyerProvider route. */
public class AppsFlyerProviderImpl extends app.tracking.BaseAppsFlyerProvider implements AppsFlyerProvider {
}
