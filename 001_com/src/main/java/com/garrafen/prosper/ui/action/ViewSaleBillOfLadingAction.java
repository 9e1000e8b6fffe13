/*
 * Prints the bill of lading for the sale selected in the surrounding window. actionPerformed walks
 * up from the event's source component to the nearest MomentumModelAware ancestor and reads its
 * model's selected momentum. It builds and shows the report only when that momentum is a Sale, and
 * a JRException goes to ExceptionHandler without being logged.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.ui.MomentumModelAware;
import com.garrafen.prosper.ui.helper.ReportViewer;
import com.garrafen.prosper.ui.momentum.MomentumModel;
import com.garrafen.prosper.util.ExceptionHandler;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRException;

public final class ViewSaleBillOfLadingAction extends AbstractSaleReportAction {
	private static final long serialVersionUID = 543676587876L;
	
	public ViewSaleBillOfLadingAction() {
		putValue(NAME, "Surat Jalan");
		putValue(SHORT_DESCRIPTION, "Mencetak surat jalan");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		// The icon is loaded from the classpath each time the action is constructed.
		putValue(SMALL_ICON, new ImageIcon(ViewSaleBillOfLadingAction.class.getResource(
				"/crystalsvg/16x16/apps/kpager.png")));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a Component, otherwise the cast throws ClassCastException.
		MomentumModelAware container = (MomentumModelAware) SwingUtilities.getAncestorOfClass(
				MomentumModelAware.class, (Component) e.getSource());
		
		// With no such ancestor, or with no Sale selected, the action does nothing and gives no
		// message.
		if (container != null) {
			MomentumModel model = container.getModel();
			Momentum momentum = model.getSelectedMomentum();
			
			if (momentum instanceof Sale) {
				try {
					ReportViewer.viewReport("Surat Jalan", getSaleReport().createBillOfLading(
							(Sale) momentum));
				} catch (JRException e1) {
					new ExceptionHandler().uncaughtException(Thread.currentThread(), e1);
				}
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
