// Stand-in for Play services' OptionalPendingResult (play-services-base): a PendingResult that may already hold its result.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

}
