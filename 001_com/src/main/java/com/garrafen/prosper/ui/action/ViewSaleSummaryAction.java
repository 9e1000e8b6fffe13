/*
 * Shows the sale summary for a chosen period and, optionally, one buyer. The period is asked for
 * first, and a buyer is selected only if the period is confirmed. The buyer, possibly null, is
 * passed to createSummary together with the dates.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.ui.BuyerSelectorUtil;
import com.garrafen.prosper.ui.PeriodDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;
import com.garrafen.prosper.util.StringJoinUtil;

import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewSaleSummaryAction extends AbstractSaleReportAction {
	private static final long serialVersionUID = -542341615111207000L;
	
	public ViewSaleSummaryAction() {
		putValue(NAME, "Rekapitulasi Penjualan");
		putValue(SHORT_DESCRIPTION, "Melihat laporan rekapitulasi penjualan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		PeriodDialog dialog = new PeriodDialog();
		dialog.setVisible(true);
		
		if (dialog.isOk()) {
			// A null buyer is passed on as it is and gives the plain title.
			Buyer buyer = BuyerSelectorUtil.selectBuyer();
			
			try {
				JasperPrint print = getSaleReport().createSummary(dialog.getBeginning(), dialog.getEnding(), buyer);
				// With a buyer, the title adds the buyer's name and city after the base text; the
				// title is built only once the report exists.
				String title = buyer == null ? "Rekapitulasi Penjualan" : StringJoinUtil.join(' ', 
						"Rekapitulasi Penjualan", buyer.getName(), buyer.getCity());
				ReportViewer.viewReport(title, print);
			} catch (JRException e1) {
				new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
			}
		}
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}
}
