/*
 * Asks for a period through PeriodDialog and, on OK, builds the sales commission report from the
 * beginning to the ending date and opens it in ReportViewer. A JRException goes to
 * ExceptionHandler instead of propagating. clone returns the superclass copy.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewCommissionReportAction extends AbstractSaleReportAction {

  private static final long serialVersionUID = -848356547787L;

  public ViewCommissionReportAction() {
    putValue(Action.NAME, "Komisi Penjualan");
    putValue(Action.SHORT_DESCRIPTION, "Melihat laporan komisi penjualan");
    putValue(Action.ACTION_COMMAND_KEY, getClass().getName());
  }

  public void actionPerformed(ActionEvent e) {
    PeriodDialog dialog = new PeriodDialog();
    dialog.setVisible(true);
    // Cancelling the dialog skips the report entirely.
    if (dialog.isOk()) {
      try {
        JasperPrint report = getSaleReport().createCommission(dialog.getBeginning(), dialog.getEnding());
        ReportViewer.viewReport("Laporan Komisi Penjualan", report);
      } catch (JRException e1) {
        new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
      }
    }
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Object.clone declares a checked exception that this signature omits, so it is rethrown
      // unchecked.
      throw new ProsperInternalException(e);
    }
  }

}
