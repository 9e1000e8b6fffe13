/*
 * Presentation model for a sale order. It starts with no bean and offers nested presentation
 * models for its buyer, salesman and payment info, each bound to the matching property of the
 * current order. Whenever the order's buyer changes, two listeners on the buyer sub-model copy the
 * buyer's credit period, divided by four, into the order's payment info, and copy the buyer's
 * salesman into the order. Switching the whole order removes both listeners in beforeBeanChange
 * and adds them back in afterBeanChange. A change on the bean channel fires saleOrderEnabled with
 * null values, so bound views re-read isSaleOrderEnabled.
 */
package com.garrafen.prosper.ui.binding;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.ValueHolder;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Salesman;
import com.garrafen.prosper.model.momentum.PaymentInfo;
import com.garrafen.prosper.model.momentum.SaleOrder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class SaleOrderPM extends PresentationModel<SaleOrder> {

	private static final long serialVersionUID = 1L;
	
	public static final String PROPERTYNAME_SALE_ORDER_ENABLED = "saleOrderEnabled";
	
	private final PresentationModel<Buyer> buyerPresentationModel;	
	private final PresentationModel<Salesman> salesmanPresentationModel;
	private final PresentationModel<PaymentInfo> paymentInfoPresentationModel;
	
	private AutomaticSalesman automaticSalesman;
	
	private BuyerChangeHandler buyerChangeHandler;
	
	public SaleOrderPM() {
		// With identity checking on, setting a different order that equals the current one still
		// counts as a change.
		super(new ValueHolder(null, true));
		
		// Bound to the buyer property's value model, so this sub-model's bean follows the current
		// order's buyer.
		this.buyerPresentationModel = new PresentationModel<Buyer>(this.getModel("buyer"));
		
		this.salesmanPresentationModel = new PresentationModel<Salesman>(this.getModel("salesman"));
		
		// A PaymentInfoPM, whose handlers refresh the maturity, method and credit period views
		// whenever the method or the credit period changes.
		this.paymentInfoPresentationModel = new PaymentInfoPM(this.getModel("paymentInfo"));
		
		initEventHandling();
	}
	
	private void initEventHandling() {
		getBeanChannel().addValueChangeListener(new SaleOrderChangeHandler());
		// This handler and AutomaticSalesman are both detached around a sale switch.
		buyerChangeHandler = new BuyerChangeHandler();
		buyerPresentationModel.addPropertyChangeListener(PresentationModel.PROPERTYNAME_BEAN, buyerChangeHandler);

		automaticSalesman = new AutomaticSalesman();
		buyerPresentationModel.addPropertyChangeListener(PresentationModel.PROPERTYNAME_BEAN, automaticSalesman);
	}
	
	@Override
	public void afterBeanChange(SaleOrder oldBean, SaleOrder newBean) {
		// This is paired with beforeBeanChange, and each switch removes one registration and adds
		// one back. Buyer changes caused by the switch therefore never reach AutomaticSalesman
		// or the credit period handler.
		buyerPresentationModel.addPropertyChangeListener(PresentationModel.PROPERTYNAME_BEAN, buyerChangeHandler);
		buyerPresentationModel.addPropertyChangeListener(PresentationModel.PROPERTYNAME_BEAN, automaticSalesman);
		super.afterBeanChange(oldBean, newBean);
	}
	
	@Override
	public void beforeBeanChange(SaleOrder oldBean, SaleOrder newBean) {
		buyerPresentationModel.removePropertyChangeListener(PresentationModel.PROPERTYNAME_BEAN, automaticSalesman);
		buyerPresentationModel.removePropertyChangeListener(PresentationModel.PROPERTYNAME_BEAN, buyerChangeHandler);
		super.beforeBeanChange(oldBean, newBean);
	}
	
	public PresentationModel getBuyerPresentationModel() {
		return buyerPresentationModel;
	}

	public PresentationModel getPaymentInfoPresentationModel() {
		return paymentInfoPresentationModel;
	}

	public PresentationModel getSalesmanPresentationModel() {
		return salesmanPresentationModel;
	}

	/**
	 * True only while an order is set; views learn of changes through the saleOrderEnabled event.
	 */
	public boolean isSaleOrderEnabled() {
		return getBean() != null;
	}
	
	private class SaleOrderChangeHandler implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			firePropertyChange(PROPERTYNAME_SALE_ORDER_ENABLED, null, null);
		}

	}
	
	private class BuyerChangeHandler implements PropertyChangeListener, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Buyer buyer = buyerPresentationModel.getBean();
			SaleOrder sale = getBean();
			// Nothing is updated when either the order or the new buyer is null, as happens when
			// the buyer is cleared.
			if (sale == null || buyer == null)
				return;

			// Update credit period
			Integer creditPeriod = buyer.getCreditPeriod();
			PaymentInfo paymentInfo = sale.getPaymentInfo();
			if(creditPeriod != null) {
				// A buyer credit period of 30 gives 7.5f; a null one sets the order's payment info
				// credit period to 0.
				paymentInfo.setCreditPeriod(creditPeriod.floatValue() / 4.0F);
			} else {
				paymentInfo.setCreditPeriod(0);
			}
		}

	}
	
	private class AutomaticSalesman implements PropertyChangeListener, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Buyer buyer = buyerPresentationModel.getBean();
			SaleOrder sale = getBean();
			if (sale == null || buyer == null)
				return;
			
			// Update salesman
			Salesman salesman = buyer.getSalesman();
			// Passes null through when the buyer has no salesman.
			sale.setSalesman(salesman);
		}

	}
	
}
