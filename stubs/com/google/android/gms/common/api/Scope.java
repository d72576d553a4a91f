// Stand-in for Google Play services (a sign-in service): Scope.
package com.google.android.gms.common.api;

public final class Scope {
    private final String scopeUri;
    public Scope(String scopeUri) { this.scopeUri = scopeUri; }
}
