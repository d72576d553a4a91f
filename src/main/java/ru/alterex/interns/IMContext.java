/*
 * Base for the extension's native contexts: it gives each subclass a function-map hook, a
 * two-channel logger and a family of overloads that encode events as colon-joined strings for
 * ActionScript. Every overload ends in FREContext.dispatchStatusEventAsync(code, level). The level
 * is INFO for log lines and STATUS for ordinary events, including most overloads named as errors;
 * only dispatchErrorEventAsync uses ERROR. Subclasses supply logPrefix for logcat lines and may
 * override contextInit and setupFunctions. The logging flags are read from InternsMobileExtension
 * on every call rather than cached.
 */
package ru.alterex.interns;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

import ru.alterex.interns.events.IMEvent;

//---------------------------------------------------------------------------------------------
public abstract class IMContext extends FREContext {

    /**
     * Separator placed between the event name, codes and parameters in every composed event
     * string, so a name, 5001 and a text become name:5001:text.
     */
    public static final String CODE_DELIMITER = ":";

    /**
     * Level strings passed as the second argument of FREContext.dispatchStatusEventAsync, which
     * tell ActionScript a log line, an ordinary event and an error event apart.
     */
    private static final String LEVEL_INFO = "INFO";
    private static final String LEVEL_STATUS = "STATUS";
    private static final String LEVEL_ERROR = "ERROR";

    //---------------------------------------------------------------------------------------------
    protected IMContext() {

        // contextInit is overridable and runs from this constructor, so an override executes
        // before the subclass's own field initializers and constructor body, and any field it sets
        // can be overwritten by those initializers.
        contextInit();

    }
    //---------------------------------------------------------------------------------------------
    protected void contextInit() {
    }
    //---------------------------------------------------------------------------------------------
    @Override
    public Map<String, FREFunction> getFunctions() {

        // A fresh map is built on each call and filled by the setupFunctions hook; the base hook
        // adds nothing, so a subclass that overrides neither method exposes no functions.
        Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
        setupFunctions(functions);
        return functions;

    }
    //---------------------------------------------------------------------------------------------
    protected void setupFunctions(Map<String, FREFunction> functionsToSet) {
    }

