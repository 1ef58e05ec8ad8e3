package compliance;

import com.common.route.age.AgeProvider;

/** The age-rating notice behind the AgeProvider route. */
public class AgeProviderImpl implements AgeProvider {
}
