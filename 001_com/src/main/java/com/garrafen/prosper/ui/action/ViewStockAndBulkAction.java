/*
 * Builds the stock and bulk price report on the calling thread and opens it in ReportViewer under
 * a fixed title, with the parent frame showing a wait cursor meanwhile. A JRException is passed to
 * ExceptionHandler rather than thrown. The finally block restores the default cursor either way.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

/**
 * Creates a {@link JasperPrint} of stock and bulk price report and shows it to
 * the user
 * 
 */
public final class ViewStockAndBulkAction extends AbstractInventoryReportAction {

	/**
	 * May be null, in which case each cursor change is skipped.
	 */
	private Frame parent;

	public ViewStockAndBulkAction(Frame parent) {
		this.putValue(NAME, "Stok dan Harga Grosir");
		this.putValue(SHORT_DESCRIPTION, "Melihat laporan daftar stok dan harga grosir");
		this.putValue(ACTION_COMMAND_KEY, getClass().getName());

		this.parent = parent;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}

		try {
			JasperPrint print = getInventoryReport().createStockAndBulk();
			ReportViewer.viewReport("Daftar Stok dan Harga Grosir", print);
		} catch (JRException jre) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), jre);
		} finally {
			if (parent != null) {
				parent.setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	/**
	 * CloneNotSupportedException is checked and this clone declares none, so it is wrapped, which
	 * means ProsperInternalException must be unchecked.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}
