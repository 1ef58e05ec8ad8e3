package com.common.route.givengift;

import com.common.common.utils.ValueCallback;

import java.util.List;
import java.util.Map;

/** 赠送礼品 route: gifts granted to the player. */
public interface GivenGiftProvider {
    /** The gifts granted and not yet given in the game. */
    void queryGifts(ValueCallback<List<Map<String, String>>> callback);

    /** What the game gave (the game's JSON). */
    void sendResult(String result);
}
