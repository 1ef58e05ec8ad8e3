package com.common.route.givengift;

/** 赠送礼品 route: gifts granted to the player. */
public interface GivenGiftProvider {
}
