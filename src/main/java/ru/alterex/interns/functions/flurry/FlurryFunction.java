package ru.alterex.interns.functions.flurry;

import ru.alterex.interns.functions.IMFunction;

/**
 * Базовый функтор для Flurry.
 */
public abstract class FlurryFunction extends IMFunction {
}
