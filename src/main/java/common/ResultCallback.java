/*
 * Callback that takes a result of type T and returns an R.
 */
package common;

public interface ResultCallback<T, R> {
    R onResult(T result);
}
