/*
 * Wraps a byte array as a resource handle; get returns that same array, not a copy.
 */
package bytes;

import resource.ResourceHandle;

public final class ByteArrayResource implements ResourceHandle {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final Object get() {
        return bytes;
    }

    // A byte array needs no release.
    @Override
    public final void recycle() {
    }
}
