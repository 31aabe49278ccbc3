/*
 * Empty final class that declares no members of its own.
 */
package ui;

public final class ViewState {
}
