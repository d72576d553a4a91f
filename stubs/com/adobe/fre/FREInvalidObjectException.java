// Stand-in for the Adobe AIR runtime's FREInvalidObjectException (the AIR host is not available here).
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
    public FREInvalidObjectException() { super(); }
    public FREInvalidObjectException(String message) { super(message); }
}
