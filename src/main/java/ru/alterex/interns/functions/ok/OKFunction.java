/*
 * Marker base for the OK functions; it adds nothing to IMFunction.
 */
package ru.alterex.interns.functions.ok;

import ru.alterex.interns.functions.IMFunction;

public abstract class OKFunction extends IMFunction {
}
