// Stand-in for the Google Mobile Ads SDK's InitializationStatus; the project only receives it.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
