/*
 * Builds the cost and bulk price list report without asking the user for anything and opens it in
 * ReportViewer. The parent frame shows a wait cursor while this runs.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewCostAndBulkAction extends AbstractInventoryReportAction {

	private Frame parent;

	public ViewCostAndBulkAction(Frame parent) {
		putValue(Action.NAME, "Harga Pokok dan Grosir");
		putValue(Action.SHORT_DESCRIPTION, "Melihat laporan daftar harga pokok dan grosir");
		putValue(Action.ACTION_COMMAND_KEY, getClass().getName());

		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		// A null parent is accepted; the cursor is then left alone.
		if (parent != null) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		try {
			JasperPrint report = getInventoryReport().createCostAndBulk();
			ReportViewer.viewReport("Daftar Harga Pokok dan Grosir", report);
		} catch (JRException e1) {
			new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
		} finally {
			if (parent != null) {
				parent.setCursor(Cursor.getDefaultCursor());
			}
		}
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Wraps the checked exception so clone keeps a signature without a throws clause.
			throw new ProsperInternalException(e);
		}
	}

}
