// Stand-in for the Facebook SDK (a sign-in service): GraphResponse.
package com.facebook;

public class GraphResponse {
    public final String getRawResponse() { return null; }
    public final FacebookRequestError getError() { return null; }
}
