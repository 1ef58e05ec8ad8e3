package rate;

import android.content.ActivityNotFoundException;
import android.content.Context;

import com.common.common.BaseActivityHelper;
import com.common.common.utils.ToastHelper;
import com.common.route.rate.RateProvider;
import com.wedobest.dl.R;

/** The in-app rating behind the RateProvider route: the app's store page; a toast when no store can open it. */
public class RateProviderImpl implements RateProvider {
    @Override
    public void showRate(Context context) {
        try {
            BaseActivityHelper.gotoMaket(context, null, null);
        } catch (ActivityNotFoundException e) {
            ToastHelper.getInstance().show(context, context.getString(R.string.no_market_hint));
        }
    }
}
