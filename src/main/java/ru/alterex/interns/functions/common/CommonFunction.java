/*
 * Abstract base for the common native functions; it adds nothing to IMFunction.
 */
package ru.alterex.interns.functions.common;

import ru.alterex.interns.functions.IMFunction;

public abstract class CommonFunction extends IMFunction {

    protected CommonFunction() {
    }
}
