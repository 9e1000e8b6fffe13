/*
 * Gives every visitor a visitAll helper that hands each persistent in a collection to this visitor
 * through that persistent's acceptVisitor call.
 */
package com.garrafen.prosper.visitor;

import com.garrafen.prosper.model.Persistent;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractPersistentVisitor implements PersistentVisitor {


  public void visitAll(@NotNull Collection<? extends Persistent> persistents) {
    for (Persistent persistent : persistents) {
      persistent.acceptVisitor(this);
    }
  }
}
