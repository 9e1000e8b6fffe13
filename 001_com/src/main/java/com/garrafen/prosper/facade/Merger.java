package com.garrafen.prosper.facade;

/**
 * One merge: the origin is replaced by the destination everywhere it is used.
 */
public class Merger<T> {
    private T origin;
    private T destination;

    public T getOrigin() {
        return origin;
    }

    public void setOrigin(T origin) {
        this.origin = origin;
    }

    public T getDestination() {
        return destination;
    }

    public void setDestination(T destination) {
        this.destination = destination;
    }
}
