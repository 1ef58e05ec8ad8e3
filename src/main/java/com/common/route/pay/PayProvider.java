package com.common.route.pay;

/** 支付 route: in-app payment. */
public interface PayProvider {
}
