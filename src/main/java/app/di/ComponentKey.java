/*
 * Value key pairing a holder with a boolean flag; two keys are equal only when both parts match,
 * and serviceInterface must be non-null because equals and hashCode dereference it.
 */
package app.di;

public final class ComponentKey {

    public final ComponentHolder serviceInterface;
    public final boolean variant;

    public ComponentKey(ComponentHolder serviceInterface, boolean variant) {
        this.serviceInterface = serviceInterface;
        this.variant = variant;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof ComponentKey) {
            ComponentKey variantKey = (ComponentKey) object;
            return variantKey.serviceInterface.equals(this.serviceInterface)
                    && variantKey.variant == this.variant;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The flag adds 1231 when true and 1237 when false, so keys that differ only in the flag
        // get different hashes.
        return ((serviceInterface.hashCode() ^ 1000003) * 1000003 ^ Boolean.valueOf(variant)
                .hashCode());
    }
}
