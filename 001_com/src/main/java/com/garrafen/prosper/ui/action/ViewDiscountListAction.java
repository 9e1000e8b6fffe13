/*
 * Gathers filters for the discount item report in a DiscountListForm shown inside a confirm
 * dialog. The form holds an auto-complete supplier combo, a table of chosen suppliers, optional
 * purchase-date and cost filters, and show-cost and show-depleted flags. On OK the values are
 * copied into final locals. A ViewReportWorker then builds the report in doInBackground. The
 * session facade is looked up lazily unless one was set through the setter.
 */
package com.garrafen.prosper.ui.action;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.impl.beans.BeanTableFormat;
import ca.odell.glazedlists.matchers.TextMatcherEditor;
import ca.odell.glazedlists.swing.AutoCompleteSupport;
import ca.odell.glazedlists.swing.DefaultEventSelectionModel;
import ca.odell.glazedlists.swing.DefaultEventTableModel;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperPrint;

public final class ViewDiscountListAction extends AbstractInventoryReportAction {

	private Frame parent;

	private SessionFacade sessionFacade;

	public ViewDiscountListAction(Frame parent) {
		putValue(Action.NAME, "Daftar Barang Diskon");
		putValue(Action.SHORT_DESCRIPTION, "Melihat laporan daftar barang diskon");
		putValue(Action.ACTION_COMMAND_KEY, getClass().getName());
		this.parent = parent;
	}

	/**
	 * Returns a new Date, the current time, on each call.
	 */
	public Date getDate() {
		return new Date();
	}

	public SessionFacade getSessionFacade() {
		// A facade injected through setSessionFacade before first use is kept. Otherwise
		// SpringSingleton supplies one once and it is cached.
		if (null == sessionFacade) {
			sessionFacade = SpringSingleton.getSessionFacade();
		}
		return sessionFacade;
	}

	public void setSessionFacade(SessionFacade sessionFacade) {
		this.sessionFacade = sessionFacade;
	}

	public void actionPerformed(ActionEvent e) {
		final DiscountListForm form = new DiscountListForm();

		// Long minimum 0, no maximum, step 1,000,000, starting at 0, so the Long cast when reading
		// it holds.
		form.getGtAmountSpinner().setModel(new SpinnerNumberModel(Long.valueOf(0), Long.valueOf(0), null, Long.valueOf(1000000)));

		List<Supplier> suppliers = getSessionFacade().getSuppliers();
		EventList<Supplier> suppliersEventList = new BasicEventList<Supplier>();
		// AutoCompleteSupport needs an EventList, so the plain supplier list is copied into one.
		// CONTAINS then matches typed text anywhere in an item's text, not just at its start.
		suppliersEventList.addAll(suppliers);

		AutoCompleteSupport.install(form.getSupplierComboBox(), suppliersEventList).setFilterMode(TextMatcherEditor.CONTAINS);

		// This one list backs the table model, the selection model and the report call. Adding or
		// removing suppliers here changes what the table shows and what the report receives.
		final EventList<Supplier> usedSupplier = new BasicEventList<Supplier>();

		form.getSupplierTable().setModel(
				new DefaultEventTableModel<Supplier>(usedSupplier, new BeanTableFormat<Supplier>(Supplier.class,
						new String[] { "name", "city" }, new String[] { "Nama", "Kota" })));

		final DefaultEventSelectionModel<Supplier> selectionModel = new DefaultEventSelectionModel<Supplier>(usedSupplier);
		form.getSupplierTable().setSelectionModel(selectionModel);

		form.getAddSupplierButton().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				Object value = form.getSupplierComboBox().getSelectedItem();
				// With auto-complete the combo can hold typed text rather than a Supplier, so only
				// real Supplier objects are added. No duplicate check is made.
				if (!(value instanceof Supplier)) {
					return;
				}
				usedSupplier.add((Supplier) value);
			}

		});

		form.getDelSupplierButton().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// getSelected is a view backed by usedSupplier, so clearing it removes the
				// selected rows from the list and the table.
				selectionModel.getSelected().clear();
			}

		});

		int option = JOptionPane.showConfirmDialog(parent, form.getMainPanel(), "Pilihan", JOptionPane.OK_CANCEL_OPTION);

		if (option == JOptionPane.OK_OPTION) {
			final Date purchaseDate;
			// An unchecked filter passes null to createDiscountList for that criterion.
			if (form.getFilterDateCheckBox().isSelected()) {
				purchaseDate = form.getDateChooser().getDate();
			} else {
				purchaseDate = null;
			}

			final Integer cost;
			if (form.getFilterCostCheckBox().isSelected()) {
				// The spinner's Long is narrowed with intValue. An amount above 2,147,483,647 does
				// not fit in an int and wraps.
				cost = ((Long) form.getGtAmountSpinner().getValue()).intValue();
			} else {
				cost = null;
			}

			// The checkbox states are read here, before the worker starts, so the background task
			// only uses these final copies.
			final boolean showCost = form.getShowCostCheckBox().isSelected();
			final boolean showDepleted = form.getShowDepletedCheckBox().isSelected();

			// The worker gets the window title; doInBackground only produces the JasperPrint.
			new ViewReportWorker("Daftar Barang Diskon") {

				protected JasperPrint doInBackground() throws JRException {
					return getInventoryReport().createDiscountList(cost, usedSupplier, purchaseDate, showCost, showDepleted);
				}

			}.execute();
		}
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException(e);
		}
	}

}
