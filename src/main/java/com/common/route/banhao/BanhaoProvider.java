/*
 * Route contract for licence and filing numbers: shown in a dialog from a Context, read as plain
 * strings, as a list built for the privacy page, or as in-game text.
 */
package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/** 版号 route: the game licence and filing numbers. */
public interface BanhaoProvider {
    void showBanhao(Context context);

    String getBanhaoString();

    String getBanhaoCode();

    List<String> getBanhaoByPrivacy(Activity activity);

    String getAppFilingsString();

    String getBanhaoInGame(Activity activity);
}
