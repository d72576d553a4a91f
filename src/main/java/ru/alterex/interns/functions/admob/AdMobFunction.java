/*
 * Shared base for the AdMob functions, adding nothing to IMFunction.
 */
package ru.alterex.interns.functions.admob;

import ru.alterex.interns.functions.IMFunction;

public abstract class AdMobFunction extends IMFunction {}
