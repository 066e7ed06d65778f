/*
 * Yields a value on each get, which may open a file.
 */
package com.alibaba.apmplus.agent.android.stream;

import java.io.FileNotFoundException;

public interface StreamSupplier<T> {
    public T get() throws FileNotFoundException;
}
