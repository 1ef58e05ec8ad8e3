package com.common.route.gaid;

/** GAID route: the advertising id. */
public interface GaidProvider {
}
