/*
 * Draws PeriodSelector period codes in a JList or combo box as fixed labels. One JLabel is reused
 * for every cell: each call resets its colours, font and text from the list and the value, and
 * returns the same component. getPreferredSize keeps empty cells at the height of a one-line
 * label.
 */
package com.garrafen.prosper.ui.helper;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * This class is a List cell renderer.
 *
 */
public class PeriodSelectorRenderer extends JLabel implements ListCellRenderer {

  private static final long serialVersionUID = -6948376547678768L;
  /**
   * The same one-pixel empty border is used for every cell; cellHasFocus is ignored, so no focus
   * border is drawn.
   */
  private Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

  public PeriodSelectorRenderer() {
    super();
    // Opaque is needed for the background colour set per cell to actually be painted.
    setOpaque(true);
    setBorder(noFocusBorder);
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension size;
    // An empty label would measure zero height; measuring a single space gives the normal row
    // height, then the text is put back to empty.
    if (getText() == null || "".equals(getText())) {
      setText(" ");
      size = super.getPreferredSize();
      setText("");
    }
    else {
      size = super.getPreferredSize();
    }
    return size;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    if (isSelected) {
      setBackground(list.getSelectionBackground());
      setForeground(list.getSelectionForeground());
    }
    else {
      setBackground(list.getBackground());
      setForeground(list.getForeground());
    }

    setFont(list.getFont());

    if (value != null) {
      // The assert only runs with assertions enabled; without it, a non-Integer value fails at the
      // cast below with ClassCastException.
      assert value instanceof Integer : "This renderer is for PeriodSelector's period field.";
      int period = (Integer) value;
      String text;
      switch (period) {
        case PeriodSelector.TODAY:
          text = "Hari ini";
          break;
        case PeriodSelector.MONTH:
          text = "Bulan ini";
          break;
        case PeriodSelector.YEAR:
          text = "Tahun ini";
          break;
        case PeriodSelector.CUSTOM:
          text = "Lainnya";
          break;
        default:
          // Any code other than the four PeriodSelector constants is rejected instead of showing a
          // blank label.
          throw new IllegalArgumentException("Invalid argument:" + period);
      }
      setText(text);
    }
    else {
      // A null value, such as no selection in a combo box, shows an empty cell sized by
      // getPreferredSize.
      setText("");
    }

    // Returning this means the caller must not keep the component between cells.
    return this;
  }
}
