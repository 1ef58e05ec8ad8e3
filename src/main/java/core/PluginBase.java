package core;

/**
 * Base of the plugins a host loads (app.bridge.ActivityAwarePlugin).
 */
public abstract class PluginBase {
}
