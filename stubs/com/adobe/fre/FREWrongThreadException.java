// Stand-in for the Adobe AIR runtime's FREWrongThreadException (the AIR host is not available here).
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
    public FREWrongThreadException() { super(); }
    public FREWrongThreadException(String message) { super(message); }
}
