/*
 * Opens a DormantInventoryDialog and registers a view handler on it. The handler builds the
 * dormant inventory report for the dialog's chosen month and hands the JasperPrint back to the
 * dialog, not to ReportViewer. During the build, both the parent (if any) and the dialog show a
 * wait cursor.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.DormantInventoryDialog;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewDormantInventoryAction extends AbstractInventoryReportAction {

	private Frame parent;

	public ViewDormantInventoryAction(Frame parent) {
		putValue(Action.NAME, "Barang Tak Terjual");
		putValue(Action.SHORT_DESCRIPTION, "Melihat laporan barang tak terjual");
		putValue(Action.ACTION_COMMAND_KEY, getClass().getName());

		this.parent = parent;
	}

	public void actionPerformed(ActionEvent e) {
		// Declared final so the anonymous handler can reach it.
		final DormantInventoryDialog dialog = new DormantInventoryDialog(parent);
		dialog.setVisible(true);

		dialog.addViewHandler(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (parent != null) {
					parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
				dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The handler removes itself for the duration of the build, so view events fired
				// meanwhile start no second build. The finally block registers it again after
				// success or after a JRException.
				dialog.removeViewHandler(this);

				try {
					JasperPrint report = getInventoryReport().createDormantInventory(dialog.getMonth());
					dialog.setJasperPrint(report);
				} catch (JRException e1) {
					new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
				} finally {
					if (parent != null) {
						parent.setCursor(Cursor.getDefaultCursor());
					}
					dialog.setCursor(Cursor.getDefaultCursor());
					dialog.addViewHandler(this);
				}
			}

		});
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}
