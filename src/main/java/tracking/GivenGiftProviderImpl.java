package tracking;

import com.common.route.givengift.GivenGiftProvider;

/** Gifts behind the GivenGiftProvider route. */
public class GivenGiftProviderImpl implements GivenGiftProvider {
}
