// Stand-in for the IMA SDK (Google Interactive Media Ads; no ad server here): an ad error with its
// code. Called members only.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    private final AdErrorCode errorCode;

    public AdError(AdErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public AdErrorCode getErrorCode() {
        return errorCode;
    }

    public int getErrorCodeNumber() {
        return errorCode.getErrorNumber();
    }

    public enum AdErrorCode {
        /**
         * Only this code here; IMA defines many more.
         */
        FAILED_TO_REQUEST_ADS(1005);

        private final int number;

        AdErrorCode(int number) {
            this.number = number;
        }

        public int getErrorNumber() {
            return number;
        }
    }
}
