package com.garrafen.prosper.ui.binding;

import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;
import com.garrafen.prosper.model.momentum.PaymentInfo;

/**
 * TODO Delegate instance is freaking reused here.
 * Use another class to hold the delegate.
 * 
 * @see PaymentInfo
 * 
 * @deprecated
 */
@Deprecated
public class CreditPeriodToMethodConverter extends AbstractConverter {

	private final PaymentInfo delegate = new PaymentInfo();

	public CreditPeriodToMethodConverter(ValueModel subject) {
		super(subject);
	}

	/*
	 * @see Converter#convertFromSubject(Object)
	 */
	public Object convertFromSubject(Object subjectValue) {
		// The subject must hold an Integer. A null credit period throws NullPointerException on
		// unboxing.
		Integer creditPeriod = (Integer) subjectValue;
		delegate.setCreditPeriod(creditPeriod.intValue());
		return delegate.getMethod();
		
	}

	@Override
	public void setValue(Object newValue) {
		String method = (String) newValue;

		delegate.setMethod(method);
		
		// The new method goes through the same delegate, and the credit period PaymentInfo derives
		// from it is written to the subject.
		super.setValue(delegate.getCreditPeriod());
	}

}
