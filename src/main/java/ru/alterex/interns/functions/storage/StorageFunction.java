/*
 * Common base type grouping the storage functions; it adds nothing to IMFunction.
 */
package ru.alterex.interns.functions.storage;

import ru.alterex.interns.functions.IMFunction;

public abstract class StorageFunction extends IMFunction {
}
