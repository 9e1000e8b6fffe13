package com.garrafen.prosper.ui.binding;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.value.ValueModel;
import com.garrafen.prosper.model.momentum.PaymentInfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

public class PaymentInfoPM extends PresentationModel<PaymentInfo> {
	
	private static final long serialVersionUID = 1L;
	
	public static final String PROPERTYNAME_CREDIT_ENABLED = "creditEnabled";

	private final CreditPeriodHandler creditPeriodHandler = new CreditPeriodHandler();
	private final MethodHandler methodHandler = new MethodHandler();

	public PaymentInfoPM(ValueModel beanChannel) {
		super(beanChannel);
		getModel("creditPeriod").addValueChangeListener(creditPeriodHandler);
		getModel("method").addValueChangeListener(methodHandler);
	}
	
	public boolean isCreditEnabled() {
		// Only Boolean.TRUE counts, so null or false gives false.
		return Boolean.TRUE.equals(getModel("credit").getValue());
	}
	
	private class CreditPeriodHandler implements PropertyChangeListener, Serializable {
		
		private static final long serialVersionUID = 1L;

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Both handlers are detached first, so the fires below cannot re-enter this handler or
			// MethodHandler.
			getModel("creditPeriod").removeValueChangeListener(creditPeriodHandler);
			getModel("method").removeValueChangeListener(methodHandler);
			// Null old and new values always fire, and bound views then read the maturity itself.
			getModel("maturity").fireValueChange(null, null);
			getModel("method").fireValueChange("kredit", "kontan");
			// Null old and new values always fire, so listeners re-read isCreditEnabled.
			firePropertyChange(PROPERTYNAME_CREDIT_ENABLED, null, null);
			getModel("creditPeriod").addValueChangeListener(creditPeriodHandler);
			getModel("method").addValueChangeListener(methodHandler);
		}

	}
	
	private class MethodHandler implements PropertyChangeListener, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// perhatikan potongan code berikut, karena di class ini
			// terjadi mutual exchange antara method dan creditPeriod,
			// maka ketika salah satu di fireValueChange() pasti lagi
			// untuk menghindari stackoverflow, kita lakukan manajemen
			// ini. 
			// ...disable semua valueChangeListener...
			
			getModel("creditPeriod").removeValueChangeListener(creditPeriodHandler);
			getModel("method").removeValueChangeListener(methodHandler);
			// ...fireValueChange...
			getModel("maturity").fireValueChange(null, null);
			// This follows the same detach, fire, reattach order as CreditPeriodHandler, with
			// method and creditPeriod swapped.
			getModel("creditPeriod").fireValueChange(null, null);
			firePropertyChange(PROPERTYNAME_CREDIT_ENABLED, null, null);
			// ...enable semua valueChangeListener...
			getModel("method").addValueChangeListener(methodHandler);
			getModel("creditPeriod").addValueChangeListener(creditPeriodHandler);
		}
		
	}

}
