/*
 * Wraps a BillingResult in a checked exception so a failure carries its response code. Every
 * constructor ends in the (result, cause) one, which takes the exception message from the result's
 * message.
 */
package com.melremex.ko.billing;

public class BillingException extends Exception {
    BillingResult result;

    public BillingException(BillingResult result) {
        this(result, (Exception) null);
    }

    public BillingException(BillingResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }

    public BillingException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public BillingException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public BillingResult getResult() {
        return this.result;
    }
}
