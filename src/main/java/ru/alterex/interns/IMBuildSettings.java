/*
 * Holds one build-wide flag marking the build as production.
 */
package ru.alterex.interns;

public class IMBuildSettings {

    public static final Boolean PRODUCTION = true;

}
