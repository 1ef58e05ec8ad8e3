package com.jh.utils;

/**
 * Prices of server-side (OpenRTB) bids. A bid competes in the app's auction at its price times the
 * platform's rate (a rate of 0 or below leaves it as bid); the win and loss notices tell the bidder
 * its own price.
 */
public class PriceManager {
    private static final PriceManager instance = new PriceManager();

    public static PriceManager getInstance() {
        return instance;
    }

    public double getAdRealPrice(double price, double rate) {
        return rate > 0 ? price * rate : price;
    }

    public double getReceiveBidPrice(double price, double rate) {
        return price;
    }
}
