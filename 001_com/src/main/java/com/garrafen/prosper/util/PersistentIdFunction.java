/*
 * Glazed Lists FunctionList function that maps each persistent object to a new PersistentId built
 * from it.
 */
package com.garrafen.prosper.util;

import ca.odell.glazedlists.FunctionList;

import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.PersistentId;

public class PersistentIdFunction<T extends Persistent> implements FunctionList.Function<T, PersistentId<T>> {
  public PersistentIdFunction() {
  }

  public PersistentId<T> evaluate(T sourceValue) {
    return new PersistentId<>(sourceValue);
  }
}
