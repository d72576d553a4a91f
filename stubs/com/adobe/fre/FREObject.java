// Stand-in for the Adobe AIR runtime's FREObject: an ActionScript value (int, Number, Boolean,
// String, null) or an object of a named ActionScript class with properties.
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject {

    private final Object value;
    private final String className;
    private final Map<String, FREObject> properties;

    FREObject(Object value, String className) {
        this.value = value;
        this.className = className;
        this.properties = className != null ? new LinkedHashMap<>() : null;
    }

    public static FREObject newObject(int value) throws FREWrongThreadException {
        return new FREObject(value, null);
    }

    public static FREObject newObject(double value) throws FREWrongThreadException {
        return new FREObject(value, null);
    }

    public static FREObject newObject(boolean value) throws FREWrongThreadException {
        return new FREObject(value, null);
    }

    public static FREObject newObject(String value) throws FREWrongThreadException {
        return new FREObject(value, null);
    }

    /**
     * This stub ignores constructorArgs and accepts any non-empty class name, giving an empty
     * property holder. Adobe AIR instead runs the named ActionScript class's constructor with
     * these arguments.
     */
    public static FREObject newObject(String className, FREObject[] constructorArgs)
            throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (className == null || className.isEmpty()) throw new FREInvalidObjectException("no class name");
        return new FREObject(null, className);
    }

    public int getAsInt() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(Integer.class);
    }

    /** An int is a Number too, as in ActionScript. */
    public double getAsDouble() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (value instanceof Integer) return (Integer) value;
        return as(Double.class);
    }

    public boolean getAsBool() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return as(Boolean.class);
    }

    public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        return value == null && className == null ? null : as(String.class);
    }

    private <T> T as(Class<T> type) throws FRETypeMismatchException {
        if (!type.isInstance(value)) throw new FRETypeMismatchException(describe() + " is not " + type.getSimpleName());
        return type.cast(value);
    }

    public FREObject getProperty(String name)
            throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (properties == null) throw new FREInvalidObjectException(describe() + " has no properties");
        return properties.get(name);
    }

    public void setProperty(String name, FREObject propertyValue)
            throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException {
        if (properties == null) throw new FREInvalidObjectException(describe() + " has no properties");
        properties.put(name, propertyValue);
    }

    private String describe() {
        return className != null ? className : String.valueOf(value);
    }

    /** The value as the host prints it: objects with their class name and properties. */
    @Override
    public String toString() {
        if (className == null) return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
        return className + properties;
    }
}
