/*
 * Renders each table cell with a fully saturated, fully bright background hue chosen from the hash
 * of the value's text, so equal texts always share a color, and uses the RGB inverse of that color
 * for the text; null cells clear both colors.
 */
package com.garrafen.prosper.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ColorHashCellRenderer extends DefaultTableCellRenderer {
  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    final Component rendererComponent = super.getTableCellRendererComponent(
        table, value, isSelected, hasFocus, row, column);
    if (value == null) {
      rendererComponent.setBackground(null);
      rendererComponent.setForeground(null);
    } else {
      // A negative hashCode leaves a remainder between -359 and 0; getHSBColor uses only the
      // fractional part of the hue, so -90 / 360 = -0.25 gives the same color as 0.75.
      int hash = value.toString().hashCode() % 360;
      float backgroundCode = hash / 360f;
      Color backgroundColor = Color.getHSBColor(backgroundCode, 1, 1);
      rendererComponent.setBackground(backgroundColor);
      // Inverting each channel keeps the text readable against the background, e.g. red (255,0,0)
      // becomes cyan (0,255,255).
      Color inverse = new Color(
          255 - backgroundColor.getRed(),
          255 - backgroundColor.getGreen(),
          255 - backgroundColor.getBlue()
      );
      rendererComponent.setForeground(inverse);
    }
    return rendererComponent;
  }
}
