// Stand-in for Google Play services (a sign-in service): Result.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
