package privacy;

import android.app.Activity;

import com.common.common.ConfigHelper;
import com.common.common.act.ShowWebView;
import com.common.route.privacy.PrivacyBaseProvider;
import com.wedobest.dl.R;

/** Privacy pages behind the PrivacyBaseProvider route: TermsUrl and PrivacyUrl (packaged settings) in the web page. */
public class PrivacyProviderImpl implements PrivacyBaseProvider {
    @Override
    public void gotoTermsService(Activity act) {
        ShowWebView.start(act, act.getString(R.string.terms_service), ConfigHelper.getString("TermsUrl", ""));
    }

    @Override
    public void gotoPrivacyPolicy(Activity act) {
        ShowWebView.start(act, act.getString(R.string.privacy_policy), ConfigHelper.getString("PrivacyUrl", ""));
    }
}
