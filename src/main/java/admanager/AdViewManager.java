/*
 * Registers and unregisters ad views with the default EventBus through one lazily created
 * singleton, whose getter is synchronized; both calls check registration first, so repeating
 * either one does nothing.
 */
package admanager;

import com.ixnovio.api.base.BaseView;

import org.greenrobot.eventbus.EventBus;

/**
 * holds the ad views that wait for VideoAct's events on EventBus
 */
public class AdViewManager {
    private static AdViewManager instance;

    public static synchronized AdViewManager getInstance() {
        if (instance == null) {
            instance = new AdViewManager();
        }
        return instance;
    }

    public void register(BaseView view) {
        // Checking first matters because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().register(view);
        }
    }

    public void unregister(BaseView view) {
        if (EventBus.getDefault().isRegistered(view)) {
            EventBus.getDefault().unregister(view);
        }
    }
}
