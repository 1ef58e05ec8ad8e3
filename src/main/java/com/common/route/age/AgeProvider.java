package com.common.route.age;

import android.app.Activity;

/** 适龄 route: the age-rating notice. */
public interface AgeProvider {
    void showEligibleAgeAlert(Activity act);

    /** The youngest age the game suits (8, 12, 16…); 0 when none is set. */
    int getUnderAgeLimitLevel();
}
