/*
 * Common AppMetrica base that adds nothing to IMFunction.
 */
package ru.alterex.interns.functions.appMetrica;

import ru.alterex.interns.functions.IMFunction;

public abstract class AppMetricaFunction extends IMFunction
{
}
