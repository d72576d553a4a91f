// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): GraphResponse.
package com.facebook;

public class GraphResponse {

    private final String rawResponse;
    private final FacebookRequestError error;

    GraphResponse(String rawResponse, FacebookRequestError error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public final String getRawResponse() { return rawResponse; }
    public final FacebookRequestError getError() { return error; }
}
