// Stand-in for the Facebook SDK (a sign-in service): HttpMethod.
package com.facebook;

public enum HttpMethod { GET, POST, DELETE }
