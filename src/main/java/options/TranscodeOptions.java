/*
 * Final class that declares no fields, constructors or methods.
 */
package options;

public final class TranscodeOptions {
}
