package lifecycle;

/**
 * What a delegate-driven activity is (FinishGuardActivity).
 */
public interface ActivityContract {
}
