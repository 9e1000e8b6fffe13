/*
 * Holds a bean of type T that may be absent, so getBean can return null.
 */
package com.garrafen.prosper.presentation;

import org.jetbrains.annotations.Nullable;

public interface BeanAware<T> {
    void setBean(T bean);

    @Nullable
    T getBean();
}
