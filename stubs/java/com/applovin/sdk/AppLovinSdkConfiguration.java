// Stand-in for the AppLovin MAX SDK (com.applovin): only the members this app calls.
package com.applovin.sdk;

/** Handed to the init listener. */
public class AppLovinSdkConfiguration {
}
