/*
 * Stores a purchase's payment terms as one number, the credit period in months. Cash or credit,
 * the method label and the due date are all derived from it. Zero or less means cash; any positive
 * value means credit. getMaturity turns a credit value into a date counted from the owning
 * Momentum's date, so the parent must be set before a credit value or setMaturity is used.
 */
package com.garrafen.prosper.model.momentum;

import com.jgoodies.binding.beans.Model;
import com.katalis.commons.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.Nullable;

public class PaymentInfo extends Model implements Cloneable {
	public static final String PROPERTYNAME_CREDIT_PERIOD = "creditPeriod";
	public static final String PROPERTYNAME_METHOD = "method";
	public static final String PROPERTYNAME_MATURITY = "maturity";
	public static final String PROPERTYNAME_CASH = "cash";
	public static final String PROPERTYNAME_CREDIT = "credit";
	public static final String METHOD_CASH = "kontan";
	public static final String METHOD_CREDIT = "kredit";

	private static final long serialVersionUID = -3190355618376604089L;
	/**
	 * Converts the fractional part of creditPeriod into weeks in getMaturity.
	 */
	public static final int WEEKS_IN_MONTH = 4;
	private float creditPeriod;
	private transient Calendar calendar;
	private Momentum parent;

	/**
	 * Created lazily and reused by every getMaturity call on this instance; not serialized.
	 */
	private Calendar getCalendar() {
		if (calendar == null) {
			calendar = Calendar.getInstance();
		}
		return calendar;
	}

	public float getCreditPeriod() {
		return creditPeriod;
	}

	public void setCreditPeriod(float creditPeriod) {
		this.creditPeriod = creditPeriod;
		// Fires a multiple-properties change because method, cash, credit and maturity all shift
		// together with creditPeriod.
		fireMultiplePropertiesChanged();
	}

	public Momentum getParent() {
		return parent;
	}

	public void setParent(Momentum parent) {
		this.parent = parent;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof PaymentInfo))
			return false;

		PaymentInfo paymentInfo = (PaymentInfo) obj;

		// Equality rests on the credit period alone; the parent is not compared.
		return creditPeriod == paymentInfo.creditPeriod;
	}

	@Override
	public int hashCode() {
		// The zero test makes 0f and -0f, which compare equal, also hash alike.
		return (creditPeriod == 0 ? 0 : Float.floatToIntBits(creditPeriod));
	}

	@Nullable
	public Date getMaturity() {
		if (isCash()) {
			return null;
		}
		getCalendar().setTime(parent.getDate());
		// Example: 1.3 gives 1 month here, then ceil(0.3 × 4 = 1.2) = 2 weeks below, so the due
		// date is the parent date plus 1 month plus 2 weeks.
		int month = (int) Math.floor(creditPeriod);

		/* number of month */
		getCalendar().add(Calendar.MONTH, month);

		/* number of week */
		int week = (int) Math.ceil((creditPeriod - month) * WEEKS_IN_MONTH);
		getCalendar().add(Calendar.WEEK_OF_MONTH, week);

		return getCalendar().getTime();
	}

	public boolean isCash() {
		return creditPeriod <= 0f;
	}

	public String getMethod() {
		if (isCash()) {
			return METHOD_CASH;
		} else {
			return METHOD_CREDIT;
		}
	}

	public boolean isCredit() {
		return creditPeriod > 0f;
	}

	public void setMaturity(Date date) {
		if (date == null) {
			creditPeriod = 0f;
			fireMultiplePropertiesChanged();
			return;
		}
		// The month count comes from DateUtil, measured from the parent's date.
		creditPeriod = DateUtil.getMonthDuration(parent.getDate(), date);
		fireMultiplePropertiesChanged();
	}

	public void setMethod(String method) {
		if (METHOD_CASH.equals(method)) {
			creditPeriod = 0f;
		} else if (METHOD_CREDIT.equals(method)) {
			// Switching to credit keeps an existing positive period; from cash it defaults to
			// 0.25, which getMaturity reads as one week.
			if (isCash()) {
				creditPeriod = 0.25f;
			}
		} else {
			throw new IllegalArgumentException("Invalid argument:" + method);
		}
		fireMultiplePropertiesChanged();
	}

	@Override
	public String toString() {
		if (isCash()) {
			return "Kontan";
		}
		return "Jatuh Tempo " + getMaturity();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
