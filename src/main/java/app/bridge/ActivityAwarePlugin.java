/*
 * Declares abstract hooks that a subclass must implement: setting up a channel from app-wide
 * inputs, and binding to or releasing an Activity.
 */
package app.bridge;

import core.PluginBase;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

public abstract class ActivityAwarePlugin extends PluginBase {

    /**
     * Takes the application context rather than an Activity, plus a message object and string
     * query parameters.
     */
    public abstract void setupChannel(
            @NonNull Context applicationContext,
            @NonNull MessageSink messageSink,
            @NonNull Map<String, Object> messageObj,
            @NonNull Map<String, String> queryParameters);

    public abstract void attachToActivity(@NonNull Activity contextActivity);

    public abstract void detachFromActivity();
}
