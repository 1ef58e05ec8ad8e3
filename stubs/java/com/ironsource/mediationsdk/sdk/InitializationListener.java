// Stand-in for the ironSource SDK's InitializationListener (LevelPlay init).
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
