/*
 * Unchecked exception that carries only a message, with no cause.
 */
package app.di;

public final class InjectionException extends RuntimeException {

    public InjectionException(String msg) {
        super(msg);
    }
}
