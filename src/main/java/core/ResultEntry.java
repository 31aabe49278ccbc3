/*
 * Final class that declares no fields, constructors or methods.
 */
package core;

public final class ResultEntry {
}
