/*
 * Menu action that asks for a date, builds the accounting balance sheet report for that date and
 * shows it in a report viewer.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.ui.DateDialog;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewBalanceAction extends AbstractAccountingReportAction {

    private static final long serialVersionUID = -5745847082128952982L;
    /**
     * Must not be null, because the dialog owner and the cursor changes use it without a check.
     */
    private JFrame parent;

	public ViewBalanceAction(JFrame parent) {
		this.parent = parent;
        putValue(NAME, "Neraca");
        putValue(SHORT_DESCRIPTION, "Melihat laporan neraca");
        putValue(ACTION_COMMAND_KEY, getClass().getName());
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		DateDialog dialog = new DateDialog(parent, true);
		dialog.setVisible(true);
		if (dialog.isOk()) {
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// Stays null when report creation fails, which skips the viewer below.
			JasperPrint print = null;
			try {
				print = getAccountingReport().createBalance(dialog.getDate());
			} catch (JRException e1) {
				// The report error goes to the shared exception handler instead of propagating out
				// of the action.
				new ExceptionHandler().uncaughtException(
                        Thread.currentThread(), e1);
			} finally {
				// The cursor is reset before the viewer opens, whether or not the report was
				// built.
				parent.setCursor(Cursor.getDefaultCursor());
			}
			if (print != null) { 
				ReportViewer.viewReport("Laporan Neraca", print);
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
