package com.utils;

/**
 * State of a controller's bidding round.
 */
public enum AdsBidStatus {
    DEFAULT, NOBID, REQUEST, RESULT, BID_FIL, LOAD, LOAD_SUC, LOAD_FAIL, SHOW, CLOSE
}
