/*
 * Asks for a period through PeriodDialog and, on OK, builds the income (profit and loss) report
 * for that range and opens it in ReportViewer. The whole flow sits inside one try, so a
 * JRException while building or viewing goes to ExceptionHandler. clone delegates to the
 * superclass.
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

/**
 * Accounting action listener
 */
public final class ViewIncomeAction extends AbstractAccountingReportAction {

  private static final long serialVersionUID = -5745847082128952982L;

  public ViewIncomeAction() {
    putValue(Action.NAME, "Laba Rugi");
    putValue(Action.SHORT_DESCRIPTION, "Melihat laporan laba rugi");
    putValue(Action.ACTION_COMMAND_KEY, getClass().getName());
  }

  public void actionPerformed(ActionEvent e) {
    try {
      // create period dialog
      PeriodDialog dialog = new PeriodDialog();
      dialog.setVisible(true);
      // If the dialog is not confirmed, the method ends without building a report.
      if (dialog.isOk()) {
        JasperPrint report =
        getAccountingReport().createIncome(dialog.getBeginning(), dialog.getEnding());
        ReportViewer.viewReport("Laporan Laba Rugi", report);
      }

    } catch (JRException e1) {
      new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
    }
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Rethrown unchecked because this clone declares no checked exception.
      throw new ProsperInternalException(e);
    }
  }

}
