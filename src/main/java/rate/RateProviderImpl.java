package rate;

import com.common.route.rate.RateProvider;

/** The in-app rating behind the RateProvider route. */
public class RateProviderImpl implements RateProvider {
}
