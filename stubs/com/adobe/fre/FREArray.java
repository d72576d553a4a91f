// Stand-in for the Adobe AIR runtime's FREArray: an ActionScript Array.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject {

    private final List<FREObject> items = new ArrayList<>();

    private FREArray() {
        super(null, null);
    }

    /**
     * This stub never checks the calling thread, so it never throws FREWrongThreadException,
     * unlike AIR, which throws it when called off the runtime's thread.
     */
    public static FREArray newArray(int numElements) throws FREWrongThreadException {
        FREArray array = new FREArray();
        for (int i = 0; i < numElements; i++) array.items.add(null);
        return array;
    }

    public long getLength() throws FREInvalidObjectException, FREWrongThreadException {
        return items.size();
    }

    public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException {
        if (index < 0 || index >= items.size()) throw new IllegalArgumentException("index " + index);
        return items.get((int) index);
    }

    public void setObjectAt(long index, FREObject value)
            throws FREInvalidObjectException, FRETypeMismatchException, FREWrongThreadException {
        if (index < 0) throw new IllegalArgumentException("index " + index);
        while (items.size() <= index) items.add(null);
        items.set((int) index, value);
    }

    @Override
    public String getAsString() throws FRETypeMismatchException {
        throw new FRETypeMismatchException("Array is not String");
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
