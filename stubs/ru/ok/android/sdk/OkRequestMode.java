// Stand-in for the OK SDK (a sign-in service): OkRequestMode.
package ru.ok.android.sdk;

public enum OkRequestMode { SIGNED, UNSIGNED, SDK_SESSION }
