/*
 * Base for the extension's native functions: turns ActionScript arguments into Java strings,
 * numbers, lists, bundles and maps, and wraps Java results back into FREObjects. Subclasses
 * implement call, read arguments with the require helpers (which throw on null) or the get helpers
 * (which fall back to a default), and return ok, failed or error. Conversion failures go through
 * onException, which logs through the extension singleton's common logger and prints the stack
 * trace. The error and log overloads cast the context to IMContext, so any other context type
 * fails with ClassCastException.
 */
package ru.alterex.interns.functions;

import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import ru.alterex.interns.IMContext;
import ru.alterex.interns.IMError;
import ru.alterex.interns.InternsMobileExtension;

public abstract class IMFunction implements FREFunction
{
    /**
     * A null object gives null rather than an empty list; a non-null object that is not an array
     * fails the cast with ClassCastException.
     */
    protected static ArrayList<String> getListOfString(FREObject list) throws FREWrongThreadException, FREInvalidObjectException
    {
        return list == null ? null : getListOfStringFromFREArray((FREArray)list);
    }

    /**
     * Unlike getListOfString, both null and non-array objects are rejected with
     * FREInvalidObjectException.
     */
    protected static ArrayList<String> requireListOfString(FREObject list) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
    {
        if (list instanceof FREArray)
            return getListOfStringFromFREArray((FREArray)list);
        else
            throw new FREInvalidObjectException();
    }

    protected static ArrayList<String> getListOfStringFromFREArray(FREArray list) throws FREWrongThreadException, FREInvalidObjectException
    {
        ArrayList<String> result = new ArrayList<String>();

        // Reading the length is outside the try, so its exceptions reach the caller.
        for (int i = 0; i < list.getLength(); i++)
        {
            // An element that cannot be read as a string is logged and skipped, so the list can be
            // shorter than the array: three elements with a bad second one give a two-element
            // list.
            try
            {
                result.add(list.getObjectAt(i).getAsString());
            }
            catch (Exception e)
            {
                onException(e);
            }
        }

        return result;
    }

    /**
     * Any unreadable element aborts the whole conversion, and the result always has exactly as
     * many entries as the array; a null object fails with NullPointerException.
     */
    protected static String[] getArrayString(FREObject obj) throws FREWrongThreadException, FREInvalidObjectException, FRETypeMismatchException
    {
        FREArray array = (FREArray) obj;
        int len = (int)array.getLength();
        String [] result = new String[len];
        for (int i=0;i<len;i++)
        {
            result[i] = array.getObjectAt(i).getAsString();
        }

        return result;
    }

    /**
     * Elements are stored in the collection's iteration order; a null collection or any failed
     * element yields null, never a partly filled array.
     */
    protected static FREArray getFREArray(Collection<String> collection)
    {
        FREArray result = null;

        try
        {
            result = FREArray.newArray(collection.size());

            int i = 0;
            for (String s : collection)
            {
                result.setObjectAt(i++, FREObject.newObject(s));
            }
        }
        catch (Exception e)
        {
            onException(e);
            result = null;
        }

        return result;
    }

