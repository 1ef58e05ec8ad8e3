package com.google.ads.consent.component;

import android.app.Activity;
import android.content.Context;

import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;

import privacy.GdprHelper;

/** The EU consent dialog behind the GDPRProvider route (a project class, not Google's consent SDK). */
public class GDPRProviderImpl implements GDPRProvider {
    @Override
    public void showGdprDialog(Context context, final int type, final String msg, final NewGDPRDelegate delegate) {
        GdprHelper.ask((Activity) context, consent -> delegate.onComplete(consent, type, msg));
    }

    @Override
    public boolean isInEeaOrUnknown(Context context) {
        return GdprHelper.isInEeaOrUnknown(context);
    }
}
