// Stand-in for the Google Mobile Ads SDK's AdValue: the paid-event value of one impression.
package com.google.android.gms.ads;

public class AdValue {
    /** Value in micros of each impression, which the real SDK reports from its side; a test may set it (default 0). */
    public static long micros = 0;

    private static final int PRECISE = 3;
    private final long valueMicros;

    AdValue(long valueMicros) {
        this.valueMicros = valueMicros;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public int getPrecisionType() {
        return PRECISE;
    }
}
