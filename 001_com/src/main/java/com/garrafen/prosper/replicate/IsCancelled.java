/*
 * Single-method check answering whether an operation has been cancelled.
 */
package com.garrafen.prosper.replicate;

public interface IsCancelled {

    boolean isCancelled();
}
