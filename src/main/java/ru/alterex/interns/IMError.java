/*
 * Fixed numeric error codes, 5000 to 5007, that the contexts embed as text in event strings; each
 * constant stores its code once and exposes it as an int or as its decimal string.
 */
package ru.alterex.interns;

//---------------------------------------------------------------------------------------------
public enum IMError {

    COMMON_ERROR(5000),
    INVALID_ARGUMENTS_COUNT(5001),
    INVALID_ARGUMENT_VALUE(5002),
    EMPTY_REQUEST_RESPONSE(5003),
    HTTP_REQUEST_IO_ERROR(5004),
    /**
     * IMContext puts this code ahead of every feature-specific code, so changing it changes the
     * leading field of every special error event.
     */
    SPECIAL_ERROR(5005),
    INIT_REQUIRED(5006),
    EXTENSION_INIT_REQUIRED(5007);

    //---------------------------------------------------------------------------------------------
    private final int _code;
    //---------------------------------------------------------------------------------------------
    IMError(int code) {

        _code = code;

    }
    //---------------------------------------------------------------------------------------------
    public int code() {

        return _code;

    }
    //---------------------------------------------------------------------------------------------
    public String codeStr() {

        return String.valueOf(_code);

    }

    //---------------------------------------------------------------------------------------------
}
//---------------------------------------------------------------------------------------------
