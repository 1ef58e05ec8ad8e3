package com.common.common;

/**
 * 应用类型: a plain app or a game on a given engine. {@link #name} is what UserAppHelper.getAppType returns.
 */
public class AppType {
    public static final AppType APP = new AppType("APP");
    public static final AppType UNITY3D_GAME_APP = new AppType("UNITY3D_GAME_APP");

    public final String name;

    private AppType(String name) {
        this.name = name;
    }
}
