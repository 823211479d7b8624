// Stand-in for Google Play services' OptionalPendingResult: a PendingResult that may have no
// result yet (silent sign-in with no signed-in account).
package com.google.android.gms.common.api;

public class OptionalPendingResult<R> extends PendingResult<R> {

    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return mResult != null;
    }
}
