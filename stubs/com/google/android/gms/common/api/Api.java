// Stand-in for Google Play services (a sign-in service): Api.
package com.google.android.gms.common.api;

public final class Api<O> {
    public interface ApiOptions {
        interface HasOptions extends ApiOptions { }
    }
}
