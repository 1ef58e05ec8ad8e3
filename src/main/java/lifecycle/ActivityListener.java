package lifecycle;

/**
 * A listener a host gives ActivityDelegate.setActivityListener.
 */
public interface ActivityListener {
}
