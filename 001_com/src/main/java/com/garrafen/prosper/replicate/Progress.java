/*
 * Single-method callback that receives a current count against a total.
 */
package com.garrafen.prosper.replicate;

public interface Progress {
    void progress(int current, int total);
}
