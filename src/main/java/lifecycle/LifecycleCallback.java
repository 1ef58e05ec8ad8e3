package lifecycle;

/**
 * The host activity's own step of a lifecycle event (its super call), handed to ActivityDelegate, which runs it.
 */
public interface LifecycleCallback<T> {
    T call();
}
