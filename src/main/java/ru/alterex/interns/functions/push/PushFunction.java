package ru.alterex.interns.functions.push;

import ru.alterex.interns.functions.IMFunction;

/** Функции push **/

public abstract class PushFunction extends IMFunction{
}
