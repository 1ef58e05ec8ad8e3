// Stand-in for the LINE Ads Network (Five) SDK: NeedChildDirectedTreatment.
package com.five_corp.ad;

public enum NeedChildDirectedTreatment {
    TRUE, FALSE
}
