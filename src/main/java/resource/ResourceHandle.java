/*
 * A handle to a resource object that can be read and then recycled.
 */
package resource;

public interface ResourceHandle {
    Object get();

    void recycle();
}
