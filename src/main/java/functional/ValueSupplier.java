/*
 * Single-method supplier of an untyped Object, taking no arguments.
 */
package functional;

public interface ValueSupplier {
    Object get();
}
