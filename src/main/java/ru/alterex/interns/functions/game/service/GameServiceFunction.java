/*
 * Base type for the game-service functions; it adds no members to IMFunction.
 */
package ru.alterex.interns.functions.game.service;

import ru.alterex.interns.functions.IMFunction;

public abstract class GameServiceFunction extends IMFunction {
}
