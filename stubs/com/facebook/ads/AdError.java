// Stand-in for the Facebook Audience Network SDK's AdError.
package com.facebook.ads;

/**
 * Has no getErrorCode or getErrorMessage here, unlike the SDK's AdError, which exposes both.
 */
public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    final int errorCode;
    final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
