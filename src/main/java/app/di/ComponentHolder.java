package app.di;

/**
 * Names a component by its class. Two holders of the same class are equal.
 */
public final class ComponentHolder {

    public final Class type;

    public ComponentHolder(Class type) {
        this.type = type;
    }

    public static ComponentHolder of(Class type) {
        return new ComponentHolder(type);
    }

    @Override
    public final boolean equals(Object object) {
        return object instanceof ComponentHolder && ((ComponentHolder) object).type.equals(this.type);
    }

    @Override
    public final int hashCode() {
        return type.hashCode();
    }

    @Override
    public final String toString() {
        return type.getName();
    }
}
