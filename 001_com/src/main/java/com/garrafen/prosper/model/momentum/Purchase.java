/*
 * Models a purchase from a supplier as a list of PurchaseFlow lines plus invoice data, a
 * PaymentInfo and amounts derived from the lines. Bound setters fire bean property changes. The
 * transaction amount, payable amount, maturity and per-line allocated discounts are stored fields
 * that only ensure() recomputes, so call it after lines, discounts or payment terms change and
 * before reading them. ensure re-links and re-dates every line, then subtracts line discounts and
 * the header discount from the total. It then spreads the header discount over the lines in
 * proportion to their net amounts and sets each line's unit cost from that.
 */
package com.garrafen.prosper.model.momentum;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.model.Discountable;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.util.FlowUtil;
import com.garrafen.prosper.util.MathUtil;
import com.garrafen.prosper.visitor.PersistentVisitor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class Purchase extends Momentum implements Ensurable, Numerable, CompositeAccountable<PurchaseFlow>, FlowsAware<PurchaseFlow>,
		Discountable, TransactionAmountable, DeleteFlowsIdAware, Maturable {
	public static final String PROPERTYNAME_TOTAL_AMOUNT = "totalAmount";
	public static final String PROPERTYNAME_INVOICE_NO = "invoiceNo";
	public static final String PROPERTYNAME_NUMBER = "number";
	public static final String PROPERTYNAME_SUPPLIER = "supplier";
	public static final String PROPERTYNAME_INVOICE_DATE = "invoiceDate";
	public static final String PROPERTYNAME_PAYMENTINFO = "paymentInfo";
	public static final String PROPERTYNAME_DISCOUNT = "discount";
	public static final String PROPERTYNAME_PAID = "paid";
	public static final String PROPERTYNAME_PAID_DATE = "paidDate";
	public static final String PROPERTYNAME_MATURITY = "maturity";
	public static final String PROPERTYNAME_ABSOLUTE_DISCOUNT = "absoluteDiscount";
	public static final String PROPERTYNAME_FLOW_DISCOUNT_AMOUNT = "flowDiscountAmount";
	public static final String PROPERTYNAME_DISCOUNT_PERCENTS_PLUS = "discountPercentsPlus";

	private static final long serialVersionUID = 3312240687619757544L;
	/**
	 * Daftar transaksi
	 */
	private List<PurchaseFlow> flows;
	private String invoiceNo;
	private MomentumNumber number;
	/**
	 * Kepada
	 */
	private Supplier supplier;

	/**
	 * Cara bayar dan jatuh tempo
	 */
	private PaymentInfo paymentInfo;

	/**
	 * Tanggal faktur
	 */
	private Date invoiceDate;
	private Float discount;
	private boolean paid;

	/**
	 * Total minus line discounts minus the absolute header discount, as computed by ensure.
	 */
	private BigDecimal transactionAmount;

	/**
	 * Zero for cash purchases, otherwise equal to the transaction amount; set by ensure.
	 */
	private BigDecimal payableAmount;

	private Date paidDate;

	/**
	 * Ids of removed lines, kept so the lines can be tracked after they leave the flows list.
	 */
	private Set<String> deletedFlowIds;

	/**
	 * Copied from PaymentInfo by ensure rather than computed on read, so it is stale until ensure
	 * runs.
	 */
	private Date maturity;

	private boolean alarmed;

	/**
	 * Sum of line-level discounts from FlowUtil, refreshed by ensure and by countDiscountBase.
	 */
	private BigDecimal flowDiscountAmount;

	/**
	 * Header discount in whole currency units, derived from discountPercentsPlus by
	 * calcAbsoluteDiscounts.
	 */
	private Integer absoluteDiscount;

	private String discountPercentsPlus;

	/**
	 * Sum of discounts allocated to lines in ensure; after the rounding correction it equals the
	 * header discount whenever there are lines.
	 */
	private BigDecimal totalAllocatedDiscountAmount;

	@Override
	public List<PurchaseFlow> getFlows() {
		if (flows == null) {
			flows = new ArrayList<PurchaseFlow>();
		}
		return flows;
	}

	@Override
	public void setFlows(List<PurchaseFlow> flows) {
		this.flows = flows;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	@Override
	public MomentumNumber getNumber() {
		return number;
	}

	@Override
	public void setNumber(MomentumNumber number) {
		MomentumNumber oldValue = this.number;
		this.number = number;
		firePropertyChange(PROPERTYNAME_NUMBER, oldValue, number);
	}

	/**
	 * Creating the default lazily also sets its parent, so getMaturity on it works, and fires a
	 * paymentInfo change.
	 */
	public PaymentInfo getPaymentInfo() {
		if (paymentInfo == null) {
			PaymentInfo info = new PaymentInfo();
			info.setParent(this);
			setPaymentInfo(info);
		}
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo) {
		PaymentInfo old = this.paymentInfo;
		this.paymentInfo = paymentInfo;
		firePropertyChange(PROPERTYNAME_PAYMENTINFO, old, paymentInfo);
	}

	public Supplier getSupplier() {
		return supplier;
	}

	@Override
	public Float getDiscount() {
		return discount;
	}

	@Override
	public void setDiscount(Float disc) {
		Float old = this.discount;
		this.discount = disc;
		firePropertyChange(PROPERTYNAME_DISCOUNT, old, disc);
	}

	@Override
	public final Object clone() {
		try {
			Purchase instance = (Purchase) super.clone();
			instance.paymentInfo = (PaymentInfo) getPaymentInfo().clone();
			instance.paymentInfo.setParent(instance);
			instance.flows = new ArrayList<PurchaseFlow>();
			for (PurchaseFlow purchaseFlow : getFlows()) {
				instance.addFlow((PurchaseFlow) purchaseFlow.clone());
			}
			return instance;
		} catch (CloneNotSupportedException e) {
			throw new ProsperInternalException("Internal cloning failures", e);
		}
	}

	public void addFlow(PurchaseFlow flow) {
		getFlows().add(flow);
		// Keeps the back-reference in step with list membership; ensure repeats this for lines
		// added through setFlows.
		flow.setPurchase(this);
	}

	public Date getPaidDate() {
		return paidDate;
	}

	public void setPaidDate(Date paidDate) {
		Date old = this.paidDate;
		this.paidDate = paidDate;
		firePropertyChange(PROPERTYNAME_PAID_DATE, old, paidDate);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Purchase))
			return false;
		if (!super.equals(obj))
			return false;

		Purchase purchase = (Purchase) obj;

		if (invoiceDate != null ? !invoiceDate.equals(purchase.invoiceDate) : purchase.invoiceDate != null)
			return false;
		if (invoiceNo != null ? !invoiceNo.equals(purchase.invoiceNo) : purchase.invoiceNo != null)
			return false;
		if (number != null ? !number.equals(purchase.number) : purchase.number != null)
			return false;
		if (paymentInfo != null ? !paymentInfo.equals(purchase.paymentInfo) : purchase.paymentInfo != null)
			return false;
		return supplier != null ? supplier.equals(purchase.supplier) : purchase.supplier == null;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 29 * result + (invoiceNo != null ? invoiceNo.hashCode() : 0);
		result = 29 * result + (number != null ? number.hashCode() : 0);
		result = 29 * result + (supplier != null ? supplier.hashCode() : 0);
		result = 29 * result + (paymentInfo != null ? paymentInfo.hashCode() : 0);
		result = 29 * result + (invoiceDate != null ? invoiceDate.hashCode() : 0);
		return result;
	}

	@Override
	public Collection<PurchaseFlow> getAccountingEvents() {
		return getFlows();
	}

	@Override
	public boolean deepEquals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Purchase))
			return false;
		if (!super.deepEquals(o))
			return false;

		Purchase purchase = (Purchase) o;

		// Unlike equals, this compares the line lists and the paid flag.
		if (!DeepEqualsUtil.deepEquals(flows, purchase.flows))
			return false;
		if (invoiceDate != null ? !invoiceDate.equals(purchase.invoiceDate) : purchase.invoiceDate != null)
			return false;
		if (invoiceNo != null ? !invoiceNo.equals(purchase.invoiceNo) : purchase.invoiceNo != null)
			return false;
		if (number != null ? !number.equals(purchase.number) : purchase.number != null)
			return false;
		if (paymentInfo != null ? !paymentInfo.equals(purchase.paymentInfo) : purchase.paymentInfo != null)
			return false;
		if (paid != purchase.paid)
			return false;
		return supplier != null ? supplier.equals(purchase.supplier) : purchase.supplier == null;
	}

	@Override
	public void ensure() {
		// Runs before any totals are taken so every line carries this purchase and its date and
		// has its own absolute discounts worked out.
		for (PurchaseFlow purchaseFlow : getFlows()) {
			purchaseFlow.setPurchase(this);
			purchaseFlow.setDate(this.getDate());
			purchaseFlow.calcAbsoluteDiscounts();
		}

		/* Synchronize transaction amount */
		transactionAmount = new BigDecimal(String.valueOf(getTotalAmount()));

		flowDiscountAmount = FlowUtil.countFlowDiscountAmount(this);
		transactionAmount = new BigDecimal(String.valueOf(getTotalAmount())).subtract(flowDiscountAmount);

		// Uses the base total minus line discounts, so the percent discount applies after line
		// discounts.
		calcAbsoluteDiscounts();
		if (absoluteDiscount != null) {
			transactionAmount = transactionAmount.subtract(new BigDecimal(absoluteDiscount));
		}

		/**
		 * Synchronize payable amount
		 */
		if (getPaymentInfo().isCash()) {
			this.payableAmount = BigDecimal.ZERO;
		} else {
			this.payableAmount = transactionAmount;
		}

		/**
		 * maturity
		 */
		java.util.Date maturity = getPaymentInfo().getMaturity();
		if (maturity == null) {
			this.maturity = null;
		} else {
			this.maturity = new java.sql.Date(maturity.getTime());
		}

		/**
		 * Calc allocated discount amount and net unit cost
		 */
		BigDecimal purchaseDiscount = MathUtil.safeSubtractAsBd(new BigDecimal(String.valueOf(getTotalAmount())),
				getTransactionAmount(),
				getFlowDiscountAmount());
		// Adding the header discount back gives the net amount of all lines, which serves as the
		// proportional base.
		BigDecimal totalNetAmount = getTransactionAmount().add(purchaseDiscount);
		totalAllocatedDiscountAmount = BigDecimal.ZERO;
		for (PurchaseFlow flow : getFlows()) {
			BigDecimal netAmount = new BigDecimal(String.valueOf(flow.getNetAmount()));
			BigDecimal allocatedDiscount = BigDecimal.ZERO;
			// A zero base would make the division fail, so each line then gets zero.
			if (totalNetAmount.signum() != 0) {
				// Each line gets discount × lineNet / totalNet at 4 decimals. Example: 100 over
				// three lines of equal net gives 33.3333 each.
				allocatedDiscount = purchaseDiscount.multiply(netAmount).divide(totalNetAmount, 4,
						RoundingMode.HALF_EVEN);
			}
			flow.setAllocatedDiscountAmount(allocatedDiscount);
			totalAllocatedDiscountAmount = totalAllocatedDiscountAmount.add(allocatedDiscount);
		}

		/* Rounding error */
		BigDecimal roundingError = purchaseDiscount.subtract(totalAllocatedDiscountAmount);
		// In that example 99.9999 is allocated, so the 0.0001 remainder goes to the last line,
		// making it 33.3334 and the sum exact.
		if (roundingError.signum() != 0 && !getFlows().isEmpty()) {
			PurchaseFlow flow = getFlows().get(getFlows().size() - 1);
			flow.setAllocatedDiscountAmount(MathUtil.safeSumAsBd(flow.getAllocatedDiscountAmount(), roundingError));
			totalAllocatedDiscountAmount = totalAllocatedDiscountAmount.add(roundingError);
		}

		for (PurchaseFlow flow : getFlows()) {
			// Unit cost follows from the allocated discount, so it must be set only after the
			// remainder correction.
			flow.setUnitCost(flow.getAllocatedNetPrice().doubleValue());
		}

		// Checks that the allocation sums exactly to the header discount, except when there are no
		// lines or the total is zero.
		assert flows == null || flows.isEmpty() || getTotalAmount() == 0d
				|| purchaseDiscount.compareTo(totalAllocatedDiscountAmount) == 0 : "flows == null || flows.isEmpty() || getTotalAmount() == 0.0 || purchaseDiscount.compareTo(totalAllocatedDiscountAmount) == 0";

	}

	@Override
	public void acceptVisitor(PersistentVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	@Nullable
	public java.util.Date getMaturity() {
		return maturity;
	}

	@Override
	public void setMaturity(Date maturity) {
		this.maturity = maturity;
	}

	@Nullable
	public String getMethod() {
		// Reads the field directly, so it returns null rather than creating default payment terms.
		if (paymentInfo != null) {
			return paymentInfo.getMethod();
		}
		return null;
	}

	/**
	 * Sums line amounts as a double; an empty list gives 0.
	 */
	public double getTotalAmount() {
		double result = 0;
		for (PurchaseFlow flow : getFlows()) {
			result += flow.getAmount();
		}

		return result;
	}

	@Override
	public String getTypeDescription() {
		return "Pembelian";
	}

	public void setInvoiceDate(Date invoiceDate) {
		Date oldInvoiceDate = this.invoiceDate;
		this.invoiceDate = invoiceDate;
		firePropertyChange(PROPERTYNAME_INVOICE_DATE, oldInvoiceDate, invoiceDate);
	}

	public void setInvoiceNo(String invoiceNo) {
		String oldValue = this.invoiceNo;
		this.invoiceNo = invoiceNo;
		firePropertyChange(PROPERTYNAME_INVOICE_NO, oldValue, invoiceNo);
	}

	public void setSupplier(Supplier supplier) {
		Supplier oldValue = this.supplier;
		this.supplier = supplier;
		firePropertyChange(PROPERTYNAME_SUPPLIER, oldValue, supplier);
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		boolean old = this.paid;
		this.paid = paid;
		firePropertyChange(PROPERTYNAME_PAID, old, paid);
	}

	@Override
	public BigDecimal getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(BigDecimal transactionAmount) {
		BigDecimal old = this.transactionAmount;
		this.transactionAmount = transactionAmount;
		firePropertyChange("transactionAmount", old, transactionAmount);
	}

	public BigDecimal getPayableAmount() {
		return payableAmount;
	}

	public void setPayableAmount(BigDecimal payableAmount) {
		this.payableAmount = payableAmount;
	}

	@Override
	public Set<String> getDeletedFlowIds() {
		if (deletedFlowIds == null) {
			deletedFlowIds = new HashSet<String>();
		}
		return deletedFlowIds;
	}

	@Override
	public void setDeletedFlowIds(Set<String> deletedFlowIds) {
		this.deletedFlowIds = deletedFlowIds;
	}

	@Override
	public Class getDeletedFlowClass() {
		return PurchaseFlow.class;
	}

	@Override
	public boolean isAlarmed() {
		return alarmed;
	}

	@Override
	public void setAlarmed(boolean alarmed) {
		this.alarmed = alarmed;
	}

	public void setAbsoluteDiscount(Integer absoluteDiscount) {
		Object old = this.absoluteDiscount;
		this.absoluteDiscount = absoluteDiscount;
		firePropertyChange(PROPERTYNAME_ABSOLUTE_DISCOUNT, old, absoluteDiscount);
	}

	public Integer getAbsoluteDiscount() {
		return absoluteDiscount;
	}

	public void setFlowDiscountAmount(BigDecimal flowDiscountAmount) {
		Object old = this.flowDiscountAmount;
		this.flowDiscountAmount = flowDiscountAmount;
		firePropertyChange(PROPERTYNAME_FLOW_DISCOUNT_AMOUNT, old, flowDiscountAmount);
	}

	public BigDecimal getFlowDiscountAmount() {
		return flowDiscountAmount;
	}

	public void setDiscountPercentsPlus(String discountPercentsPlus) {
		Object old = this.discountPercentsPlus;
		this.discountPercentsPlus = discountPercentsPlus;
		firePropertyChange(PROPERTYNAME_DISCOUNT_PERCENTS_PLUS, old, discountPercentsPlus);
	}

	public String getDiscountPercentsPlus() {
		return discountPercentsPlus;
	}

	public void calcAbsoluteDiscounts() {
		BigDecimal total = countDiscountBase();
		// intValue drops any fraction of the computed discount before it is stored and fired as a
		// property change.
		setAbsoluteDiscount(DiscountPlusUtil.calcAbsolute(discountPercentsPlus, total).intValue());
	}

	/**
	 * Also refreshes the flowDiscountAmount field as a side effect before subtracting it.
	 */
	private BigDecimal countDiscountBase() {
		BigDecimal total = new BigDecimal(String.valueOf(getTotalAmount()));
		flowDiscountAmount = FlowUtil.countFlowDiscountAmount(this);

		if (flowDiscountAmount != null) {
			total = total.subtract(flowDiscountAmount);
		}
		return total;
	}

	public BigDecimal getTotalAllocatedDiscountAmount() {
		return totalAllocatedDiscountAmount;
	}

	public void setTotalAllocatedDiscountAmount(BigDecimal totalAllocatedDiscountAmount) {
		this.totalAllocatedDiscountAmount = totalAllocatedDiscountAmount;
	}

	@Override
	public String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append(super.toString()).append(" ::: ");
		buf.append("Purchase");
		buf.append("{flows=").append(flows);
		buf.append(",invoiceNo=").append(invoiceNo);
		buf.append(",number=").append(number);
		buf.append(",supplier=").append(supplier);
		buf.append(",paymentInfo=").append(paymentInfo);
		buf.append(",invoiceDate=").append(invoiceDate);
		buf.append('}');
		return buf.toString();
	}

	@Override
	public String[] getChildrenPropertyNames() {
		return new String[] { "flows" };
	}

}
