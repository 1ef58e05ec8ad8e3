// Stand-in for the InMobi SDK's InMobiAdRequestStatus of a failed load.
package com.inmobi.ads;

public class InMobiAdRequestStatus {
    private final int statusCode;
    private final String message;

    InMobiAdRequestStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    /** The error of a load: null when the SDK is initialised and the placement id is valid. */
    static InMobiAdRequestStatus check(long placementId) {
        if (!com.inmobi.sdk.InMobiSdk.isSDKInitialized()) {
            return new InMobiAdRequestStatus(1, "sdk not initialized");
        }
        return placementId <= 0 ? new InMobiAdRequestStatus(2, "invalid placement id") : null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
