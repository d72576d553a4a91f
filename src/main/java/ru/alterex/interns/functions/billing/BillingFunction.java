/*
 * Common base for the billing functions, adding nothing to IMFunction.
 */
package ru.alterex.interns.functions.billing;

import ru.alterex.interns.functions.IMFunction;

public abstract class BillingFunction extends IMFunction {
}
