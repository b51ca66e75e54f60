package functional;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * Represents a function that accepts one argument and produces a result, and which may throw
 * checked exceptions.
 *
 * @param <T> the type of the input to the function
 * @param <R> the type of the result of the function
 */
@FunctionalInterface
public interface ThrowingFunction<T, R> {

    /**
     * Applies this function to the given argument.
     *
     * @param t the function argument
     * @return the function result
     * @throws IOException if an I/O error occurs during the operation
     * @throws NoSuchAlgorithmException if a required algorithm is not available
     */
    R apply(T t) throws IOException, NoSuchAlgorithmException;
}
