/*
 * Feedback provider that shows nothing but reports that feedback should be shown.
 */
package app.providers;

import android.content.Context;

import com.common.route.feedback.FeedBackProvider;

final class FeedbackStub implements FeedBackProvider {
    FeedbackStub() {
    }

    @Override
    public void showFeedback(Context context) {

    }

    @Override
    public boolean isShowFeedback() {
        // Returns true even though showFeedback does nothing.
        return true;
    }
}
