/*
 * Returns the reference unchanged, or throws NullPointerException "null reference" when it is
 * null.
 */
package common;

public final class Checks {

  public static Object checkNotNull(Object reference) {
    if (reference == null) {
      throw new NullPointerException("null reference");
    }
    return reference;
  }
}
