/*
 * Pairs a billing response code with a readable message, and code 0 alone counts as success.
 */
package com.melremex.ko.billing;

public class BillingResult {
    int code;
    String message;

    public BillingResult(int response, String message) {
        this.code = response;
        // A null or blank message falls back to the code's description alone. Otherwise the
        // description is appended, so "Timed out" becomes "Timed out (response: " plus the
        // description plus ")".
        if (message == null || message.trim().length() == 0) {
            this.message = BillingHelper.getResponseDesc(this.code);
        } else {
            this.message = message + " (response: " + BillingHelper.getResponseDesc(this.code) + ")";
        }
    }

    public boolean isSuccess() {
        return this.code == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
