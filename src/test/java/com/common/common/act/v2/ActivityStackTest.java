/*
 * Follows ActivityStack as a welcome activity is registered, a game activity added over it and the
 * welcome destroyed, checking which one is welcome, top, last and game at each step.
 */
package com.common.common.act.v2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityStackTest {
    @Test
    public void theWelcomeScreenLeavesTheStackWhenDestroyedAndTheGameTakesOver() {
        ActivityStack stack = ActivityStack.getInstance();
        ActivityController<BaseAdaptAct> welcome = Robolectric.buildActivity(BaseAdaptAct.class).create();
        // register makes this the welcome activity; the stack is not yet in game mode.
        stack.register(welcome.get());
        assertTrue(stack.isWelcomeShowing());
        assertFalse(stack.isGameMode());

        BaseAdaptAct game = Robolectric.buildActivity(BaseAdaptAct.class).create().get();
        stack.addActivity(game);
        assertSame(game, stack.getTopAct());
        assertSame(welcome.get(), stack.getLastAct());
        assertFalse(stack.isWelcomeShowing());

        // Destroying the welcome clears it, and the remaining activity becomes the game activity.
        welcome.destroy();
        assertNull(stack.getWelcomeAct());
        assertSame(game, stack.getGameAct());
        assertTrue(stack.isGameMode());
    }
}
