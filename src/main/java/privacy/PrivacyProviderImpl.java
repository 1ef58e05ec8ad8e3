package privacy;

import com.common.route.privacy.PrivacyBaseProvider;

/** Privacy pages behind the PrivacyBaseProvider route. */
public class PrivacyProviderImpl implements PrivacyBaseProvider {
}
