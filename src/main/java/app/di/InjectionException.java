package app.di;

import androidx.fragment.app.u_2;

/**
 * Carries only a message; no cause is passed to the superclass.
 */
public final class InjectionException extends u_2 {

    public InjectionException(String msg) {
        super(msg);
    }
}
