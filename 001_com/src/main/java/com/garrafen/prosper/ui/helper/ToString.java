/*
 * Turns an object into display text, as each implementation defines.
 */
package com.garrafen.prosper.ui.helper;

public interface ToString {
  String toString(Object obj);
}
