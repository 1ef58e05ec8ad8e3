/*
 * Gives interstitial adapters that show video the constructor of DAUInterstitialAdapter, passing
 * every argument straight through with nothing added.
 */
package com.jh.adapters;

import android.content.Context;

import co.AdPlatConfig;
import co.InterstitialAdConfig;

import listener.InterstitialListener;

public abstract class DAUVideoIntersAdapter extends DAUInterstitialAdapter {

	public DAUVideoIntersAdapter(Context ctx,
			InterstitialAdConfig adzConfig, AdPlatConfig adPlatConfig,
			InterstitialListener iAdListener) {
		super(ctx, adzConfig, adPlatConfig, iAdListener);
	}

}
