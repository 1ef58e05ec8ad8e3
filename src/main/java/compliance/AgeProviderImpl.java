package compliance;

import android.app.Activity;
import android.app.AlertDialog;

import com.common.common.ConfigHelper;
import com.common.route.age.AgeProvider;
import com.wedobest.dl.R;

/** The age-rating notice behind the AgeProvider route; the level is UnderAgeLimitLevel (packaged settings). */
public class AgeProviderImpl implements AgeProvider {
    @Override
    public void showEligibleAgeAlert(final Activity act) {
        // the game may ask from its own thread
        act.runOnUiThread(() -> new AlertDialog.Builder(act)
                .setTitle(R.string.age_tip_title)
                .setMessage(R.string.age_tip_msg)
                .setPositiveButton(R.string.age_tip_ok, null)
                .show());
    }

    @Override
    public int getUnderAgeLimitLevel() {
        return ConfigHelper.getInt("UnderAgeLimitLevel", 0);
    }
}
