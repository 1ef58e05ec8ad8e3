// Stand-in for the Android part of EventBus (the "eventbus" AAR; only eventbus-java is served as a jar):
// main-thread support over the main looper, found by eventbus-java under this class name.
package org.greenrobot.eventbus.android;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.Poster;

public class AndroidComponentsImpl extends AndroidComponents {
    public AndroidComponentsImpl() {
        super(new Logger.JavaLogger("EventBus"), new MainThreadSupport() {
            @Override
            public boolean isMainThread() {
                return Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public Poster createPoster(EventBus eventBus) {
                return new HandlerPoster(eventBus);
            }
        });
    }
}
