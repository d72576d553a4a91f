// Stand-in for the Facebook SDK (a sign-in service): DefaultAudience.
package com.facebook.login;

public enum DefaultAudience { NONE, ONLY_ME, FRIENDS, EVERYONE }
