/*
 * Shows a buyer-habit dialog filled with the facade's salesmen and buyer areas. If the user
 * confirms, it builds a buyer-habit Jasper report for the chosen year, salesmen and areas and
 * opens it in ReportViewer. The parent frame shows a wait cursor only while the report is built
 * and shown. The finally block restores the cursor after success or after a JRException, which is
 * passed to ExceptionHandler and logged.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.ui.report.ViewBuyerHabitDialog;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public class ViewBuyerHabitAction extends AbstractSaleReportAction {

  private static final long serialVersionUID = 1L;
  private static final Logger log = Logger.getLogger(ViewBuyerHabitAction.class.getPackage().getName());

  private Frame parent;

  public ViewBuyerHabitAction(Frame parent) {
    this.parent = parent;

    putValue(Action.NAME, "Kebiasaan Pembeli");
    putValue(Action.SHORT_DESCRIPTION, "Melihat laporan kebiasaan pembeli");
    putValue(Action.ACTION_COMMAND_KEY, getClass().getName());
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ViewBuyerHabitDialog dialog = new ViewBuyerHabitDialog(parent, true);
    dialog.setSalesmen(getFacade().getSalesmen());
    dialog.setAreas(getFacade().getBuyerAreas());
    dialog.setVisible(true);
    // On cancel the method returns before the cursor is changed, so there is nothing to restore.
    if (!dialog.isOk()) {
      return;
    }

    // The parent may be null, so every cursor change is guarded.
    if (parent != null) {
      parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    Set<Salesman> is = dialog.getIncludedSalesmen();
    // createBuyerHabit takes arrays, so each selected set is copied into a presized array. An
    // empty selection gives an empty array, not null.
    Salesman[] salesmen = is.toArray(new Salesman[is.size()]);

    Set<Integer> ia = dialog.getIncludedAreas();
    Integer[] areas = ia.toArray(new Integer[ia.size()]);

    try {
      JasperPrint report = getSaleReport().createBuyerHabit(dialog.getYear(), salesmen, areas);
      ReportViewer.viewReport("Laporan Kebiasaan Pembeli", report);
    } catch (JRException e1) {
      new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
      log.log(Level.SEVERE, "Cannot build buyer habit report.", e1);
    } finally {
      if (parent != null) {
        parent.setCursor(Cursor.getDefaultCursor());
      }
    }
  }

}
