/*
 * Lets the user pick a supplier, then builds the stock report for that supplier on a
 * ViewReportWorker. The worker's title names the supplier when one is chosen.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.ui.SupplierSelectorUtil;

import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

import org.apache.commons.lang.StringUtils;

/**
 * Creates a {@link JasperPrint} of stock report and shows it to the user
 * 
 */
public final class ViewStockAction extends AbstractInventoryReportAction {

	private static final long serialVersionUID = -4198315895828152531L;

	private static final String TITLE = "Laporan Stok";

	public ViewStockAction() {
		this.putValue(NAME, "Stok");
		this.putValue(SHORT_DESCRIPTION, "Melihat laporan stok");
		this.putValue(ACTION_COMMAND_KEY, getClass().getName());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Null means no supplier was picked. The null is still passed to createStock, and the
		// plain title is used.
		final Supplier supplier = SupplierSelectorUtil.selectSupplier();
		String title;
		if (supplier == null) {
			title = TITLE;
		} else {

			// Joins the parts with single spaces, so name "A" and city "B" give "Laporan Stok A
			// B". A null name or city becomes an empty part.
			title = StringUtils.join(new String[] { TITLE, supplier.getName(),
					supplier.getCity() }, ' ');
		}

		new ViewReportWorker(title) {
			@Override
			protected JasperPrint doInBackground() throws JRException {
				// The supplier is final so this anonymous worker can capture it.
				return getInventoryReport().createStock(supplier);
			}

		}.execute();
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
