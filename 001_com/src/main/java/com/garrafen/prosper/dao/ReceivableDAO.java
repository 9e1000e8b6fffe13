/*
 * Extends the generic SpecialDAO lookups for Receivable with one lookup by Buyer that may return
 * null.
 */
package com.garrafen.prosper.dao;

import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Receivable;

import org.jetbrains.annotations.Nullable;

public interface ReceivableDAO extends SpecialDAO<Receivable> {
  @Nullable Receivable getWithBuyer(final Buyer buyer);
}
