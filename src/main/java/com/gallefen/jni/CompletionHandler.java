package com.gallefen.jni;

/**
 * Receives a result: complete(T) with a value, complete() without one, and progress on the way.
 */
public interface CompletionHandler<T> {
    void complete(T result);

    void complete();

    /**
     * Progress carries the same type T as the result.
     */
    void setProgressData(T progress);
}
