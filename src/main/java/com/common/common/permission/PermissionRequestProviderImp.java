package com.common.common.permission;

import com.common.route.permission.PermissionRequestProvider;

/** Runtime permission requests behind the PermissionRequestProvider route. */
public class PermissionRequestProviderImp implements PermissionRequestProvider {
}
