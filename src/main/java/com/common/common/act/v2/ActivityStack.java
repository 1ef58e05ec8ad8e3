package com.common.common.act.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own activities in the order they were created: the welcome screen (register) and the game activity
 * (addActivity). Destroyed activities are dropped on every query, so nothing has to unregister them.
 */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();

    private final List<BaseAdaptAct> acts = new ArrayList<>();
    private BaseAdaptAct welcomeAct;
    private BaseAdaptAct gameAct;

    public static ActivityStack getInstance() {
        return instance;
    }

    /** The welcome screen. */
    public synchronized void register(BaseAdaptAct act) {
        welcomeAct = act;
        acts.add(act);
    }

    /** The game activity. */
    public synchronized void addActivity(BaseAdaptAct act) {
        gameAct = act;
        acts.add(act);
    }

    private static BaseAdaptAct alive(BaseAdaptAct act) {
        return act == null || act.isDestroyed() ? null : act;
    }

    private synchronized List<BaseAdaptAct> aliveActs() {
        for (int i = acts.size() - 1; i >= 0; i--) {
            if (alive(acts.get(i)) == null) {
                acts.remove(i);
            }
        }
        return acts;
    }

    public synchronized BaseAdaptAct getWelcomeAct() {
        return alive(welcomeAct);
    }

    public synchronized BaseAdaptAct getGameAct() {
        return alive(gameAct);
    }

    /** The latest activity still alive. */
    public synchronized BaseAdaptAct getTopAct() {
        List<BaseAdaptAct> list = aliveActs();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The activity below the top one. */
    public synchronized BaseAdaptAct getLastAct() {
        List<BaseAdaptAct> list = aliveActs();
        return list.size() < 2 ? null : list.get(list.size() - 2);
    }

    public BaseAdaptAct getCurrentAct() {
        return getTopAct();
    }

    public BaseAdaptAct getCurrentActivity() {
        return getTopAct();
    }

    public BaseAdaptAct getTopActivity() {
        return getTopAct();
    }

    /** The game activity runs without a welcome screen of its own (it draws the welcome itself). */
    public boolean isGameMode() {
        return getGameAct() != null && getWelcomeAct() == null;
    }

    public boolean isWelcomeShowing() {
        BaseAdaptAct top = getTopAct();
        return top != null && top == getWelcomeAct();
    }
}
