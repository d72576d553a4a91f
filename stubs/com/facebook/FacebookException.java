// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): FacebookException.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
