/*
 * Common base type that groups the expansion-file functions under IMFunction.
 */
package ru.alterex.interns.functions.xapk;

import ru.alterex.interns.functions.IMFunction;

public abstract class XAPKFunction extends IMFunction {

}
