package com.jh.utils;

/**
 * The user's age as the ad SDKs are told it (child-directed treatment). Nothing in the app asks
 * the user's age, so no age is known and the SDKs are left at their defaults.
 */
public class AgeRestrictionUtils {
    public static boolean canReturnAge() {
        return false;
    }

    public static boolean isAgeRestrictedUser() {
        return false;
    }
}
