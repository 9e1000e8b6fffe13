/*
 * Singleton cancellation check whose answer is always false.
 */
package com.garrafen.prosper.replicate;

public enum AlwaysNotCancelled implements IsCancelled {
    INSTANCE;

    @Override
    public boolean isCancelled() {
        return false;
    }
}
