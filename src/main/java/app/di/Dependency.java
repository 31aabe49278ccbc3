/*
 * Immutable description of one injection point: a holder, an int kind (type) and an int injection
 * style, compared field by field and shown as readable text. Both int fields take the constants
 * declared at the end of the class. The two constant sets reuse the numbers 0 to 2, so the field
 * that holds a value decides what it means.
 */
package app.di;

import text.StringConcat;

public final class Dependency {

    public final ComponentHolder serviceInterface;
    /**
     * {@link #REQUIRED}, {@link #OPTIONAL}, {@link #SET}
     */
    public final int type;
    /**
     * {@link #DIRECT}, {@link #PROVIDER}, {@link #DEFERRED}
     */
    public final int injection;

    /**
     * Builds a required dependency on the given class, injected directly.
     */
    public static Dependency requiredOf(Class serviceInterface) {
        return new Dependency(REQUIRED, DIRECT, serviceInterface);
    }

    /**
     * The argument order differs between the constructors: here type and injection come before the
     * class, but in the other constructor they come after the holder.
     */
    public Dependency(int type, int injection, Class serviceInterface) {
        this(ComponentHolder.of(serviceInterface), type, injection);
    }

    public Dependency(ComponentHolder serviceInterface, int type, int injection) {
        this.serviceInterface = serviceInterface;
        this.type = type;
        this.injection = injection;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Dependency) {
            Dependency dependency = (Dependency) object;
            return dependency.serviceInterface.equals(this.serviceInterface) &&
                    dependency.type == this.type &&
                    dependency.injection == this.injection;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same multiply-by-1000003 mixing as ComponentKey, once per field, so the
        // position of each value matters: swapping the type and injection numbers usually changes
        // the hash.
        return ((serviceInterface.hashCode() ^ 1000003) * 1000003
                ^ type) * 1000003
                ^ injection;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Dependency{anInterface=");
        builder.append(serviceInterface);
        builder.append(", type=");
        int i = type;
        String typeName;
        if (i == REQUIRED) {
            typeName = "required";
        } else if (i == OPTIONAL) {
            typeName = "optional";
        } else {
            // Any type other than REQUIRED or OPTIONAL prints as set, including out-of-range
            // numbers.
            typeName = "set";
        }
        builder.append(typeName);
        builder.append(", injection=");
        i = injection;
        String injectionName;
        if (i == DIRECT) {
            injectionName = "direct";
        } else {
            if (i == PROVIDER) {
                injectionName = "provider";
            } else {
                if (i == DEFERRED) {
                    injectionName = "deferred";
                } else {
                    // Unlike type, an unknown injection value is rejected, so toString throws
                    // AssertionError on such an instance.
                    throw new AssertionError(StringConcat.concat("Unsupported injection: ", i));
                }
            }
        }
        return StringConcat.finish(builder, injectionName, "}");
    }

    public static final int REQUIRED = 1;

    public static final int OPTIONAL = 0;

    public static final int SET = 2;

    public static final int DIRECT = 0;

    public static final int PROVIDER = 1;

    public static final int DEFERRED = 2;
}
