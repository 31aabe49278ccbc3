/*
 * Priority levels for a Request; DEFAULT is the only value declared.
 */
package request;

public enum RequestPriority {
    DEFAULT
}
