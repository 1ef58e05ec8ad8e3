/*
 * Declares no methods, so any class can implement it without code.
 */
package app.bridge;

public interface MessageSink {
}
