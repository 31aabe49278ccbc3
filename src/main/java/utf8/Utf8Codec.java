/*
 * Holds one shared static instance, null until it is assigned.
 */
package utf8;

public final class Utf8Codec {
  public static Utf8Codec defaultInstance;
}