    //---------------------------------------------------------------------------------------------
    public static void nativeLog(String text, String prefix) {

        if (InternsMobileExtension.nativeLogEnabled) {

			// The prefix is optional: with prefix "XAPK" the text "done" is logged as "[XAPK]
			// done", and with null it is logged unchanged.
			if (prefix != null) text = "[" + prefix + "] " + text;

		    Log.i(InternsMobileExtension.TAG, text);

        }

    }
    //----------------------------------------------------------------------------------------------
    protected abstract String logPrefix();
    //---------------------------------------------------------------------------------------------
    public void log(String text) {

        // The two channels are independent: with both flags on, the same text goes to ActionScript
        // as an INFO status event and to logcat tagged with this context's logPrefix.
        if (InternsMobileExtension.as3LogEnabled) {

            as3Log(text);

        }

        if (InternsMobileExtension.nativeLogEnabled) {

            nativeLog(text, logPrefix());

        }

    }
    //---------------------------------------------------------------------------------------------
    private void as3Log(String text) {

        // Repeats the check made in log, so this helper respects the flag on its own.
        if (InternsMobileExtension.as3LogEnabled) {

            dispatchStatusEventAsync(text, LEVEL_INFO);

        }

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusEventAsync(String eventName)
                                                throws IllegalArgumentException, IllegalStateException {

        dispatchStatusEventAsync(eventName, LEVEL_STATUS);

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusEventAsyncWith(String eventName, String ... params)
                                                throws IllegalArgumentException, IllegalStateException {

        // Each parameter is appended after a delimiter: name "BUY" with params "a" and "b" gives
        // "BUY:a:b", a null param is appended as "null", and with no params the name is sent
        // unchanged, always at STATUS level.
        StringBuilder eventNameBuilder = new StringBuilder(eventName);

        for (String param : params) {

            eventNameBuilder.append(CODE_DELIMITER);
            eventNameBuilder.append(param);

        }

        dispatchStatusEventAsync(eventNameBuilder.toString());

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusErrorEventAsyncWith(String eventName, int eventCode, String errorDescription)
                                                throws IllegalArgumentException, IllegalStateException {

        // Despite the name this goes out at STATUS level; the int is turned into text first, so
        // "LOAD", 5004, "timeout" becomes "LOAD:5004:timeout".
        dispatchStatusEventAsyncWith(eventName, String.valueOf(eventCode), errorDescription);

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusErrorEventAsyncWith(String eventName, String ... params)
                                                throws IllegalArgumentException, IllegalStateException {

        // Gives the same output as dispatchStatusEventAsyncWith for the same arguments; only the
        // method name differs.
        dispatchStatusEventAsyncWith(eventName, params);

    }

    //---------------------------------------------------------------------------------------------
    public void dispatchErrorEventAsync(String eventName)
                                                throws IllegalArgumentException, IllegalStateException {

        dispatchStatusEventAsync(eventName, LEVEL_ERROR);

    }

    //---------------------------------------------------------------------------------------------
    public void dispatchErrorEventAsync(int eventCode, String errorDescription)
                                                throws IllegalArgumentException, IllegalStateException {

        // The code leads the string here with no event name: 5002 and "bad" become "5002:bad",
        // sent at ERROR level.
        String eventName = eventCode + CODE_DELIMITER + errorDescription;

        dispatchErrorEventAsync(eventName);

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusEventAsync(IMEvent event)
                                                throws IllegalArgumentException, IllegalStateException {

        // The event's name() alone becomes the whole code string, at STATUS level.
        dispatchStatusEventAsync(event.name());

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusEventAsync(IMEvent event, String ... params)
                                                throws IllegalArgumentException, IllegalStateException {

        dispatchStatusEventAsyncWith(event.name(), params);

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusEventAsync(IMEvent event, int uid, String ... params)
                                                throws IllegalArgumentException, IllegalStateException {

        // The uid is placed right after the name: uid 7 with param "x" gives NAME:7:x.
        dispatchStatusEventAsyncWith(event.name() + CODE_DELIMITER + uid, params);

    }

    //---------------------------------------------------------------------------------------------
    public void dispatchStatusEventAsync(IMEvent event, String errorName)
                                                throws IllegalArgumentException, IllegalStateException {

        // With a single String argument Java picks this fixed-arity overload over the varargs one,
        // and the result is NAME:errorName.
        dispatchStatusEventAsyncWith(event.name(), errorName);

    }

    //---------------------------------------------------------------------------------------------
    public void dispatchStatusErrorEventAsync(IMEvent event, int eventCode, String errorDescription)
                                                throws IllegalArgumentException, IllegalStateException {

        // Goes through the int-code overload, giving NAME:code:description at STATUS level.
        dispatchStatusErrorEventAsyncWith(event.name(), eventCode, errorDescription);

    }

    //---------------------------------------------------------------------------------------------
    protected void dispatchStatusSpecialErrorEventAsync(IMEvent event, int errorCode)
                                                throws IllegalArgumentException, IllegalStateException {

        // Passing null makes the full overload leave the description field out entirely rather
        // than appending "null".
        dispatchStatusSpecialErrorEventAsync(event, errorCode, null);

    }
    //---------------------------------------------------------------------------------------------
    protected void dispatchStatusSpecialErrorEventAsync(IMEvent event, int errorCode, String errorDescription)
                                                throws IllegalArgumentException, IllegalStateException {

        // The caller's code is placed after the fixed SPECIAL_ERROR code: event NAME with
        // errorCode 3 gives NAME:5005:3, or NAME:5005:3:desc when a description is given.
        String stringErrorCode = IMError.SPECIAL_ERROR.codeStr();
        String stringSpError = String.valueOf(errorCode);

        if (errorDescription == null) {

            dispatchStatusErrorEventAsyncWith(event.name(), stringErrorCode, stringSpError);

        } else {

            dispatchStatusErrorEventAsyncWith(event.name(), stringErrorCode, stringSpError, errorDescription);

        }

    }
    //---------------------------------------------------------------------------------------------
    public void dispatchStatusErrorEventAsync(IMEvent event, String ... params)
                                                throws IllegalArgumentException, IllegalStateException {

        // The varargs fields are appended as they are after the name, at STATUS level.
        dispatchStatusErrorEventAsyncWith(event.name(), params);

    }
    //---------------------------------------------------------------------------------------------

}
//---------------------------------------------------------------------------------------------
