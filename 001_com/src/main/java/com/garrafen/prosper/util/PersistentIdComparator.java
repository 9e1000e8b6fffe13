/*
 * Orders persistent objects by id, with a null id before any other and non-null ids in their
 * natural order.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.model.Persistent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Comparator;

import org.apache.commons.collections.ComparatorUtils;

public class PersistentIdComparator implements Comparator<Persistent>, Serializable {
  private static final long serialVersionUID = 1L;
  private transient Comparator nullSafeComparator = ComparatorUtils.nullLowComparator(null);

  /**
   * The comparator field is transient, so it would be null after deserialization; readObject
   * builds it again once the default fields are read.
   */
  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
    stream.defaultReadObject();
    nullSafeComparator = ComparatorUtils.nullLowComparator(null);
  }

  public int compare(Persistent o1, Persistent o2) {
    return nullSafeComparator.compare(o1.getId(), o2.getId());
  }
}
