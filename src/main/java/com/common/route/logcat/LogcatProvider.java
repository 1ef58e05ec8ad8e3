package com.common.route.logcat;

/** 日志 route: log capture. */
public interface LogcatProvider {
}
