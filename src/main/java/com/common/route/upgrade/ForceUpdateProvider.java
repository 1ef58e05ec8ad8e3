package com.common.route.upgrade;

/** 强制更新 route: forced updates. */
public interface ForceUpdateProvider {
}
