/*
 * Pairs an int request kind with its priority in immutable fields.
 */
package request;

public final class Request {
    public final int kind;
    public final RequestPriority priority;

    public Request(int kind, RequestPriority priority) {
        this.kind = kind;
        this.priority = priority;
    }
}
