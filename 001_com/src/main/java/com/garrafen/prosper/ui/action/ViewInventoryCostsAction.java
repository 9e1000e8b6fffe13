/*
 * Asks for a date in a DateDialog, then for an optional supplier, and builds the inventory cost
 * report for them on a background ViewReportWorker. The window title is the base title alone when
 * no supplier is chosen. Otherwise it is the base title, the supplier's name and the supplier's
 * city joined by spaces.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.ui.DateDialog;
import com.garrafen.prosper.ui.SupplierSelectorUtil;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Action;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.lang.StringUtils;

public final class ViewInventoryCostsAction extends AbstractInventoryReportAction {

  private static final long serialVersionUID = -4198315895828152531L;
  private Frame parent;
  private static final String TITLE = "Persediaan";

  public ViewInventoryCostsAction(Frame parent) {
    putValue(Action.NAME, "Persediaan");
    putValue(Action.SHORT_DESCRIPTION, "Melihat laporan persediaan");
    putValue(Action.ACTION_COMMAND_KEY, getClass().getName());

    this.parent = parent;
  }

  public void actionPerformed(ActionEvent e) {
    DateDialog dialog = new DateDialog(parent, true);
    dialog.setVisible(true);

    // Cancelling the date dialog returns before the supplier is asked for.
    if (!dialog.isOk()) {
      return;
    }

    // The date and supplier are final so the anonymous worker can capture them.
    final Date date = dialog.getDate();
    final Supplier supplier = SupplierSelectorUtil.selectSupplier();
    String title;

    // No supplier selected: the plain title is used and null is passed on to createCosts.
    if (null == supplier) {
      title = TITLE;
    } else {
      // For a supplier named A in city B the title is "Persediaan A B". StringUtils.join writes a
      // null element as an empty string.
      title = StringUtils.join(new String[] { TITLE, supplier.getName(), supplier.getCity() }, ' ');
    }

    new ViewReportWorker(title) {

      protected JasperPrint doInBackground() throws JRException {
        return getInventoryReport().createCosts(date, supplier);
      }

    }.execute();
  }

  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      throw new ProsperInternalException(e);
    }
  }

}
