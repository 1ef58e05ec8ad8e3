package com.common.route.deviceinfo;

/** 设备信息 route: device info collection. */
public interface DeviceInfoProvider {
}
