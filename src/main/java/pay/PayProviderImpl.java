package pay;

import com.common.route.pay.PayProvider;

/** Payment behind the PayProvider route. */
public class PayProviderImpl implements PayProvider {
}
