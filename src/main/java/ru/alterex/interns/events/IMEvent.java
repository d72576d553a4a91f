/*
 * Common event type; every implementing enum satisfies name() with its constant's own name.
 */
package ru.alterex.interns.events;

public interface IMEvent {

    String name();
}
