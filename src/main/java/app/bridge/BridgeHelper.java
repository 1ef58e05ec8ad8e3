/*
 * Final class with no members, so it adds no behavior.
 */
package app.bridge;

public final class BridgeHelper {
}
