// Stand-in for Google Play services (a sign-in service): PendingResult.
package com.google.android.gms.common.api;

public interface PendingResult<R extends Result> {
    R await();
}
