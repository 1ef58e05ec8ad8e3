package com.common.route.announcement;

/** 公告 route: in-app announcements. */
public interface AnnouncementProvider {
}
