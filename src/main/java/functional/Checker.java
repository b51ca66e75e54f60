/*
 * Single-method predicate over an untyped Object value, returning a boolean.
 */
package functional;

public interface Checker {
    boolean test(Object value);
}
