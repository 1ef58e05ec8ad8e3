package com.common.route.permission;

/** 权限 route: runtime permission requests. */
public interface PermissionRequestProvider {
}
