/*
 * PrintCookie that prints a JTable with JTable.print, using a print mode and header and footer
 * MessageFormats fixed at construction. Printer failures become log entries and, except for an
 * abort, a message dialog.
 */
package com.garrafen.prosper.nbprosper.presentation;

import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterIOException;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.PrintCookie;

public class PrintTableCookie implements PrintCookie {
	private static final Logger log = Logger.getLogger(PrintTableCookie.class.getName());
	private JTable table;
	private JTable.PrintMode printMode;
	private MessageFormat headerFormat;
	private MessageFormat footerFormat;
	
	
	public PrintTableCookie(JTable table, JTable.PrintMode printMode, 
		MessageFormat headerFormat, MessageFormat footerFormat) {
		this.table = table;
		this.printMode = printMode;
		this.headerFormat = headerFormat;
		this.footerFormat = footerFormat;
	}

	public void print() {
		try {
			// JTable.print passes the page number as the format argument, so a footer of "{0}"
			// prints "2" on the second page. A null format prints no header or footer.
			this.table.print(this.printMode, 
					this.headerFormat, this.footerFormat);
		} catch (PrinterAbortException e) {
			log.log(Level.INFO, "printing is aborted", e);
		} catch (PrinterIOException e1) {
			log.log(Level.INFO, "IOException during printing", e1);
			// An I/O failure asks the user to check that the printer is on and connected.
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("Silakan periksa apakah printer Anda hidup dan terhubung dengan benar"));
		} catch (PrinterException e2) {
			// Any other printer failure is logged as severe and reported with a general failure
			// message.
			log.log(Level.SEVERE, "Cannot print", e2);
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("Pencetakan gagal"));
		}
	}

}
