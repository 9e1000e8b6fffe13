/*
 * Opens the sale-order entry frame and, when showBrowser is set, a browser listing sale orders,
 * both sharing one SaleOrderModel. The frame is autowired first and then given the model, the
 * active inventories, buyers, salesmen and the facade. The browser gets invoice and bill-of-lading
 * actions and a four-column layout. While the browser is open, the model is registered with
 * WalkerManager under the Sale class, and it is unregistered when the browser closes.
 */
package com.garrafen.prosper.ui.action;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.model.momentum.SaleOrder;
import com.garrafen.prosper.search.WalkerManager;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.SaleOrderFrame;
import com.garrafen.prosper.ui.momentum.SaleOrderModel;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class SaleOrderAction extends AbstractFacadeAction {

	private static final long serialVersionUID = 7597011873086647884L;
	private boolean limited;
	private boolean showBrowser;
	private boolean allowDelete;
	private boolean allowUpdate;

	public SaleOrderAction(boolean showBrowser, boolean limited, boolean allowDelete, boolean allowUpdate) {
		putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		putValue(NAME, "Penjualan lewat sales");
		putValue(SHORT_DESCRIPTION, "Membuat transaksi penjualan lewat sales");
		putValue(ACTION_COMMAND_KEY, getClass().getName());
		this.showBrowser = showBrowser;
		this.limited = limited;
		this.allowDelete = allowDelete;
		this.allowUpdate = allowUpdate;
	}

	public void actionPerformed(ActionEvent e) {
		SaleOrderFrame frame = new SaleOrderFrame();
		// Spring fills the frame's injected properties before any of the explicit setters below
		// run.
		SpringSingleton.autowireBeanProperties(frame);
		frame.setAllowUpdate(allowUpdate);

		// A single model serves both the entry frame and the browser, so both work on the same
		// sale orders. The limited flag goes straight into the model.
		final SaleOrderModel model = new SaleOrderModel(getFacade(), limited);
		frame.setModel(model);
		frame.setInventories(getFacade().getActiveInventories());
		frame.setBuyers(getFacade().getBuyers());
		frame.setSalesmen(getFacade().getSalesmen());

		frame.setFacade(getFacade());
		if (showBrowser) {
			MomentumBrowserFrame<SaleOrder> browserFrame = new MomentumBrowserFrame<SaleOrder>("Daftar Penjualan Lewat Sales");
			browserFrame.setAllowDelete(allowDelete);
			browserFrame.addCustomAction(new ViewSaleInvoiceAction());
			browserFrame.addCustomAction(new ViewSaleBillOfLadingAction());
			// Each row pairs a column header with the property shown in that column. Position by
			// position it lines up with the four classes given to setColumnClasses below.
			browserFrame.setColumnMapping(new String[][] {
					{ "Nomor", "number" },
					{ "Pembeli", "buyer" },
					{ "Salesman", "salesman" },
					{ "No Order", "orderNo" }
			});
			browserFrame.setColumnClasses(new Class<?>[] {
					String.class,
					Buyer.class,
					Salesman.class,
					String.class
			});
			browserFrame.setModel(model);
			browserFrame.setVisible(true);
			
			// The registration lasts only while the browser is open. The listener below removes it
			// on windowClosed, which fires once the browser window has been disposed.
			WalkerManager.getInstance().register(Sale.class, model);
			browserFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					WalkerManager.getInstance().unregister(Sale.class, model);
				}
			});
			browserFrame.setLocationRelativeTo(frame);
		}
		// The entry frame is made visible last, after any browser, and the browser is placed
		// relative to it.
		frame.setVisible(true);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("should have been supported", e);
		}
	}

}
