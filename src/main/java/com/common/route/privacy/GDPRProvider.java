package com.common.route.privacy;

import android.content.Context;

/** GDPR route: the EU consent dialog. */
public interface GDPRProvider {
    void showGdprDialog(Context context, int type, String msg, NewGDPRDelegate delegate);

    boolean isInEeaOrUnknown(Context context);
}