    /**
     * Keys and values are paired by index up to the shorter array, so 3 keys with 2 values give 2
     * entries, and a repeated key keeps its last value. A pair that cannot be read is printed and
     * skipped, while a failure reading either length (for example a null array) logs and returns
     * null.
     */
    protected static Bundle getBundleOfStringFromFREArrays(FREArray keys, FREArray values)
    {
        Bundle result = new Bundle();
        try
        {
            long len = Math.min(keys.getLength(), values.getLength());
            for (int i = 0; i < len; i++)
            {
                try
                {
                    String key = keys.getObjectAt(i).getAsString();
                    String value = values.getObjectAt(i).getAsString();
                    result.putString(key, value);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            onException(e);
            result = null;
        }
        
        return result;
    }
    
    /**
     * Same pairing as the Bundle version: shorter length wins, a later duplicate key overwrites an
     * earlier one, bad pairs are skipped, and a length failure returns null.
     */
    protected static Map<String, String> getMapFromFREArrays(FREArray keys, FREArray values)
    {
        Map<String, String> result = new HashMap<String, String>();
        try
        {
            long len = Math.min(keys.getLength(), values.getLength());
            for (int i = 0; i < len; i++)
            {
                try
                {
                    String key = keys.getObjectAt(i).getAsString();
                    String value = values.getObjectAt(i).getAsString();
                    result.put(key, value);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            onException(e);
            result = null;
        }
        
        return result;
    }
    
    /**
     * Typed for Object values, but every value is still read and stored as a String.
     */
    protected static Map<String, Object> getObjMapFromFREArrays(FREArray keys, FREArray values)
    {
        Map<String, Object> result = new HashMap<String, Object>();
        try
        {
            long len = Math.min(keys.getLength(), values.getLength());
            for (int i = 0; i < len; i++)
            {
                try
                {
                    String key = keys.getObjectAt(i).getAsString();
                    String value = values.getObjectAt(i).getAsString();
                    result.put(key, value);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            onException(e);
            result = null;
        }
        
        return result;
    }
    

    /**
     * Null is rejected here; a non-string value surfaces as FRETypeMismatchException from
     * getAsString.
     */
    protected static String requireString(FREObject obj) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
    {
        if (obj == null)
            throw new FREInvalidObjectException();

        return obj.getAsString();
    }

    protected static Integer requireInt(FREObject obj) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
    {
        if (obj == null)
            throw new FREInvalidObjectException();

        return obj.getAsInt();
    }

    /**
     * The number is read as a double and narrowed, so 3.9 becomes 3, and values outside the long
     * range saturate at Long.MAX_VALUE or Long.MIN_VALUE.
     */
    protected static Long requireLong(FREObject obj) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
    {
        if (obj == null)
            throw new FREInvalidObjectException();

        return (long) obj.getAsDouble();
    }

    protected static String getString(FREObject obj) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
    {
        return getString(obj, null);
    }

    protected static String getString(FREObject obj, String aDefaultVal) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
    {
        return obj != null ? obj.getAsString() : aDefaultVal;
    }

    /**
     * The default applies only to a null object; a non-null value of the wrong type still throws.
     */
    protected static Integer getInteger(FREObject obj, Integer aDefaultVal) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
    {
        return obj == null ? aDefaultVal : obj.getAsInt();
    }

    protected static Boolean getBoolean(FREObject obj, Boolean aDefaultVal) throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException
    {
        return obj == null ? aDefaultVal : obj.getAsBool();
    }

    protected static void onException(Exception ex)
    {
        InternsMobileExtension.getInstance().common().log("Exception: " + ex.toString());
        ex.printStackTrace();
    }

    /**
     * Returns null so a call implementation can return this directly as its result.
     */
    protected FREObject onCallException(Exception ex)
    {
        onException(ex);
        return null;
    }


    /**
     * Yields ActionScript true, or null if the object cannot be created on this thread.
     */
    protected FREObject ok()
    {
        FREObject result = null;

        try
        {
            result = FREObject.newObject(true);
        }
        catch (FREWrongThreadException e)
        {
            onCallException(e);
        }

        return result;
    }

    protected FREObject failed()
    {
        FREObject result = null;

        try
        {
            result = FREObject.newObject(false);
        }
        catch (FREWrongThreadException e)
        {
            onCallException(e);
        }

        return result;
    }

    protected FREObject ok(String value)
    {
        FREObject result = null;

        try
        {
            result = FREObject.newObject(value);
        }
        catch (FREWrongThreadException e)
        {
            onCallException(e);
        }

        return result;
    }

    /**
     * The value is unboxed, so it must be non-null; only FREWrongThreadException is caught here.
     */
    protected FREObject ok(Boolean value)
    {
        FREObject result = null;

        try
        {
            result = FREObject.newObject(value.booleanValue());
        }
        catch (FREWrongThreadException e)
        {
            onCallException(e);
        }

        return result;
    }

    protected FREObject ok(int value)
    {
        FREObject result = null;

        try
        {
            result = FREObject.newObject(value);
        }
        catch (FREWrongThreadException e)
        {
            onCallException(e);
        }

        return result;
    }

    /**
     * The error's code string doubles as the message.
     */
    protected FREObject error(FREContext ctx, IMError error)
    {
        return error(ctx, error, error.codeStr());
    }

    /**
     * The error is passed to the context's asynchronous dispatch, and the call itself returns
     * false.
     */
    protected FREObject error(FREContext ctx, IMError error, String message)
    {
        ((IMContext)ctx).dispatchErrorEventAsync(error.code(), message);
        return failed();
    }

    /**
     * The exception's toString text becomes the event message.
     */
    protected FREObject error(FREContext ctx, IMError error, Exception exc)
    {
        ((IMContext)ctx).dispatchErrorEventAsync(error.code(), exc.toString());
        return failed();
    }

    protected void log(FREContext ctx, String message)
    {
        ((IMContext)ctx).log(message);
    }

}
