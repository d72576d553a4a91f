/*
 * Common base type grouping the VK functions; it adds nothing to IMFunction.
 */
package ru.alterex.interns.functions.vk;

import ru.alterex.interns.functions.IMFunction;

public abstract class VKFunction extends IMFunction {
}
