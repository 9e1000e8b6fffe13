/*
 * Commons Collections predicate, used through one shared instance, that accepts an object whose id
 * is non-null; any input that is not a Persistent fails the cast.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Persistent;

import org.apache.commons.collections.Predicate;

public class PersistentPredicate implements Predicate {
  private static final PersistentPredicate INSTANCE = new PersistentPredicate();

  public static PersistentPredicate getInstance() {
    return INSTANCE;
  }

  public boolean evaluate(Object input) {
    return ((Persistent) input).getId() != null;
  }
}
