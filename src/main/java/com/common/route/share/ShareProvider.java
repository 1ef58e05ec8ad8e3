package com.common.route.share;

/** 分享 route: sharing. */
public interface ShareProvider {
}
