// Stand-in for the OK SDK (a sign-in service): OkAuthType.
package ru.ok.android.sdk.util;

public enum OkAuthType { NATIVE_SSO, WEBVIEW_OAUTH, ANY }
