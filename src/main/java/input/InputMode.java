/*
 * Enum with a single constant, NUMERIC.
 */
package input;

public enum InputMode {
    NUMERIC
}
