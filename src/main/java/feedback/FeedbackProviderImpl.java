/*
 * Offers feedback by e-mail. The visibility check and the composed message both read the
 * FeedbackEmail setting, with an empty default.
 */
package feedback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.common.common.ConfigHelper;
import com.common.common.utils.CommonUtil;
import com.common.route.feedback.FeedBackProvider;

/** Feedback by e-mail to FeedbackEmail (packaged settings); offered only when that address is set. */
public class FeedbackProviderImpl implements FeedBackProvider {
    @Override
    public void showFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI limits the chooser to e-mail apps. The app name becomes
        // the subject.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + ConfigHelper.getString("FeedbackEmail", "")));
        intent.putExtra(Intent.EXTRA_SUBJECT, CommonUtil.getAppName(context));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser intent needs its own NEW_TASK flag, because the context may not be an
        // activity.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public boolean isShowFeedback() {
        return !ConfigHelper.getString("FeedbackEmail", "").isEmpty();
    }
}
