// Stand-in for the Adobe AIR runtime's FRETypeMismatchException (the AIR host is not available here).
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
    public FRETypeMismatchException() { super(); }
    public FRETypeMismatchException(String message) { super(message); }
}
