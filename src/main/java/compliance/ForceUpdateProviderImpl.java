package compliance;

import com.common.route.upgrade.ForceUpdateProvider;

/** Forced updates behind the ForceUpdateProvider route. */
public class ForceUpdateProviderImpl implements ForceUpdateProvider {
}
