package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Persistent;

import org.apache.commons.collections.Predicate;

/**
 * The opposite of PersistentPredicate: true for a Persistent whose id is not set yet.
 */
public class TransientPredicate implements Predicate {
  private static final TransientPredicate INSTANCE = new TransientPredicate();

  public static TransientPredicate getInstance() {
    return INSTANCE;
  }

  public boolean evaluate(Object input) {
    return ((Persistent) input).getId() == null;
  }
}
