// Stand-in for the Facebook SDK (a sign-in service: one local user, no network): LoginResult.
package com.facebook.login;

public class LoginResult {
}
