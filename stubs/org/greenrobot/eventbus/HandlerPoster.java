// Stand-in for the Android part of EventBus (org.greenrobot:eventbus, an AAR): delivers each event for a
// ThreadMode.MAIN subscriber on the given Looper.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public class HandlerPoster implements Poster {

    private final EventBus eventBus;
    private final Handler handler;

    public HandlerPoster(EventBus eventBus, Looper looper) {
        this.eventBus = eventBus;
        this.handler = new Handler(looper);
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        // Each event posted alone; EventBus's poster drains a queue in batches.
        handler.post(() -> eventBus.invokeSubscriber(pendingPost));
    }
}
