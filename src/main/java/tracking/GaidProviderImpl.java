package tracking;

import com.common.route.gaid.GaidProvider;

/** The advertising id behind the GaidProvider route. */
public class GaidProviderImpl implements GaidProvider {
}
