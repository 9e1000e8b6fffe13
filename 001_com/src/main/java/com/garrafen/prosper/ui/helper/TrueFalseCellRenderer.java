/*
 * Shows a cell value as one of two labels, chosen by reading the value's text as a boolean. A null
 * value shows an empty cell.
 */
package com.garrafen.prosper.ui.helper;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders Boolean cell.
 */
public class TrueFalseCellRenderer extends DefaultTableCellRenderer {

  private String trueText;
  private String falseText;

  public TrueFalseCellRenderer(String trueText, String falseText) {
    this.trueText = trueText;
    this.falseText = falseText;
  }

  public TrueFalseCellRenderer() {
    this("Ya", "Tidak");
  }

  @Override
  protected void setValue(Object value) {
    if (value == null) {
      setText("");
    }
    else {
      // Boolean.valueOf accepts only "true" in any case, so Boolean.TRUE or "TRUE" shows trueText,
      // while "yes" or 1 shows falseText.
      boolean bool = Boolean.valueOf(value.toString());
      setText(bool ? trueText : falseText);
    }
  }
}
