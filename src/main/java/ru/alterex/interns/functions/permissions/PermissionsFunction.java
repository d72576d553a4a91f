/*
 * Common base type grouping the permission functions; it adds nothing to IMFunction.
 */
package ru.alterex.interns.functions.permissions;

import ru.alterex.interns.functions.IMFunction;

public abstract class PermissionsFunction extends IMFunction {
}
