// Stand-in for the ad SDK's load error type. The real library is not available here; this is a
// plain holder for an error code and message, which the Admob stand-in reports on every request.
package com.google.android.gms.ads;

public class LoadAdError {

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
