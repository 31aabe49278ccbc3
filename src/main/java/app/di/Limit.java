/*
 * Holds one fixed int value, set once at construction.
 */
package app.di;

public final class Limit {

    public final int value;

    public Limit(int value) {
        this.value = value;
    }
}
