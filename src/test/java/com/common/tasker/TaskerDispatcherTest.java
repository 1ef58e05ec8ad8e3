/*
 * Checks how TaskerDispatcher runs a chain of ConditionalTask steps, using a Step subclass that
 * records its name, or a skip marker, into a shared list. Each step's condition and wait behaviour
 * are fixed at construction. Tests start a dispatcher, drive the main looper with idle or idleFor
 * to release waiting steps, and compare the recorded order.
 */
package com.common.tasker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dispatcher's rules: order, skip by condition, wait until notified (any thread, even before the wait) or timed out. */
@RunWith(RobolectricTestRunner.class)
public class TaskerDispatcherTest {
    private final List<String> ran = new ArrayList<>();

    /**
     * Skip and wait behaviour are final fields, so each test decides them up front; mName is the
     * inherited name field.
     */
    private class Step extends ConditionalTask {
        final boolean canRun;
        final boolean waits;

        Step(String name, boolean canRun, boolean waits) {
            mName = name;
            this.canRun = canRun;
            this.waits = waits;
        }

        @Override
        protected boolean getCanRunCondition() {
            return canRun;
        }

        /**
         * Called in place of run when the condition is false, so a skipped step is recorded as
         * "skip" plus its name.
         */
        @Override
        protected void notifyNotRunConditionMakeEffect() {
            ran.add("skip " + mName);
        }

        @Override
        protected boolean waitForNotifyFinish() {
            return waits;
        }

        @Override
        public void run() {
            ran.add(mName);
        }
    }

    private Step step(String name) {
        return new Step(name, true, false);
    }

    @Test
    public void runsInOrderAndSkipsWhatCannotRun() {
        new TaskerDispatcher(step("a"), new Step("b", false, false), step("c")).start();
        assertEquals(Arrays.asList("a", "skip b", "c"), ran);
    }

    @Test
    public void waitingTaskHoldsTheNextUntilNotifiedFromAnotherThread() throws Exception {
        final Step wait = new Step("wait", true, true);
        new TaskerDispatcher(wait, step("next")).start();
        // Only the waiting step has run, and start has returned while the chain is held.
        assertEquals(Arrays.asList("wait"), ran);

        // The notify comes from a separate thread joined before the idle. The next step appears
        // only after the main looper is drained.
        Thread notifier = new Thread(wait::notifyWaitFinish);
        notifier.start();
        notifier.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("wait", "next"), ran);
    }

    @Test
    public void notifyBeforeTheWaitLetsTheFlowGoOn() {
        // Calls notifyWaitFinish inside run, before the dispatcher begins waiting; the next step
        // still runs at once, without any idle.
        Step early = new Step("early", true, true) {
            @Override
            public void run() {
                super.run();
                notifyWaitFinish();
            }
        };
        new TaskerDispatcher(early, step("next")).start();
        assertEquals(Arrays.asList("early", "next"), ran);
    }

    @Test
    public void unnotifiedWaitTimesOutAndALateNotifyIsIgnored() {
        Step first = new Step("first", true, true);
        new TaskerDispatcher(first, new Step("second", true, true), step("last")).start();
        // One millisecond short of WAIT_TIMEOUT_MS nothing moves. The final millisecond releases
        // first; second then runs and waits in its turn, so last is still held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TaskerDispatcher.WAIT_TIMEOUT_MS - 1));
        assertEquals(Arrays.asList("first"), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("first", "second"), ran);

        // A late notify from the already timed-out step must not advance the chain; second is
        // still waiting, so last does not run.
        first.notifyWaitFinish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first", "second"), ran);
    }
}
