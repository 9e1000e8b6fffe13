/*
 * Saves and restores a table's column layout as a string in the user preferences node for this
 * class's package, keyed by the given name. load returns false when no layout applies. It ignores
 * index and argument errors from a stored layout that no longer fits the table. resetAll clears
 * every stored layout in that node.
 */
package com.garrafen.prosper.ui;

import com.jidesoft.grid.TableUtils;
import com.garrafen.prosper.ProsperInternalException;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JTable;

/**
 * Helper class that provides easy configuration for table
 */
public class TableConfigSupport {
  private final String name;
  private final JTable table;
  private final Preferences pref = Preferences.userNodeForPackage(getClass());

  public TableConfigSupport(String name, JTable table) {
    this.name = name;
    this.table = table;
  }

  public boolean load() {
    try {
      // When no layout is stored, pref.get yields null and that null is passed on to TableUtils.
      return TableUtils.setTablePreferenceByName(table, pref.get(name, null));
    } catch (IndexOutOfBoundsException ignored) {
    } catch (IllegalArgumentException ignored) {
    }

    return false;
  }

  public void save() {
    pref.put(name, TableUtils.getTablePreferenceByName(table));
  }

  public static void resetAll() {
    try {
      Preferences.userNodeForPackage(TableConfigSupport.class).clear();
    } catch (BackingStoreException e) {
      throw new ProsperInternalException(e);
    }
  }
}
