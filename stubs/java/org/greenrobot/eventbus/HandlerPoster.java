// Stand-in for the poster of EventBus's Android part: delivers ThreadMode.MAIN events on the main looper.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public class HandlerPoster implements Poster {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventBus eventBus;

    public HandlerPoster(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        final PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        handler.post(new Runnable() {
            @Override
            public void run() {
                eventBus.invokeSubscriber(pendingPost);
            }
        });
    }
}
