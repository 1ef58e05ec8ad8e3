package com.common.route.rate;

/** 评分 route: the in-app rating. */
public interface RateProvider {
}
