// Stand-in for the Facebook SDK (a sign-in service): LoginResult.
package com.facebook.login;

public class LoginResult {
}
