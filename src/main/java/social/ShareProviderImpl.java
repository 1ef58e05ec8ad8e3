package social;

import com.common.route.share.ShareProvider;

/** Sharing behind the ShareProvider route. */
public class ShareProviderImpl implements ShareProvider {
}
