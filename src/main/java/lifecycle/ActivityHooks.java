package lifecycle;

/**
 * Optional hooks of a delegate-driven activity (BaseActivity).
 */
public interface ActivityHooks {
}
