/*
 * Lets a JTable copy one cell value and paste it into every selected cell, passing the value as a
 * JVM-local object reference rather than text. createTransferable wraps the selected cell's value
 * in TableTransferable, which advertises a flavor built from the value's own class. importData
 * asks for the flavor with representation class Object, which TableTransferable accepts because
 * every value class is assignable to Object. canImport only admits JTable targets offered a
 * local-object flavor, so data from outside this JVM is refused.
 */
package com.garrafen.prosper.ui.helper;

import com.garrafen.prosper.ProsperInternalException;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

import org.jetbrains.annotations.Nullable;

public class TableTransferHandler extends TransferHandler {

  private final static Logger log = Logger.getLogger(TableTransferHandler.class.getPackage().getName());
  private static final long serialVersionUID = 879893827167018659L;

  public TableTransferHandler() {
    super();
  }

  @Nullable
  @Override
  protected Transferable createTransferable(JComponent c) {
    final JTable table = (JTable) c;
    final int selectedRow = table.getSelectedRow();
    final int selectedColumn = table.getSelectedColumn();
    Transferable transferable;
    // A row or column of -1 means nothing is selected; returning null means no transfer starts.
    if (selectedRow == -1 || selectedColumn == -1) {
      transferable = null;
    }
    else {
      final Object value = table.getValueAt(selectedRow, selectedColumn);
      // A null cell produces no transfer, which keeps TableTransferable's non-null rule from
      // throwing here.
      transferable = value != null ? new TableTransferable(value) : null;
    }
    return transferable;
  }

  @Override
  public boolean importData(JComponent comp, Transferable t) {
    final JTable table = (JTable) comp;
    try {
      // Requesting Object as the class lets any copied value pass the check in
      // TableTransferable.isDataFlavorSupported.
      final Object value = t.getTransferData(new DataFlavor(TableTransferable.MIME_TYPE_TEMPLATE + Object.class.getName()));
      // Every pair of selected row and selected column receives the value: 2 rows by 3 columns
      // means 6 setValueAt calls.
      for (int row : table.getSelectedRows()){
        for (int column : table.getSelectedColumns()){
         table.setValueAt(value, row, column);
        }
      }
    }
    catch (UnsupportedFlavorException e) {
      log.log(Level.FINE, "Cannot import data because unssupported data flavor. The only supported data flavor is the JVM-local object flavor.", e);
      return false;
    }
    catch (IOException e) {
      log.log(Level.FINE, "Cannot import data because io exception.", e);
      return false;
    }
    catch (ClassNotFoundException e) {
      // Building a flavor for Object should always find the class, so this case is rethrown as an
      // internal error rather than reported as a failed paste.
      throw new ProsperInternalException(e);
    }
    return true;
  }

  @Override
  public boolean canImport(JComponent comp, DataFlavor[] transferFlavors) {
    return comp instanceof JTable && comp.isEnabled() && hasTextFlavors(transferFlavors);
  }

  @Override
  public int getSourceActions(JComponent c) {
    // Only copy is offered; cells are never cleared after a transfer.
    return TransferHandler.COPY;
  }

  /**
   * Checks only the MIME type of the local-object flavor; the class parameter of the flavor is not
   * compared.
   */
  private boolean hasTextFlavors(DataFlavor[] flavors) {
    for (DataFlavor dataFlavor : flavors) {
      if (dataFlavor.isMimeTypeEqual(DataFlavor.javaJVMLocalObjectMimeType)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Carries a single non-null cell value inside the JVM; the value object itself is handed over,
   * not a serialised copy.
   */
  static class TableTransferable implements Transferable {

    final static String MIME_TYPE_TEMPLATE = "application/x-java-jvm-local-objectref;class=";
    private Object value;

    TableTransferable(Object value) {
      this.value = value;
      if (value == null) {
        throw new NullPointerException("value");
      }
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
      DataFlavor[] flavors = new DataFlavor[1];
      Class propertyType = value != null ? value.getClass() : Object.class;
      // A String value yields the type
      // "application/x-java-jvm-local-objectref;class=java.lang.String".
      String mimeType = MIME_TYPE_TEMPLATE + propertyType.getName();
      try {
        flavors[0] = new DataFlavor(mimeType);
      }
      catch (ClassNotFoundException cnfe) {
        log.log(Level.FINE, "Cannot get transfer data.", cnfe);
        // If the class cannot be resolved the transferable offers no flavors at all.
        flavors = EMPTY_DATA_FLAVORS;
      }
      return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
      Class propertyType = value.getClass();
      return "application".equals(flavor.getPrimaryType()) && "x-java-jvm-local-objectref".equals(flavor.getSubType())
          //  accepts any flavor whose representation class is assignable from the value's class, not only an exact match
          && flavor.getRepresentationClass().isAssignableFrom(propertyType);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      // Rejecting unsupported flavors here is what makes importData return false through its
      // UnsupportedFlavorException handler.
      if (!isDataFlavorSupported(flavor)) {
        throw new UnsupportedFlavorException(flavor);
      }
      return value;
    }

    private static final DataFlavor[] EMPTY_DATA_FLAVORS = new DataFlavor[0];
  }
}
